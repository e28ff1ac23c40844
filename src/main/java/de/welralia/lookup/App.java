package de.welralia.lookup;

import android.app.Application;
import android.content.Context;

import java.util.Collections;

import unnamed.AppMigrations;
import unnamed.Database;
import unnamed.MigrationException;
import unnamed.RequestContext;
import unnamed.RequestContextImpl;

/**
 * The application: creates the app's services at start and hands them out through static getters.
 * The backend's base URL is the setting R.string.backend_url.
 */
public class App extends Application {

    private static App instance;

    private RequestContextImpl requestContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // the database lives in the files dir; its schema is the one the migrations build
        Database database = new Database(getFilesDir(), (versionId, page) -> Collections.emptyList());
        requestContext = new RequestContextImpl(this, getString(R.string.backend_url), getString(R.string.bid));
        requestContext.setDatabase(database);
        try {
            new AppMigrations(requestContext).execute();
        } catch (MigrationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Context getAppContext() {
        return instance;
    }

    public static RequestContext getRequestContext() {
        return instance.requestContext;
    }
}
