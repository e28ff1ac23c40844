package unnamed;

import de.welralia.lookup.App;

/** Helpers of the app that screens fetch without holding the application. */
public final class AppServices {

    private AppServices() {
    }

    public static RateHelper getRateHelper() {
        return new RateHelper(App.getAppContext());
    }
}
