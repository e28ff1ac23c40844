package unnamed;

import com.google.firebase.inject.Provider;

/**
 * Config related methods.
 *
 */
public final class ConfigHolder implements Provider<Condition> {

    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private final Provider<Condition> supplier;


    public ConfigHolder() {

        // One ConditionSource is created per holder. isEnabled always reads through the static
        // INSTANCE.
        Provider<Condition> cache = ProviderUtils.constant(new ConditionSource());
        supplier = ProviderUtils.wrap(cache);
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isMet();
    }

    @Override
    public final Condition get() {
        return supplier.get();
    }

}
