package unnamed;

import com.google.firebase.inject.Provider;
import java.io.Serializable;

/**
 * Static helpers for creating and wrapping providers.
 */
public final class ProviderUtils {
  /**
   * Wraps a provider in a ProviderWrapper or SerializableProvider, depending
   * on the wrapped object. Providers that are already wrapped are returned as they are.
   * @param p the Provider object to be wrapped.
   * @return the wrapping provider, or p itself if it is already wrapped.
   */
  public static <T> Provider<T> wrap(Provider<T> p) {
    // Already-wrapped providers are returned as they are, so wrapping twice never nests. A
    // Serializable provider gets a wrapper that stays serializable.
    return p instanceof ProviderWrapper || p instanceof SerializableProvider
        ? p
        : p instanceof Serializable
            ? new SerializableProvider<T>(p)
            : new ProviderWrapper<T>(p);
  }

  /**
   * Get a provider that always returns the same constant.
   * @param t the object the provider should always return.
   * @return a Provider that always returns t.
   */
  public static <T> Provider<T> constant(T t) {
    return new ConstantProvider<T>(t);
  }
}
