/*
 * Dialog base with no title bar that caps its window height. Once the dialog starts, a
 * RelativeLayout root reports its size changes here. When the reported height exceeds 80% of the
 * screen, the window is clamped to that height with wrap-content width.
 */
package de.welralia.lookup.ui.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.RelativeLayout;

import unnamed.ViewUtils;

public class BaseDialogFragment extends StatusBarTweakDialogFragment
        implements RelativeLayout.OnSizeChangedListener
{


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_MaterialComponents_Dialog);
    }

    @Override
    public void onSized(int w, int h, int prevW, int prevH)
    {
        int screenHeight = ViewUtils.screenHeight(requireActivity());
        // For example, a 2000 px screen gives a 1600 px cap, so a 1700 px layout is clamped to
        // 1600 while a 1500 px layout is left alone.
        int stretchHeight = (int) (screenHeight * 0.8f);

        if (h > stretchHeight)
        {
            getDialogWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, stretchHeight);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        View root = getView();
        // Only a RelativeLayout root can report sizes, so any other root type leaves the dialog
        // height uncapped.
        if (root instanceof RelativeLayout)
        {
            ((RelativeLayout)root).setOnSizeChangedListener(this);
        }
    }
}
