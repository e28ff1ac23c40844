package unnamed;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;

import java.util.List;

public class CoverImageResolver {

    public static String getCoverUrlForDocument(Document document) {

        Version latestPurchasedVersion = null;
        Version latestDownloadedVersion = null;
        Version latestVersion = null;

        List<Version> versionList = App.getRepository().getVersionsByDocument(document.getDocumentId());

        // Each candidate keeps the highest versionId in its category; with versions 3 (downloaded)
        // and 7 (owned, not downloaded), downloaded stays 3 while purchased and latest both become
        // 7.
        for (Version version : versionList){

            if(latestVersion == null || version.getVersionId() > latestVersion.getVersionId()){
                latestVersion = version;
            }

            if (version.isOwner()
                    && (latestPurchasedVersion == null || version.getVersionId() > latestPurchasedVersion.getVersionId())) {
                latestPurchasedVersion = version;
            }

            if (version.isDownloaded()
                    && (latestDownloadedVersion == null || version.getVersionId() > latestDownloadedVersion.getVersionId())){
                latestDownloadedVersion = version;
            }
        }
        // prefer downloaded, then purchased, then the newest version
        if (latestDownloadedVersion == null) {
            if (latestPurchasedVersion != null) {
                latestDownloadedVersion = latestPurchasedVersion;
            } else {
                // For an empty version list latestVersion is still null, so getCoverUrl falls back
                // to the document cover path.
                latestDownloadedVersion = latestVersion;
            }
        }

        return getCoverUrl(document, latestDownloadedVersion);
    }

    public static String getCoverUrl(Document document, Version version) {
        String coverUrl = null;
        // Types 1 and 4 use the document cover. Types 2, 5 and 6 use the version cover unless the
        // document is an archive or no version exists. Type 3 also falls back when isSingleCover
        // is set. Any other type leaves coverUrl null.
        switch (document.getDocumentType()) {
            case 1:
            case 4:
                coverUrl = document.getCoverPath();
                break;
            case 2:
            case 5:
            case 6:
                if (document.isArchive() || version == null) {
                    coverUrl = document.getCoverPath();
                } else {
                    coverUrl = version.getCoverPath();
                }
                break;
            case 3:
                if (document.isArchive() || document.isSingleCover() || version == null) {
                    coverUrl = document.getCoverPath();
                } else {
                    coverUrl = version.getCoverPath();
                }
                break;
        }
        coverUrl = coverUrl == null ? null : "file://" + coverUrl;

        return coverUrl;
    }
}
