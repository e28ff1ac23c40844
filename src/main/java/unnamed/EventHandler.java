package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/** Takes an event that a transport context's backend has decorated, for later delivery. */
public interface EventHandler {
    void handle(TransportContext transportContext, EventInternal event);
}
