/*
 * Gives static access to one ConfigValue built from a ConfigSource and wrapped once through
 * ProviderUtils. isEnabled is a shortcut to that value's flag.
 */
package unnamed;

import com.google.firebase.inject.Provider;

/**
 * Static access to a memoized {@link ConfigValue}.
 */
public final class ConfigValueHolder implements Provider<ConfigValue> {
    /**
     * Created at class load. isEnabled always reads through this instance, not through instances
     * made with the public constructor.
     */
    private static final ConfigValueHolder INSTANCE = new ConfigValueHolder();

    private final Provider<ConfigValue> provider;

    public ConfigValueHolder() {
        Provider<ConfigValue> local = ProviderUtils.constant(new ConfigSource());
        // switch to memoize version
        provider = ProviderUtils.wrap(local);
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    @Override
    public final ConfigValue get() {
        return provider.get();
    }
}
