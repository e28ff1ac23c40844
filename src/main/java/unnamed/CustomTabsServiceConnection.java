package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

/** A {@link ServiceConnection} that hands the bound Custom Tabs service over as a {@link CustomTabsClient}. */
public abstract class CustomTabsServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name, new CustomTabsClient(ICustomTabsService.Stub.asInterface(service), name));
    }

    /** Called once the service is connected, with a client for it. */
    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);
}
