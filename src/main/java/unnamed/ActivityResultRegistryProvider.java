/*
 * Exposes an ActivityResultRegistry to callers through a single getter.
 */
package unnamed;

public interface ActivityResultRegistryProvider {
    androidx.activity.result.ActivityResultRegistry getActivityResultRegistry();
}
