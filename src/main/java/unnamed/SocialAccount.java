package unnamed;

import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.api.impl.dto.SocialNet;

import org.json.JSONObject;

/**
 * An account of the OAuth popup: its provider id (facebook, google_plus, twitter,
 * azure_active_directory_2 or the app's default), the social net and the reader login provider it
 * logs in with. OpenID providers are partners: the backend logs in with their token directly.
 */
public class SocialAccount {
    public static final SocialAccount DEFAULT = new SocialAccount("default", SocialNet.OPEN_ID, new ReaderLoginProvider("default"));

    private final String id;
    private final SocialNet socialNet;
    private final ReaderLoginProvider loginProvider;

    public static class SocialProfile {
        public String id;
        public String name;
    }

    private SocialAccount(String id, SocialNet socialNet, ReaderLoginProvider loginProvider) {
        this.id = id;
        this.socialNet = socialNet;
        this.loginProvider = loginProvider;
    }

    public static SocialAccount forId(String id) {
        switch (id) {
            case "facebook":
                return new SocialAccount(id, SocialNet.FACEBOOK, ReaderLoginProvider.FACEBOOK);
            case "google_plus":
                return new SocialAccount(id, SocialNet.GOOGLEPLUS, ReaderLoginProvider.GOOGLE);
            case "default":
                return DEFAULT;
            default:
                return new SocialAccount(id, SocialNet.OPEN_ID, new ReaderLoginProvider(id));
        }
    }

    public String getId() {
        return id;
    }

    public SocialNet getSocialNet() {
        return socialNet;
    }

    public ReaderLoginProvider getLoginProvider() {
        return loginProvider;
    }

    /** The profile of the /me answer ({id, name}), or null when it has no id. */
    public SocialProfile parseProfile(JSONObject json) {
        String profileId = json.optString("id", null);
        if (profileId == null) {
            return null;
        }
        SocialProfile profile = new SocialProfile();
        profile.id = profileId;
        profile.name = json.optString("name", null);
        return profile;
    }
}
