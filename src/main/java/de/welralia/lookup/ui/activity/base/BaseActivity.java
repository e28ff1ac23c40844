package de.welralia.lookup.ui.activity.base;

import android.app.ActionBar;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens. The action bar is the platform one; subclasses put their own custom
 * view into it from setupActionBar or initActionBar, which run during onCreate.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    protected void setupActionBar() {
        ActionBar bar = getCustomActionBar();
        if (bar != null) {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        }
        initActionBar();
    }

    protected void initActionBar() {
    }

    public ActionBar getCustomActionBar() {
        return getActionBar();
    }
}
