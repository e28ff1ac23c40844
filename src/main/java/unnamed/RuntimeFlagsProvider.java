/*
 * Supplies one RuntimeFlags value backed by a RuntimeFlagsStore and wrapped through ProviderUtils.
 * The static isEnabled reads that flag through one shared instance.
 */
package unnamed;

import com.google.firebase.inject.Provider;

public final class RuntimeFlagsProvider implements Provider<RuntimeFlags> {

    private static final RuntimeFlagsProvider INSTANCE = new RuntimeFlagsProvider();

    private final Provider<RuntimeFlags> delegate;

    public RuntimeFlagsProvider() {
        delegate = ProviderUtils.wrap(ProviderUtils.constant(new RuntimeFlagsStore()));
    }

    @Override
    public RuntimeFlags get() {
        return delegate.get();
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }
}
