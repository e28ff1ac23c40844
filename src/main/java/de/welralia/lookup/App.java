package de.welralia.lookup;

import android.app.Application;
import android.content.Context;

/**
 * The application: creates the app's services at start and hands them out through static getters.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }
}
