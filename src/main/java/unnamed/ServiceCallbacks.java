/*
 * Binder interface with three callbacks. Each delivers an int status code together with a Bundle,
 * or with an IBinder plus a Bundle or a zzk value.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.zzk;

public interface ServiceCallbacks extends IInterface {
    void onPostInitComplete(int statusCode, @RecentlyNonNull IBinder binder, @RecentlyNonNull Bundle params);

    void onPostInitCompleteWithConnectionInfo(int statusCode, IBinder binder, zzk connectionInfo);

    void onPostInitStatus(int statusCode, @RecentlyNonNull Bundle params);

}
