/*
 * Builds an M4 API request in the annotations scope at path export. The body carries an email
 * address, the localization's remote key and a group list. The group id is used only to pick
 * request headers. The response is parsed as a BaseResponse, and onSuccess leaves it unused.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.EmailLocalizationGroups;
import com.softproduct.mylbw.api.impl.dto.Localization;

public class EmailLocalizationRequest extends ApiRequest<BaseResponse> {
    private final long groupId;
    private final String email;
    private final Localization localization;
    private String[] groups;

    public EmailLocalizationRequest(RequestContext requestContext, long groupId, String email, Localization localization, String[] groups) {
        super(requestContext);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.groupId = groupId;
        this.email = email;
        this.localization = localization;
        this.groups = groups;
    }

    @Override
    protected void onSuccess(BaseResponse response) {
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        setHeaders(getHeaderBuilder().forGroup(groupId));
        resultClass = BaseResponse.class;
        builder.setScope("annotations");
        builder.setPath("export");

        EmailLocalizationGroups emailLocalizationGroups = new EmailLocalizationGroups();
        emailLocalizationGroups.setEmail(email);
        // Only the localization's remoteKey is sent, and a null localization throws here when the
        // request is built.
        emailLocalizationGroups.setLocalization(localization.remoteKey);
        emailLocalizationGroups.setGroups(groups);

        builder.setBody(emailLocalizationGroups);
    }
}
