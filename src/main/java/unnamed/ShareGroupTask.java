/*
 * API request for the share information of one annotation group. buildRequest loads the group,
 * requires a logged-in reader, and sends the group uuid and the reader login to annotations/groups
 * with the action shareInfo. On success, the local group is marked shared under the returned name
 * when needed, and the gadget store receives the link and name. On an auth error, the gadget store
 * is told of the failure before the base handling runs.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.GroupUuidDto;
import com.softproduct.mylbw.api.impl.dto.ResultShareGroupInfo;
import com.softproduct.mylbw.model.Group;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class ShareGroupTask extends ApiRequest<ResultShareGroupInfo> {
    private Group group;
    private final String groupUuid;
    private final GroupRepository store;

    public ShareGroupTask(RequestContext ctx, String groupUuid) {
        super(ctx);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.groupUuid = groupUuid;
        store = ctx.getGroupRepository();
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        resultClass = ResultShareGroupInfo.class;
        loadGroup();
        // Loading the group here gives onSuccess the object to update. A missing user name aborts
        // the build by throwing.
        validateLogin();

        builder.setPath("annotations/groups");
        builder.setAction("shareInfo");

        Map<String, Object> body = new LinkedHashMap<>();
        GroupUuidDto groupPayload = new GroupUuidDto();
        groupPayload.setUuid(groupUuid);
        body.put("group", groupPayload);
        body.put("reader", buildReaderLogin());
        builder.setBody(body);
    }

    private void loadGroup() {
        group = store.getGroup(groupUuid);
    }

    @Override
    protected void onSuccess(ResultShareGroupInfo result) {
        String link = result.getShare().getShareLink();
        String name = result.getShare().getShareName();
        // Writes only when a non-empty link came back and the stored state differs. For example, a
        // group already shared as "A" gets no write for name "A" but is updated for "B".
        if (link != null && !link.isEmpty() && (!group.isShared() || !Objects.equals(group.getShareName(), name))) {
            group.setShared(true);
            group.setShareName(name);
            store.updateGroupFields(group, "is_shared", "share_name");
        }
        getContext().getGadgetStore().notifyShareInfoLoaded(groupUuid, link, name);
    }

    @Override
    public Request handleError(AuthException error) {
        getContext().getGadgetStore().notifyShareInfoFailed(groupUuid, error);
        return super.handleError(error);
    }

    private boolean validateLogin() {
        String login = getContext().getReaderPreferences().getUserName();

        if (login == null || login.isEmpty()) {
            // the overridden method declares no checked exceptions
            throw sneakyThrow(new AnnotationResult(this, "reader.not.logged.in"));
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
