/*
 * Sends a POST (the builder's default, since no HTTP method is set) to reader/password with a body
 * of the reader login and the new password. The outcome goes to the store: the annotation
 * service's current user id on success, or the AuthException on failure before the base class's
 * handling picks the next request.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/** Saves a new password for the logged-in reader (AuthController.savePassword starts it). */
public class RemoveGroupTask extends ReaderTask<BaseResponse> {
    private final String newPassword;

    public RemoveGroupTask(RequestContext context, String newPassword) {
        super(context, BaseResponse.class);
        this.newPassword = newPassword;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("reader");
        builder.setAction("password");
        // LinkedHashMap iterates in insertion order, reader then newPassword; setBody turns the
        // map into JSON because it is not a String.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("reader", buildReaderLogin());
        body.put("newPassword", newPassword);
        builder.setBody(body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        getStore().notifyPasswordSaving(getContext().getAnnotationService().getUserId());
    }

    @Override
    public Request handleError(AuthException e) {
        getStore().notifyPasswordSaveFailed(e);
        return super.handleError(e);
    }
}
