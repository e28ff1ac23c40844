package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Where the backend is and who the app is to it: the base URL (a setting), the brand id (bid),
 * the installation id (ifv, created once and kept) and the device data sent at registration.
 */
public class ApiConfig {

    /** API version; its prefix is the first path part after the base URL. */
    public enum ApiVersion {
        V1("v1"),
        M4("m4"),
        M4_1("m4.1"),
        UNVERSIONED("");

        private final String prefix;

        ApiVersion(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    /** Backend servers, each serving one API version. */
    public enum Server {
        M4(ApiVersion.M4);

        private final ApiVersion apiVersion;

        Server(ApiVersion apiVersion) {
            this.apiVersion = apiVersion;
        }

        public ApiVersion getApiVersion() {
            return apiVersion;
        }
    }

    private final String baseUrl;
    private final String bid;
    private final SharedPreferences prefs;

    public ApiConfig(Context context, String baseUrl, String bid) {
        this.baseUrl = baseUrl;
        this.bid = bid;
        this.prefs = context.getSharedPreferences("api_config", Context.MODE_PRIVATE);
    }

    /** The setting "base_url" when set (runs and tests point it at 127.0.0.1), else the configured one. */
    public String getBaseUrl() {
        return prefs.getString("base_url", baseUrl);
    }

    /** The base URL of an API version, e.g. "http://127.0.0.1:8080/m4". */
    public String getUrl(ApiVersion version) {
        return urlOf(getBaseUrl(), version);
    }

    public static String urlOf(String base, ApiVersion version) {
        String trimmed = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        return version.getPrefix().isEmpty() ? trimmed : trimmed + "/" + version.getPrefix();
    }

    public String getBid() {
        return bid;
    }

    /** The installation id, created on first use. */
    public synchronized String getIfv() {
        String ifv = prefs.getString("ifv", null);
        if (ifv == null) {
            ifv = UUID.randomUUID().toString();
            prefs.edit().putString("ifv", ifv).apply();
        }
        return ifv;
    }

    public String getDeviceId() {
        return getIfv();
    }

    public String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getDeviceOs() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
