/*
 * API request that asks the server to download one version and saves the returned token in that
 * version's settings. Credential errors become a reauthentication request instead of the default
 * error handling.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.ResultVersion;
import com.softproduct.mylbw.api.impl.dto.VersionPaksDTO;

public class VersionDownloadRequest extends ApiRequest<ResultVersion> {
	private final long versionId;

	public VersionDownloadRequest(RequestContext context, long versionId) {
		super(context);
		setApiVersion(ApiConfig.ApiVersion.M4);
		this.resultClass = ResultVersion.class;
		this.versionId = versionId;
	}

	@Override
	protected void buildRequest(RequestBuilder builder) {
		setHost(getSettings().getHost());
		builder.setAction("download");
		builder.setEntity("version");

		VersionPaksDTO body = new VersionPaksDTO();
		body.setVersionId(versionId);
		body.setPakLogins(buildPakLogins());
		body.setUseReaderPaks(isFeatureEnabled(Feature.READER_PAKS));
		builder.setBody(body);
	}

	@Override
	public Request handleError(AuthException e) {
		final String message = e.getMessage();
		// Only these two messages trigger reauthentication; any other auth error goes to the
		// parent handler.
		if ("wrong.account.credentials".equals(message) ||
				"wrong.credentials".equals(message)) {
			return new ReauthenticationRequest(getContext(), true);
		} else {
			return super.handleError(e);
		}
	}

	@Override
	protected void onSuccess(ResultVersion response) {
		// The token is stored under the Lookup-Version key, scoped to this version id.
		getSettings().forVersion(versionId).edit().put("Lookup-Version", response.getToken());
	}
}
