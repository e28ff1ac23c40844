package unnamed;

import com.softproduct.mylbw.api.impl.dto.AnnotationMediaDto;
import com.softproduct.mylbw.model.MimeType;

import java.io.File;
import java.io.IOException;

public class MediaUploadTask extends BaseDownloadTask {
    private MimeType mediaType;
    private final String contentUuid;

    public MediaUploadTask(RequestContext requestContext, String contentUuid) {
        super(requestContext);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.contentUuid = contentUuid;
    }

    @Override
    protected void buildRequest(RequestBuilder requestBuilder) {
        setTargetFile(getContext().getStorage().mediaFileWithType(this.contentUuid, MimeType.OCTET_STREAM));
        requestBuilder.setService("annotations");
        requestBuilder.setMethod("getMedia");
        AnnotationMediaDto dto = new AnnotationMediaDto();
        dto.setContentUUID(this.contentUuid);
        requestBuilder.setBody(dto);
    }

    @Override
    protected void onFileSaved(File file) {
        // The type is detected first (the file moves to its typed name), then the base handling
        // runs, then the media is recorded with its detected type and marked synced.
        try {
            file = detectType(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onFileSaved(file);
        ContentStore repository = getContext().getAnnotationRepository();
        repository.markDownloaded(this.contentUuid, this.mediaType);
        repository.markSynced(this.contentUuid);
    }

    /**
     * Detection moves the target from the octet-stream path set in buildRequest to a path for the
     * detected type. It also sets mediaType, which onFileSaved then stores.
     */
    private File detectType(File file) throws IOException {
        this.mediaType = IoUtils.detectMimeType(file);
        setTargetFile(getContext().getStorage().mediaFileWithType(this.contentUuid, this.mediaType));
        FileOps.moveFile(file, getTargetFile());
        return getTargetFile();
    }
}
