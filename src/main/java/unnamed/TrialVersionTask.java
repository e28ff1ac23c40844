/*
 * Requests the trial description of one version via GET trialReading/description and hands it to
 * getNext callers through a SyncQueue. handleResult first stores the response token as a
 * Lookup-Version header for that version. It then checks that the returned version id matches,
 * saves the trial page count and queues the description. run closes the queue after the base run
 * returns.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.DescriptionPagesProvider;
import com.softproduct.mylbw.api.impl.dto.OwnedVersionDescriptionDto;
import com.softproduct.mylbw.api.impl.dto.TrialVersionDescriptionDto;
import com.softproduct.mylbw.api.impl.dto.TrialVersionDescriptionResult;
import com.softproduct.mylbw.model.Version;

/**
 * Loads the trial description of a version, stores its trial page count
 * and queues the description for {@link #getNext()}.
 */
public class TrialVersionTask extends ResultTask<TrialVersionDescriptionResult> {
    private final SyncQueue<TrialVersionDescriptionDto> descriptionQueue;
    private final long versionId;

    public TrialVersionTask(RequestContext context, long versionId) {
        super(context);
        this.descriptionQueue = new SyncQueue<>();
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.versionId = versionId;
    }

    @Override
    protected void buildRequest(RequestBuilder request) {
        setAuthToken(getContext().getAuthToken());

        resultClass = TrialVersionDescriptionResult.class;

        request.setMethod(RequestBuilder.Method.GET);
        request.addPath("trialReading");
        request.setEndpoint("description");
        request.addParam("versionId", String.valueOf(versionId));
    }

    @Override
    public void run() {
        super.run();
        descriptionQueue.close();
    }


    /**
     * Returns the next description page item.
     */
    @Override
    public DescriptionPagesProvider getNext() {
        // Wraps whatever the queue yields in a DescriptionPagesProvider without checking it.
        final TrialVersionDescriptionDto descriptionItem = descriptionQueue.getNext();
        return new DescriptionPagesProvider(descriptionItem);
    }

    @Override
    protected void handleResult(TrialVersionDescriptionResult result) {
        // The header is added before the id check, so it is set even when that check then fails.
        getContext().
            forVersion(versionId).
            getHeaders().
            addHeader("Lookup-Version", result.getToken());

        final OwnedVersionDescriptionDto description = result.getDescription();
        // On a mismatch the queue is closed before throwing, so nothing is stored or queued for
        // the wrong version.
        if (description.getVersionId().longValue() != versionId) {
            final String message =
                "mismatch trial version Id: " + versionId + " requested" +
                ", but server report " + description.getVersionId();
            descriptionQueue.close();
            throw new RuntimeException(message);
        }

        VersionRepository repository = getContext().getVersionRepository();
        Version version = (Version) repository.findById(versionId);
        // The trial page count is the number of page ids in the description; five ids give 5.
        version.setTrialPageCount(description.getListPageId().size());
        // Writes only the trial_page_count field of the version.
        repository.updateField(version, "trial_page_count");
        ((SyncQueue) descriptionQueue).put(description);
    }
}
