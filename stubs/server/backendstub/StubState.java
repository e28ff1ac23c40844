/*
 * Stands in for the backend's data store: the state the replacement backend (BackendServer)
 * answers from, loaded from a seed JSON file.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubState {
    public Set<String> bids = new HashSet<>();
    public Map<String, Installation> installations = new HashMap<>();
    public Map<String, Pak> paks = new HashMap<>();
    public Map<Long, Document> documents = new HashMap<>();
    public Map<Long, Version> versions = new HashMap<>();
    public Map<Long, Page> pages = new HashMap<>();
    public Map<Long, Price> prices = new HashMap<>();
    /** The versions whose prints were ordered (printshop/{documentId}/order), in order. */
    public List<Long> orders = new ArrayList<>();
    public Map<String, Grant> tokens = new HashMap<>();
    public List<Category> categories = new ArrayList<>();
    /** The custom categories the app sent last (categories/sync). */
    public List<Object> customCategories = new ArrayList<>();
    public Assets assets = new Assets();
    // news of the newsfeed service, by id
    public Map<Long, News> news = new HashMap<>();
    /** Icons of the OpenID login providers, by provider id. */
    public Map<String, String> providerIcons = new HashMap<>();
    // reader accounts, their web tokens and annotation stores
    public Map<String, ReaderAccount> readers = new HashMap<>();
    public Map<String, String> readerTokens = new HashMap<>();
    public long clock;
    // the OAuth popup's service: consumers (key to secret), provider accounts, issued
    // tokens; e-mails the backend sent (to: subject)
    public Map<String, String> oauthConsumers = new HashMap<>();
    public List<OAuthAccount> oauthAccounts = new ArrayList<>();
    public Map<String, OAuthGrant> oauthTokens = new HashMap<>();
    public List<String> mails = new ArrayList<>();
    /** How long a version token is honoured; an older one is refused. */
    public long tokenLifetimeMillis = 60 * 60 * 1000;
    /** Concurrent-only versions: who reads each one until when, and how long a lease lasts. */
    public Map<Long, Lease> leases = new HashMap<>();
    public long concurrentLeaseMillis = 60 * 1000;
    /** The shop: the in-app products each version is sold as, and the app's Play key (none seeded). */
    public Map<Long, List<ShopProduct>> shopProducts = new HashMap<>();
    public String playPublicKey;

    public static class ShopProduct {
        public String appleProductId;
        public boolean consumable;
    }

    public static class Installation {
        public String id, bid, ifv, token;
        /** The push token the installation registered (push/register), or null. */
        public String pushToken;
    }

    public static class Pak {
        public String login, password;
        public boolean blocked;
        public List<Long> versions = new ArrayList<>();
        /** Devices (ifv to name) the pak is activated on, and the reader accounts it is bound to. */
        public Map<String, String> devices = new LinkedHashMap<>();
        public List<String> readers = new ArrayList<>();
    }

    /** A reader account: login (for social logins "SOCNET:user id"), password, devices and annotations. */
    public static class ReaderAccount {
        public String login, password, localization;
        public boolean blocked, removed, confirmed;
        public Map<String, String> devices = new LinkedHashMap<>();
        /** kind (annotations, places, contents, groups) to uuid to item. */
        public Map<String, Map<String, Item>> store = new HashMap<>();
        /** Deleted uuids of annotations and places with the time they were deleted. */
        public Map<String, Long> deleted = new HashMap<>();
        /** Media of annotation contents by content uuid. */
        public Map<String, byte[]> media = new HashMap<>();
    }

    /** An account at an OAuth provider: what the popup's login page checks, and the profile /me gives. */
    public static class OAuthAccount {
        public String provider, login, password, id, name;
    }

    /** An access token the OAuth service issued to a consumer for an account. */
    public static class OAuthGrant {
        public OAuthAccount account;
        public String consumer, secret;
    }

    /** A synced annotation item as the app sent it, with the server time of its last change. */
    public static class Item {
        public JsonObject json;
        public long time;
    }

    public static class Document {
        public long id;
        public int update, sort;
        public String title;
        public List<Long> categories = new ArrayList<>();
    }

    public static class Version {
        public long id, documentId;
        public int update;
        public boolean concurrentOnly;
        public String title, titleshort;
    }

    public static class Page {
        public long id, versionId;
        public boolean trial;
        /** One-page PDF text. */
        public String pdf;
        public JsonArray words;
        /** Page info: label and box. */
        public String label;
        public com.google.gson.JsonObject box;
    }

    /** A server category of the library. */
    public static class Category {
        public long id;
        public String name;
        public int orderliness;
    }

    public static class Price {
        public double price;
        public String currency, taxes;
    }

    /** A news item of a bid. */
    public static class News {
        public long id;
        public String bid, title, date, shortContent, content;
    }

    /** The external assets host's files: config version, default language, HTML per language. */
    public static class Assets {
        public String version, defaultLanguage;
        public Map<String, String> dse = new HashMap<>(), impressum = new HashMap<>();
    }

    /** A version access token: full, or only for the trial pages. */
    public static class Lease {
        public final String token;
        public final long end;

        public Lease(String token, long end) {
            this.token = token;
            this.end = end;
        }
    }

    public static class Grant {
        public final long versionId;
        public final boolean trial;
        final long issuedAt = System.currentTimeMillis();

        Grant(long versionId, boolean trial) {
            this.versionId = versionId;
            this.trial = trial;
        }
    }

    /** The grant of a version token, or null when the token is unknown or has expired. */
    public Grant grant(String token) {
        Grant grant = tokens.get(token);
        return grant != null && System.currentTimeMillis() - grant.issuedAt < tokenLifetimeMillis ? grant : null;
    }

    private static class Seed {
        List<String> bids = new ArrayList<>();
        List<Pak> paks = new ArrayList<>();
        List<Document> documents = new ArrayList<>();
        List<Version> versions = new ArrayList<>();
        List<Page> pages = new ArrayList<>();
        Map<Long, Price> prices = new HashMap<>();
        Assets assets = new Assets();
        List<ReaderAccount> readers = new ArrayList<>();
        List<News> news = new ArrayList<>();
        Map<String, String> providerIcons = new HashMap<>();
        List<Category> categories = new ArrayList<>();
        Map<String, String> oauthConsumers = new HashMap<>();
        List<OAuthAccount> oauthAccounts = new ArrayList<>();
        Map<Long, List<ShopProduct>> shopProducts = new HashMap<>();
        String playPublicKey;
    }

    public static StubState load(Reader json) {
        Seed seed = new Gson().fromJson(json, Seed.class);
        StubState s = new StubState();
        s.bids.addAll(seed.bids);
        seed.paks.forEach(p -> s.paks.put(p.login, p));
        seed.documents.forEach(d -> s.documents.put(d.id, d));
        seed.versions.forEach(v -> s.versions.put(v.id, v));
        seed.pages.forEach(p -> s.pages.put(p.id, p));
        s.prices.putAll(seed.prices);
        s.categories.addAll(seed.categories);
        s.assets = seed.assets;
        seed.news.forEach(n -> s.news.put(n.id, n));
        s.providerIcons.putAll(seed.providerIcons);
        seed.readers.forEach(r -> s.readers.put(r.login, r));
        s.oauthConsumers.putAll(seed.oauthConsumers);
        s.oauthAccounts.addAll(seed.oauthAccounts);
        s.shopProducts.putAll(seed.shopProducts);
        s.playPublicKey = seed.playPublicKey;
        return s;
    }

    /** The pak when login and password match and it is not blocked, else null. */
    public Pak checkPak(String login, String password) {
        Pak pak = paks.get(login);
        return pak != null && !pak.blocked && pak.password.equals(password) ? pak : null;
    }
}
