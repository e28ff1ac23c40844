/*
 * Local task that deletes, for each given localization, the stored asset file of one type (DSE or
 * IMPRESSUM) in that localization's language.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.Localization;

import java.io.File;
import java.util.List;

public class DocumentTask extends Task {
    private final AssetType assetType;
    private final List<Localization> localizations;

    public DocumentTask(RequestContext context, AssetType assetType, List<Localization> localizations) {
        super(context, TaskMode.LOCAL);
        this.assetType = assetType;
        this.localizations = localizations;
    }

    /**
     * Maps the asset type and language to a file from the database's file locator. Any type other
     * than DSE or IMPRESSUM throws IllegalArgumentException, which ends execute at the first
     * localization.
     */
    private File getAssetFile(final AssetType assetType, final Localization localization) {
        final File result;
        switch (assetType) {
            case DSE:
                result = getDatabase().getFiles().getDseFile(localization.language);
                break;
            case IMPRESSUM:
                result = getDatabase().getFiles().getImpressumFile(localization.language);
                break;
            default:
                throw new IllegalArgumentException(
                    "Unsupported assets file type:" + assetType + "."
                );
        }
        return result;
    }

    @Override
    protected void execute() {
        for (Localization localization : this.localizations) {
            File assetFile = this.getAssetFile(this.assetType, localization);
            // Missing files are skipped, and the boolean returned by delete is not checked.
            if (assetFile.exists()) {
                assetFile.delete();
            }
        }
    }
}
