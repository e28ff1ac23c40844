/*
 * Base for auth API calls: each subclass is an ApiMethodImpl tied to AuthProxy.API and executed
 * against an AuthServiceClient obtained from the given GoogleApiClient.
 */
package unnamed;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

abstract class BasePendingApiResult<R extends Result> extends BaseImplementation.ApiMethodImpl<R, AuthServiceClient> {


    public BasePendingApiResult(GoogleApiClient googleApiClient) {
        super(AuthProxy.API, googleApiClient);
    }
}
