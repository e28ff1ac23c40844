/*
 * Requests a version's security token from the security service and stores it per version. The
 * request body marks trial access. When it is not a trial, the body instead lists pak logins and
 * the reader-paks feature flag.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.ResultVersion;
import com.softproduct.mylbw.api.impl.dto.VersionTrialPaksDTO;
import com.softproduct.mylbw.model.Version;

import java.util.Objects;

public class VersionTrialPaksRequest extends ApiRequest<ResultVersion> {

    private final long versionId;

    public VersionTrialPaksRequest(RequestContext context, final long versionId) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.resultClass = ResultVersion.class;
        this.versionId = versionId;
    }

    @Override
	protected void buildRequest(RequestBuilder builder) {
        setCredentials(getCredentials().forInstallation());
        builder.setService("security");
        builder.setResource("version");
        Version v = getContext().getVersionRepository().getVersion(versionId);
        // The version must exist in the repository, or requireNonNull throws NullPointerException
        // here.
        final boolean trialReading = Objects.requireNonNull(v).isTrialReading();
        // Owners never send a trial request: trialReading true with owner true gives trial false.
        boolean trial = trialReading && !v.isOwner();
        final VersionTrialPaksDTO dto = new VersionTrialPaksDTO();
        dto.setVersionId(versionId);
        dto.setTrial(trial);
        if (!trial) {
            dto.setPakLogins(buildPakLogins());
            dto.setUseReaderPaks(isFeatureEnabled(Feature.READER_PAKS));
        }
        builder.setBody(dto);
    }

    @Override
    protected void onSuccess(ResultVersion result) {
        TokenStore tstore = getCredentials().forVersion(versionId).getTokenStore();
        // The token is stored under the Lookup-Version key, in the token store scoped to this
        // version id.
        tstore.putToken("Lookup-Version", result.getToken());
    }
}
