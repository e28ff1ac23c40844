package unnamed;

import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

/** A session opened on a Custom Tabs service: the service, this session's callback binder and the service's component. */
public final class CustomTabsSession {
    final ICustomTabsService service;
    final ICustomTabsCallback callback;
    final ComponentName componentName;

    CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
    }
}
