package unnamed;

import com.google.android.gms.common.api.Api;

/** One API client's connection as its manager runs it: the client and the manager whose handler runs its work. */
abstract class ApiConnection<O> {
    final ApiManager manager;
    final Api.Client client;

    ApiConnection(ApiManager manager, Api.Client client) {
        this.manager = manager;
        this.client = client;
    }

    /** Handles the given cause on the manager's handler thread. */
    abstract void process(int cause);
}
