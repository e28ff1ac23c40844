/*
 * Requests the gadgets action of the backend's reader module, with the reader's login DTO as the
 * only body entry. The outcome goes to the store: the loaded gadget list on success, or the
 * authentication error on failure before the base class handles it.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;

import java.util.Collections;
import java.util.List;

/** Loads the devices of a reader account, given its login and password (or provider). */
public class LoginUserTask extends ReaderTask<LoginUserTask.Result> {
    private final ReaderLoginDTO reader;

    public static class Result extends BaseResponse {
        List<GadgetNameAndMac> gadgets;
    }

    public LoginUserTask(RequestContext context, String user, String password, ReaderLoginProvider provider) {
        super(context, Result.class);
        // A null provider becomes DEFAULT. The DTO is built once, here, with the provider's
        // exportable form, so every request this task builds sends the same credentials.
        ReaderLoginProvider loginProvider = provider == null ? ReaderLoginProvider.DEFAULT : provider;
        this.reader = new ReaderLoginDTO(user, password, loginProvider.getExportableRepresentation());
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("reader");
        builder.setAction("gadgets");
        builder.setBody(Collections.singletonMap("reader", reader));
    }

    @Override
    protected void onSuccess(Result result) {
        getStore().notifyGadgetsLoaded(result.gadgets);
    }

    @Override
    public Request handleError(AuthException e) {
        getStore().notifyGadgetsLoadingError(e);
        return super.handleError(e);
    }
}
