/*
 * Collects the ids of all versions not flagged updated and fetches their metadata in one
 * library/versions request. It copies the returned fields onto the stored versions, flags each one
 * updated and notifies the sync manager. Returned versions missing from the repository are
 * skipped, and an empty id list sends no request.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

/** Loads title, description and page count of the versions not updated since their last change. */
public class VersionRefreshTask extends SimpleTask {
    private final RequestContext context;

    public VersionRefreshTask(RequestContext context) {
        this.context = context;
    }

    @Override
    protected void execute() {
        VersionRepository repository = context.getVersionRepository();
        List<Long> ids = new ArrayList<>();
        for (Version version : repository.findAll()) {
            if (!version.isUpdated()) {
                ids.add(version.getVersionId());
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        VersionsRequest request = new VersionsRequest(context, ids);
        // versions stays its initial empty list unless onSuccess replaces it, in which case the
        // loop below does nothing.
        request.run();
        for (Version meta : request.versions) {
            // Looks up the stored row again by id, so that row is what gets changed and saved, not
            // the server's object.
            Version version = repository.findById(meta.getVersionId());
            if (version != null) {
                version.setTitle(meta.getTitle());
                version.setTitleshort(meta.getTitleshort());
                version.setEditionShort(meta.getEditionShort());
                version.setDescription(meta.getDescription());
                version.setPublisherName(meta.getPublisherName());
                version.setPageCount(meta.getPageCount());
                version.setDocumentType(meta.getDocumentType());
                version.setPrintShop(meta.isPrintShop());
                // The updated flag keeps this version out of the next run's id list.
                version.setUpdated(true);
                repository.update(version);
                context.getSyncManager().onVersionChanged(version.getVersionId());
            }
        }
    }

    static class VersionsResult extends BaseResponse {
        List<Version> versions = new ArrayList<>();
    }

    /** GET library/versions?ids=: the versions' metadata. */
    static class VersionsRequest extends ApiRequest<VersionsResult> {
        private final List<Long> ids;
        private List<Version> versions = new ArrayList<>();

        VersionsRequest(RequestContext context, List<Long> ids) {
            super(context);
            setApiVersion(ApiConfig.ApiVersion.M4);
            this.resultClass = VersionsResult.class;
            this.ids = ids;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            builder.setService("library");
            builder.setResource("versions");
            builder.setMethod(RequestBuilder.HttpMethod.GET);
            // Sends the ids as one comma-separated parameter, for example [12, 40] becomes
            // "12,40".
            builder.addParameter("ids", String.join(",", ids.stream().map(String::valueOf).toList()));
        }

        @Override
        protected void onSuccess(VersionsResult result) {
            // Takes the server's list; execute reads this field directly after run returns.
            versions = result.versions;
        }
    }
}
