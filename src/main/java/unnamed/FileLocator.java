/*
 * Maps application data to File paths under a storage base directory. baseDir asks the
 * StorageLocator for the storage on every call. The media and tmp directories, though, are created
 * once and cached, so they keep their first base. Most paths come from resolve; the language, news
 * and provider-icon methods substitute their string id into the template themselves.
 */
package unnamed;

import com.softproduct.mylbw.model.MimeType;

import java.io.File;
import java.util.Random;

public class FileLocator {

    private final StorageLocator locator;

    public FileLocator(StorageLocator locator) {
        this.locator = locator;
    }

    /**
     * Each placeholder is filled only when its id is non-null; otherwise it stays as literal text.
     * The template is appended to the base path by plain concatenation, so it must begin with a
     * slash. Example: /documents/{documentId}/cover.png with documentId 42 and base /data/app
     * gives /data/app/documents/42/cover.png.
     */
    File resolve(String path, Long documentId, Long versionId, Long pageId) {

        String pathTemplate = path;

        if (documentId != null) {
            pathTemplate = pathTemplate.replace("{documentId}", ""+documentId);
        }
        if (versionId != null) {
            pathTemplate = pathTemplate.replace("{versionId}", ""+versionId);
        }
        if (pageId != null) {
            pathTemplate = pathTemplate.replace("{pageId}", ""+pageId);
        }
        // {n} is a second name for the page id and gets the same value.
        if (pageId != null) {
            pathTemplate = pathTemplate.replace("{n}", ""+pageId);
        }
        return new File(baseDir().getPath() + pathTemplate);
    }

    public File createTempFile(String suffix) {
        // Each attempt draws a name from 0 to Integer.MAX_VALUE - 1, followed by the suffix. The
        // first name with no existing file is returned as a path only; it is not created, just
        // marked for deletion at JVM exit.
        for (int i = 0; i < 100; i++ ) {
            File file = new File(getTmpDir(), new Random().nextInt(Integer.MAX_VALUE) + suffix);
            if (!file.exists()) {
                file.deleteOnExit();
                return file;
            }
        }
        // Reached only when all 100 drawn names already exist.
        throw new RuntimeException("unable to create tmp file in 100 attempts");
    }

    public File patchVersionFile() {
        return resolve("/patch-version", null, null, null);
    }

    public File coverFile(long documentId) {
        return resolve("/documents/{documentId}/cover.png", documentId, null, null);
    }

    public File externalDseFile(String lang) {
        String templatePath =  "/external_assets/dse/{lang}.html";
        String path = templatePath.replace("{lang}", lang);
        return new File(baseDir().getPath() + path);
    }

    /**
     * Builds one document's media directory path without creating it; mediaFile names each item
     * inside it by its numeric id.
     */
    File documentMediaDir(long documentId) {
        String templatePath =  "/documents/{documentId}/media/";
        String path = templatePath.replace("{documentId}", String.valueOf(documentId));
        return new File(baseDir().getPath() + path);
    }

    public File mediaFile(long documentId, long mediaId) {
        return new File(documentMediaDir(documentId), String.valueOf(mediaId));
    }

    public File epubFile(long documentId, long versionId) {
        return resolve("/documents/{documentId}/version-{versionId}/epub", documentId, versionId, null);
    }

    public File patchVersionFsFile() {
        return resolve("/patch-version-fs", null, null, null);
    }

    public File dbFile() {
        return resolve("/db", null, null, null);
    }

    public File impressumFile(String lang) {
        String templatePath =  "/external_assets/impressum/{lang}.html";
        String path = templatePath.replace("{lang}", lang);
        return new File(baseDir().getPath() + path);
    }

    private File mediaDir;

    /**
     * Created with mkdirs on the first call and cached; later calls return the cached File
     * unchanged.
     */
    public File getMediaDir() {
        if (mediaDir == null) {
            mediaDir = resolve("/media", null, null, null);
            mediaDir.mkdirs();
        }
        return mediaDir;
    }

    public File mediaFileWithType(String name, MimeType type) {
        // OCTET_STREAM gets no extension, and every other type appends a dot and its extension;
        // for example, abc with extension png becomes abc.png.
        String postfix = (type == MimeType.OCTET_STREAM)?"":"."+type.getExtension();
        File dir = getMediaDir();
        return new File(dir, name + postfix);
    }

    public File newsFile(String newsId) {
        String templatePath =  "/news/{newsId}";
        String path = templatePath.replace("{newsId}", newsId);
        return new File(baseDir().getPath() + path);
    }

    /**
     * For example, document 3 and page 12 give /documents/3/pages/12.tar.gz under the base.
     */
    public File pageArchiveFile(long documentId, long pageId) {
        return resolve("/documents/{documentId}/pages/{pageId}.tar.gz", documentId, null, pageId);
    }

    public File propertiesFile() {
        return resolve("/application.properties", null, null, null);
    }

    public File providerIconFile(String providerId) {
        String templatePath =  "/provider_icons/{providerId}";
        String path = templatePath.replace("{providerId}", providerId);
        return new File(baseDir().getPath() + path);
    }

    public File baseDir() {
        return locator.getStorage().getBaseDir();
    }

    public File germanStopFile() {
        return resolve("/german_stop.txt", null, null, null);
    }

    private File tmpDir;

    public File getTmpDir() {
        if (tmpDir == null) {
            tmpDir = resolve("/tmp", null, null, null);
            tmpDir.mkdirs();
        }
        return tmpDir;
    }

    /**
     * Only the version id is filled in. Trial indexes get a .trial suffix so they sit beside the
     * full index; for example, version 7 as a trial gives /tmp/index-7.trial.
     */
    public File indexFile(long versionId, boolean isTrial) {
        return resolve(
                isTrial? "/tmp/index-{versionId}.trial": "/tmp/index-{versionId}",
                null,
                versionId,
                null
        );
    }

    public File coverVersionFile(long documentId, long versionId) {
        return resolve("/documents/{documentId}/version-{versionId}/cover.png", documentId, versionId, null);
    }

    public File epubVersionFile(long documentId, long versionId) {
        return resolve("/documents/{documentId}/version-{versionId}/0.epub", documentId, versionId, null);
    }

    public File dataFile(long documentId, long versionId) {
        return resolve("/documents/{documentId}/version-{versionId}/data", documentId, versionId, null);
    }

    public File versionIndexFile(long documentId, long versionId) {
        return resolve("/documents/{documentId}/version-{versionId}/index", documentId, versionId, null);
    }

    public File dataJsonFile(long documentId, long versionId) {
        return resolve("/documents/{documentId}/version-{versionId}/data.json", documentId, versionId, null);
    }

}
