package unnamed;

/**
 * Base for pending API results that are bound to a GoogleApiClient.
 */
abstract class BasePendingApiResult<R extends Result> extends com.google.android.gms.common.api.internal.a<R, ApiClientImpl> {


    public BasePendingApiResult(GoogleApiClient googleApiClient) {
        super(d8.c, googleApiClient);
    }
}
