/*
 * Dialog base with no title bar that, on large or bigger screens, sets its window to fixed
 * fractions of the screen width and height each time it resumes. The fractions come from two
 * overridable ratio methods, 80% each by default. On smaller screens the window keeps its themed
 * size.
 */
package de.welralia.lookup.ui.fragment.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import de.welralia.lookup.R;

import unnamed.ViewUtils;

public class BaseFixedSizedDialogFragment extends StatusBarTweakDialogFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_MaterialComponents_Dialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Resources res = getResources();
        Configuration conf = res.getConfiguration();

        if (conf.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE))
        {
            // The cast truncates, so 0.8 × 1201 px gives 960 px.
            int w = (int)(getWidthRatio() * ViewUtils.screenWidth(requireActivity()));
            int h = (int)(getHeightRatio() * ViewUtils.screenHeight(requireActivity()));

            getDialogWindow().setLayout(w, h);
        }
    }

    protected float getWidthRatio()
    {
        return 0.8f;
    }

    protected float getHeightRatio()
    {
        return 0.8f;
    }
}
