/*
 * Firebase inject Provider of Config under its own type name, adding no members.
 */
package unnamed;

import com.google.firebase.inject.Provider;

interface LazyProvider extends Provider<Config> {
}
