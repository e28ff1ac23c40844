package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A concurrent-only version is read on a limited number of devices at once: the backend lends
 * this device the access to it until an end time. Keeps the end times it was given and tells the
 * listeners of each answer.
 */
public class ConcurrentAccessService extends BaseService {

    public interface Listener {

        void onAccessChanged(long versionId, boolean active, Date accessEndTime);

        void onAccessError(long versionId, AuthException exception);
    }

    private final Map<Long, Date> accessEndTimes = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public ConcurrentAccessService(ServiceContext context) {
        super(context);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** When the access to the version ends, or null if none was given. */
    public Date getAccessEndTime(long versionId) {
        return accessEndTimes.get(versionId);
    }

    /** Asks the backend for the access to the version; the callback hears of the end. */
    public void requestAccess(long versionId, CompletionCallback callback) {
        submit(new AccessRequest(getContext(), versionId, callback));
    }

    static class AccessResponse extends BaseResponse {
        boolean active;
        long accessEndTime;
    }

    private class AccessRequest extends ApiRequest<AccessResponse> {
        private final long versionId;
        private final CompletionCallback callback;

        AccessRequest(RequestContext context, long versionId, CompletionCallback callback) {
            super(context);
            setApiVersion(ApiConfig.ApiVersion.M4);
            resultClass = AccessResponse.class;
            this.versionId = versionId;
            this.callback = callback;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            // the version's own token (from its download) names the reader of the version
            setCredentials(getCredentials().forVersion(versionId));
            builder.setPath("concurrent");
            builder.setAction("access");
            builder.setBody(Collections.singletonMap("versionId", versionId));
        }

        @Override
        protected void onSuccess(AccessResponse response) {
            Date end = new Date(response.accessEndTime);
            accessEndTimes.put(versionId, end);
            for (Listener listener : listeners) {
                listener.onAccessChanged(versionId, response.active, end);
            }
        }

        @Override
        public Request handleError(AuthException e) {
            Request recovery = super.handleError(e);
            for (Listener listener : listeners) {
                listener.onAccessError(versionId, e);
            }
            return recovery;
        }

        @Override
        public void release() {
            super.release();
            callback.onComplete();
        }
    }
}
