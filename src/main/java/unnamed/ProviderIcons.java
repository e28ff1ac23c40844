package unnamed;

import de.welralia.lookup.App;

/** Where the backend serves the icons of the OpenID login providers. */
public final class ProviderIcons {
    private ProviderIcons() {
    }

    /** The absolute URL of a provider's icon, e.g. "http://127.0.0.1:8080/m4.1/openid/oicpicon/google/1". */
    public static String iconUrl(String providerId) {
        return App.getRequestContext().getApiConfig().getUrl(ApiConfig.ApiVersion.M4_1) + "/openid/oicpicon/" + providerId + "/1";
    }
}
