/*
 * Builds the API call that disassociates the gadget identified by ifvDis from a reader. Explicit
 * credentials are used when a username is given; otherwise the stored reader login is used. The
 * gadget store hears of both success and failure.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.ReaderDisassociateGadgetDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;

public class DisassociateGadgetRequest extends ApiRequest<BaseResponse> {


    private final String ifvDis;

    private String login;

    private String password;

    private final String socialNetwork;

    private final GadgetStore store;

    public DisassociateGadgetRequest(RequestContext requestContext, String ifvDis, String username, String password, ReaderLoginProvider loginProvider) {
        super(requestContext);
        // Pins this request to the M4 API version, independent of the default.
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.ifvDis = ifvDis;
        this.login = username;
        this.password = password;
        // loginProvider must be non-null even when no explicit login is given; its value is sent
        // only with an explicit login.
        this.socialNetwork = loginProvider.getExportableRepresentation();
        this.store = requestContext.getGadgetStore();
    }

    @Override
    protected void buildRequest(RequestBuilder requestBuilder) {
        try {
            // The response body is parsed as a plain BaseResponse.
            resultClass = BaseResponse.class;
            requestBuilder.setModule("reader");
            requestBuilder.setAction("disassociategadget");
            ReaderDisassociateGadgetDTO disassociateGadgetDTO = new ReaderDisassociateGadgetDTO();
            disassociateGadgetDTO.setIfvDis(this.ifvDis);
            ReaderLoginDTO readerLogin;
            // With no username, the stored login is used; it may be null when no reader is signed
            // in.
            if (this.login == null) {
                readerLogin = getReaderLoginIfAvailable();
            } else {
                readerLogin = new ReaderLoginDTO();
                readerLogin.setLogin(this.login);
                readerLogin.setPassword(this.password);
                readerLogin.setSocnet(this.socialNetwork);
            }
            disassociateGadgetDTO.setReader(readerLogin);
            if (readerLogin != null) {
                requestBuilder.setBody(disassociateGadgetDTO);
                return;
            }
            // Reached only when no login exists, so the body is never set; the error carries the
            // "reader.not.logged.in" key.
            throw new AnnotationResult(this, "reader.not.logged.in");
        } catch (Throwable thrown) {
            // sneakyThrow's return type only lets it sit after throw; it never returns, and the
            // original throwable leaves unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) {
        // Tells the store which gadget was disassociated, using the same ifvDis that was sent.
        this.store.onGadgetDisassociated(this.ifvDis);
    }

    @Override
    public Request handleError(AuthException error) {
        // The store always hears of the failure.
        this.store.onGadgetDisassociationFailed(this.ifvDis, error);
        return super.handleError(error);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
