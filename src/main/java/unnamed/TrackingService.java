package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The share image of a page: requestPageImage asks the backend for the image of a version's page
 * (GET M4 share/page with the version's token), stores it in the app's temporary files and tells
 * the listeners its path (onImageSaved), or the failure (onImageFailed).
 */
public class TrackingService extends BaseService {

    public interface TrackingCallback {

        void onImageSaved(long versionId, int pageNumber, String localPath);

        void onImageFailed(long versionId, int pageNumber, AuthException error);
    }

    private final List<TrackingCallback> listeners = new CopyOnWriteArrayList<>();

    public TrackingService(ServiceContext context) {
        super(context);
    }

    public void addListener(TrackingCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(TrackingCallback listener) {
        listeners.remove(listener);
    }

    /** Asks for the image of the page (1-based) of the version. */
    public void requestPageImage(long versionId, int pageNumber) {
        submit(new PageImageRequest(getContext(), versionId, pageNumber));
    }

    private class PageImageRequest extends BaseDownloadTask {
        private final long versionId;
        private final int pageNumber;

        PageImageRequest(RequestContext context, long versionId, int pageNumber) {
            super(context);
            setApiVersion(ApiConfig.ApiVersion.M4);
            this.versionId = versionId;
            this.pageNumber = pageNumber;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            setCredentials(getCredentials().forVersion(versionId));
            builder.setService("share");
            builder.setResource("page");
            builder.setMethod(RequestBuilder.HttpMethod.GET);
            builder.addParameter("versionId", "" + versionId);
            builder.addParameter("page", "" + pageNumber);
            setTargetFile(storage.createTempFile(".png"));
        }

        /**
         * A refusal's body is a failed response naming its code (e.g. access.denied); other
         * bodies fail as they are.
         */
        @Override
        protected void handleException(HttpException ex) throws HttpException {
            String body = ex.getResponseMessage();
            BaseResponse response = body != null && body.startsWith("{")
                    ? JsonUtils.fromJson(body, BaseResponse.class) : null;
            if (response == null || response.getMessage() == null) {
                throw ex;
            }
            setError(new AuthException(this, response.getMessage(), ex));
        }

        @Override
        protected void onFileSaved(File file) {
            for (TrackingCallback listener : listeners) {
                listener.onImageSaved(versionId, pageNumber, file.getPath());
            }
        }

        @Override
        public void release() {
            super.release();
            AnnotationResult error = getError();
            if (error == null) {
                return;
            }
            AuthException e = error instanceof AuthException ? (AuthException) error
                    : new AuthException(this, error.getMessage(), error);
            for (TrackingCallback listener : listeners) {
                listener.onImageFailed(versionId, pageNumber, e);
            }
        }
    }
}
