/*
 * Binder interface that delivers a result string and a Bundle together with a ResultCallback.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface BinderResultListener extends IInterface {
    void onResult(String str, Bundle bundle, ResultCallback resultCallback);
}
