package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Caches the values resolved for client ids.
 */
public final class SlotCache {

  /**
   * Maps a client id to its resolved value. Absent keys read back as -1, so -1 marks a cache miss.
   */
  private final SparseIntArray idMap = new SparseIntArray();
  private GoogleApiAvailabilityLight resolver;

  public SlotCache(GoogleApiAvailabilityLight resolver) {
    Preconditions.checkNotNull(resolver);
    this.resolver = resolver;
  }

  /**
   * Returns the value for the id of the given client, resolving and caching it
   * when it is not cached yet. A client without an id gives 0.
   *
   * @param context the application context
   * @param client the client whose id is looked up
   * @return the cached or resolved value, or 0
   */
  public final int resolveId(Context context, Api.Client client) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(client);

    if (!client.requiresGooglePlayServices()) {
      return 0;
    }

    int id = client.getMinApkVersion();
    int internalId = getCachedId(context, id);
    // A resolved value of -1 is stored but still reads back as a miss, so it is resolved again on
    // the next call.
    if (internalId == -1) {
      // A larger cached id that resolved to 0 means this id resolves to 0 as well
      int found = -1;
      // Linear scan over every cached key, so the cost of a miss grows with the cache size.
      for (int i = 0, size = idMap.size(); i < size; i++) {
        int key = idMap.keyAt(i);
        if (key > id && idMap.get(key) == 0) {
          found = 0;
          break;
        }
      }
      if (found == -1) {
        internalId = this.resolver.isGooglePlayServicesAvailable(context, id);
      } else {
        internalId = found;
      }
      // Both shortcut zeros and resolver results are cached, so later calls for this id skip the
      // resolver.
      idMap.put(id, internalId);
    }

    return internalId;
  }

  /**
   * Gets the id field from the cache. This will return "-1" if the id
   * is not present.
   */
  public final int getCachedId(Context context, int id) {
    return idMap.get(id, -1);
  }

  public final void clear() {
    idMap.clear();
  }
}
