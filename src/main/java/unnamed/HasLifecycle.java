/*
 * Exposes the androidx Lifecycle an object is bound to.
 */
package unnamed;

public interface HasLifecycle {

	androidx.lifecycle.Lifecycle getLifecycle();
}
