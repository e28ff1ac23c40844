/*
 * Downloads one language of an external asset document with a GET to the given URL. The file is
 * the DSE file for DSE assets and the imprint file for every other type, both looked up by the
 * localization's language.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.Localization;

import java.io.File;

/** Downloads one language of an external assets document (DSE or imprint) into its file. */
public class LocalizationTask extends BaseDownloadTask {
    private final AssetType assetType;
    private final Localization localization;
    private final String url;

    public LocalizationTask(RequestContext context, AssetType assetType, Localization localization, String url) {
        super(context);
        this.assetType = assetType;
        this.localization = localization;
        this.url = url;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        builder.setMethod(RequestBuilder.HttpMethod.GET);
        // The URL goes to the task through setUrl, not onto the builder like the method.
        setUrl(url);
        Database.Files files = getContext().getDatabase().getFiles();
        File target = assetType == AssetType.DSE
                ? files.getDseFile(localization.language)
                : files.getImpressumFile(localization.language);
        setTargetFile(target);
    }
}
