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

    public DisassociateGadgetRequest(RequestContext requestContext, String ifvDis, String username, String password, ReaderLoginProvider rlp) {
        super(requestContext);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.ifvDis = ifvDis;
        this.login = username;
        this.password = password;
        // rlp must be non-null even when no explicit login is given; its value is sent only with
        // an explicit login.
        this.socialNetwork = rlp.getExportableRepresentation();
        this.store = requestContext.getGadgetStore();
    }

    @Override
    protected void buildRequest(RequestBuilder requestBuilder) {
        try {
            resultClass = BaseResponse.class;
            requestBuilder.setModule("reader");
            requestBuilder.setAction("disassociategadget");
            ReaderDisassociateGadgetDTO disassociateGadgetDTO = new ReaderDisassociateGadgetDTO();
            disassociateGadgetDTO.setIfvDis(this.ifvDis);
            ReaderLoginDTO rl;
            // With no explicit login, the logged-in reader is sent and the given password and
            // social network are ignored.
            if (this.login == null) {
                rl = getReaderLoginIfAvailable();
            } else {
                rl = new ReaderLoginDTO();
                rl.setLogin(this.login);
                rl.setPassword(this.password);
                rl.setSocnet(this.socialNetwork);
            }
            disassociateGadgetDTO.setReader(rl);
            // A null reader means nobody is logged in; the request then fails before any body is
            // set.
            if (rl != null) {
                requestBuilder.setBody(disassociateGadgetDTO);
                return;
            }
            throw new AnnotationResult(this, "reader.not.logged.in");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onSuccess(BaseResponse baseResponse) {
        this.store.onGadgetDisassociated(this.ifvDis);
    }

    @Override
    public Request handleError(AuthException annotationResult) {
        // The store always hears of the failure.
        this.store.onGadgetDisassociationFailed(this.ifvDis, annotationResult);
        return super.handleError(annotationResult);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
