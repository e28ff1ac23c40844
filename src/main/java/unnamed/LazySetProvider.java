/*
 * Holds item providers in a concurrent set until the first get, then calls each one once into a
 * concurrent result set and drops the pending set. After that, addProvider calls a new provider
 * right away. Both are sets, so duplicate providers or equal items collapse to one entry. get
 * returns an unmodifiable view of the live set, so items added later show through it.
 */
package unnamed;

import com.google.firebase.inject.Provider;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Will evaluate and cache a set of provided items on a first access to {@link
 * LazySetProvider#get()}.
 *
 * @param <T> item type
 */
class LazySetProvider<T> implements Provider<Set<T>> {
  private volatile Set<T> resolved = null;

  private volatile Set<Provider<T>> pending;

  LazySetProvider(Collection<Provider<T>> providers) {
    this.pending = Collections.newSetFromMap(new ConcurrentHashMap<>());
    pending.addAll(providers);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  static LazySetProvider<?> fromCollection(Collection<Provider<?>> providers) {
    return new LazySetProvider((Set) providers);
  }

  private synchronized void resolvePending() {
    for (Provider<T> provider : pending) {
      resolved.add(provider.get());
    }
    pending = null;
  }

  /**
   * It is synchronized with the initialisation in get, so a provider can't be added to pending
   * after pending has been drained and set to null.
   */
  synchronized void addProvider(Provider<T> provider) {
    if (resolved == null) {
      pending.add(provider);
    } else {
      resolved.add(provider.get());
    }
  }

  @Override
  public Set<T> get() {
    // This is a double-checked lock on the volatile field, so only the first caller pays for
    // taking the lock.
    if (resolved == null) {
      synchronized (this) {
        if (resolved == null) {
          resolved = Collections.newSetFromMap(new ConcurrentHashMap<>());
          resolvePending();
        }
      }
    }
    return Collections.unmodifiableSet(resolved);
  }
}
