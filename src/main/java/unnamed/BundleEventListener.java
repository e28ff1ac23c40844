package unnamed;

import android.os.Bundle;

/**
 * Callback for named events, with the values carried in a Bundle.
 */
public interface BundleEventListener {
    /**
     * @param eventName  event name
     * @param eventValue event values
     */
    public void onEvent(String eventName, Bundle eventValue);
}
