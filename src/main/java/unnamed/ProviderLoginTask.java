/*
 * Sends a registration to the "reader" module's "register" action. The body holds the reader's
 * login, password and provider, plus the localization's remote key. On success the store hears
 * that registration started for this user and provider. On error the store is told first, and then
 * the base handler's result is returned.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers a reader account: login and password, or a provider's user id; the backend mails
 * plain registrations a confirmation in the given language.
 */
public class ProviderLoginTask extends ReaderTask<BaseResponse> {
    private final String user;
    private final String password;
    private final ReaderLoginProvider provider;
    private final Localization localization;

    public ProviderLoginTask(RequestContext context, String user, String password, ReaderLoginProvider provider, Localization localization) {
        super(context, BaseResponse.class);
        this.user = user;
        this.password = password;
        // A null provider becomes DEFAULT, so buildRequest and onSuccess never see a null
        // provider.
        this.provider = provider == null ? ReaderLoginProvider.DEFAULT : provider;
        this.localization = localization;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setModule("reader");
        builder.setAction("register");
        // LinkedHashMap keeps the "reader" entry ahead of "localization" in the body's iteration
        // order.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("reader", new ReaderLoginDTO(user, password, provider.getExportableRepresentation()));
        // A missing localization is still sent, as an explicit null entry rather than an absent
        // key.
        body.put("localization", localization == null ? null : localization.remoteKey);
        builder.setBody(body);
    }

    @Override
    protected void onSuccess(BaseResponse result) {
        getStore().notifyRegistrationStarted(user, provider);
    }

    @Override
    public Request handleError(AuthException e) {
        // The store is notified before the base handler decides which request, if any, follows.
        getStore().notifyRegistrationError(e);
        return super.handleError(e);
    }
}
