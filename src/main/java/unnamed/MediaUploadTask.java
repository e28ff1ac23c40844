package unnamed;

import com.softproduct.mylbw.api.impl.dto.AnnotationMediaDto;
import com.softproduct.mylbw.model.MimeType;

import java.io.File;
import java.io.IOException;

public class MediaUploadTask extends BaseDownloadTask {
    private MimeType uploadType;
    private final String contentUuid;

    public MediaUploadTask(RequestContext requestContext, String contentUuid) {
        super(requestContext);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.contentUuid = contentUuid;
    }

    @Override
    protected void fillRequest(RequestBuilder requestBuilder) {
        setServerUrl(getServerConfig().getUrl());
        setTargetFile(MediaPaths.forContent(this.contentUuid, MimeType.OCTET_STREAM));
        requestBuilder.setService("annotations");
        requestBuilder.setMethod("getMedia");
        AnnotationMediaDto dto = new AnnotationMediaDto();
        dto.setContentUUID(this.contentUuid);
        requestBuilder.setBody(dto);
    }

    @Override
    protected void onUploaded(File file) {
        // The base handling runs first, then the media is recorded with its detected type and
        // selected.
        super.onUploaded(file);
        AnnotationRepository2 repository = getStorage().getAnnotationRepository();
        repository.addWithType(this.contentUuid, this.uploadType);
        repository.selectById(this.contentUuid);
    }

    /**
     * Detection moves the target from the octet-stream path set in fillRequest to a path for the
     * detected type. It also sets uploadType, which onUploaded later stores.
     */
    @Override
    protected File detectType(File file) throws IOException, AnnotationResult {
        this.uploadType = IoUtils.detectMimeType(file);
        setTargetFile(MediaPaths.forContent(this.contentUuid, this.uploadType));
        return super.detectType(file);
    }
}
