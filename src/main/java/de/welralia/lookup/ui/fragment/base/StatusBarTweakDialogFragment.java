/*
 * Dialog base that switches its dialog window to full-screen after the view is created whenever
 * the preference says the status bar is hidden. It also gives subclasses a non-null accessor for
 * that window.
 */
package de.welralia.lookup.ui.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import unnamed.Prefs;

public class StatusBarTweakDialogFragment extends DialogFragment
{
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (!Prefs.isStatusBarVisible())
        {
            Window window = getDialogWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Throws NullPointerException when there is no dialog or the dialog has no window, so call it
     * only while the dialog exists.
     */
    protected Window getDialogWindow()
    {
        return Objects.requireNonNull(getDialog().getWindow());
    }

}
