package unnamed;

import com.google.android.gms.common.api.Api;

/**
 * Null-Object Callback Pattern class
 */
public final class NoOpCallback implements Api.ApiOptions.Optional {

}
