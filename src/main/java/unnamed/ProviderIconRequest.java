/*
 * Downloads a reader provider's icon into its provider icon file, skipping the download when the
 * database already marks it downloaded. Once the file is saved, the provider's flag is set and the
 * session listener is notified. A body beginning with no.picture aborts with an AnnotationResult
 * instead. Errors that are not common ones go to the listener.
 */
package unnamed;

import com.softproduct.mylbw.model.ReaderProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class ProviderIconRequest extends BaseDownloadTask {

    private final String providerId;
    private final SessionHolder.SessionListener session;

    public ProviderIconRequest(RequestContext requestContext, String providerId) {
        super(requestContext);
        this.setApiVersion(ApiConfig.ApiVersion.M4_1);
        this.providerId = providerId;
        this.session = requestContext.getSessionListener();
    }

    private void markIconDownloaded(String providerId) {
        ReaderProviderRepository repository = getDatabase().getReaderProviderRepository();
        ReaderProvider provider = repository.getProvider(providerId);

        // A provider missing from the repository is not updated, but the listener is still told.
        if (provider != null) {
            provider.setIconDownloaded(true);
            repository.save(provider);
        }
        session.onIconDownloaded(providerId);
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        setHeaders(getHeaderBuilder().build());
        setTargetFile(storage.providerIconFile(providerId));
        builder.setScope("openid");
        builder.setPath("oicpicon/" + providerId + "/1");
        builder.setMethod(RequestBuilder.HttpMethod.GET);

        this.setUrl(ProviderIcons.iconUrl(providerId));
    }

    @Override
    protected void saveStream(InputStream inputStream) throws IOException, AnnotationResult {
        PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream, 128);

        // A single read may return fewer than 10 bytes, and the zero-filled buffer then cannot
        // equal the 10-character marker, so the data is saved.
        byte[] firstBytes = new byte[10];
        int bytesRead = pushbackInputStream.read(firstBytes);

        String head = new String(firstBytes);
        if ("no.picture".equals(head)) {
            throw new AnnotationResult(this, "no.picture");
        }

        // push back only the bytes that were actually read
        if (bytesRead > 0) {
            pushbackInputStream.unread(firstBytes, 0, bytesRead);
        }

        // The parent saves the whole stream, peeked bytes included.
        super.saveStream(pushbackInputStream);
    }

    @Override
    protected void onFileSaved(File f) {
        markIconDownloaded(providerId);
    }

    @Override
    public Request handleError(AuthException error) {
        // Common errors get the base handling; any other error goes to the session listener, and
        // null is returned.
        if (isCommonError(error)) {
            return super.handleError(error);
        } else {
            session.onIconFailed(this.providerId, error);
        }
        return null;
    }

    @Override
    protected boolean shouldSkip() {
        // Only a stored provider whose icon flag is set is skipped; unknown providers are
        // downloaded.
        ReaderProvider provider = getDatabase().getReaderProviderRepository().getProvider(providerId);
        return  provider != null && provider.isIconDownloaded();
    }
}
