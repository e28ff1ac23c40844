package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.GroupUuidDto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the logged-in reader to a shared annotation group by its uuid (the share link's agsu).
 * The joined group reaches the app with the reader's next annotation sync.
 */
public class GroupSubscriptionService extends BaseService {

    public GroupSubscriptionService(ServiceContext context) {
        super(context);
    }

    public void join(String uuid) {
        submit(new JoinRequest(getContext(), uuid));
    }

    private static class JoinRequest extends ReaderTask<BaseResponse> {
        private final String uuid;

        JoinRequest(RequestContext context, String uuid) {
            super(context, BaseResponse.class);
            this.uuid = uuid;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            builder.setPath("annotations/groups");
            builder.setAction("join");
            GroupUuidDto group = new GroupUuidDto();
            group.setUuid(uuid);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("group", group);
            body.put("reader", buildReaderLogin());
            builder.setBody(body);
        }
    }
}
