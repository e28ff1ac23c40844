package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A download into a file: {@link #buildRequest} names the request and the target file (or a
 * complete URL); the body goes through {@link #saveStream}, which writes it to a temporary file
 * next to the target and moves it over the target, then {@link #onFileSaved} runs. Requests for
 * which {@link #shouldSkip()} holds are not sent.
 */
public abstract class BaseDownloadTask extends BaseNewsRequest {
    private static final AppLogger LOG = AppLoggers.forClass(BaseDownloadTask.class);

    /** Where downloads are stored. */
    protected final FileLocator storage;
    private File targetFile;
    private String url;

    public BaseDownloadTask(RequestContext context) {
        super(context, TaskMode.HEAVY_HTTP);
        this.storage = context.getStorage();
    }

    protected abstract void buildRequest(RequestBuilder builder);

    /** Whether the file is not needed now. */
    protected boolean shouldSkip() {
        return false;
    }

    protected void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    protected File getTargetFile() {
        return targetFile;
    }

    /** Downloads from this complete URL instead of the backend's. */
    protected void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return String.valueOf(targetFile);
    }

    @Override
    protected void fillRequest(RequestBuilder request) {
        buildRequest(request);
        if (url != null) {
            request.setUrl(url);
        }
        request.setCookies(getHeaders());
        setSkipRequested(shouldSkip());
    }

    @Override
    protected void parseResponse(InputStream inputStream) throws IOException, AuthException {
        try {
            saveStream(inputStream);
        } catch (AuthException e) {
            throw e;
        } catch (AnnotationResult e) {
            throw new AuthException(this, e.getMessage(), e);
        }
        onFileSaved(targetFile);
    }

    /** Writes the whole body to the target file; a failed write leaves the old file as it was. */
    protected void saveStream(InputStream inputStream) throws IOException, AnnotationResult {
        File dir = targetFile.getParentFile();
        if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(dir, targetFile.getName() + ".part");
        try (OutputStream out = new FileOutputStream(tmp)) {
            IoStreams.copy(inputStream, out);
        }
        if (!tmp.renameTo(targetFile)) {
            tmp.delete();
            throw new IOException("cannot move the download to " + targetFile);
        }
    }

    protected void onFileSaved(File file) {
        processFile(file);
    }

    /** What is done with a saved file when nothing else is: it is logged. */
    protected void processFile(File file) {
        LOG.info("downloaded {} into {}", getDescription(), file);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getDescription() + ")";
    }
}
