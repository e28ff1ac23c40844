/*
 * Static file and stream helpers for quiet closing, copying a stream into a file, and detecting a
 * MimeType from a file's leading bytes. They also provide buffering and gzip-tar wrappers and zip
 * extraction. Extraction walks every non-directory entry and resolves its target with a
 * canonical-path check against the target folder. It can wrap the entry stream with a
 * StreamDecorator, then copies it through copyToFile, which closes the output file after each
 * entry.
 */
package unnamed;

import com.softproduct.mylbw.model.MimeType;

import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class IoUtils {

    private static final SessionLogger LOG = LoggerFactory.getLogger(IoUtils.class);

    /**
     * Null is skipped here before delegating to IoStreams.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            IoStreams.closeQuietly(closeable);
        }
    }

    public static void copyToFile(InputStream is, File targetFile) throws IOException {
        FileOutputStream os = null;
        // The output stream is closed in finally even when copying fails. The input stream is left
        // open for the caller to close.
        try {
            os = new FileOutputStream(targetFile);
            IoStreams.copy(is, os);
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    public static MimeType detectMimeType(File file) throws IOException {
        MimeType result = MimeType.OCTET_STREAM;
        InputStream is = null;

        try {
            is = new FileInputStream(file);
            // The buffer is sized to the longest known signature, so one read covers every
            // MimeType pattern.
            byte[] signature = new byte[MimeType.getMaxSignatureLength()];
            IoStreams.readFully(is, signature);

            result = MimeType.getBySignature(signature);
        } finally {
            IoStreams.closeQuietly(is);
        }

        return result;
    }

    public static InputStream wrapStream(InputStream is) {
        return new BufferedInputStream(is);
    }

    public static BufferedInputStream openBufferedSource(InputStream is) {
        return new BufferedInputStream(new BufferedInputStream(is));
    }

    /** Reads a gzip-compressed tar archive (a page archive) entry by entry. */
    public static TarArchiveInputStream openArchive(InputStream is) throws IOException {
        return new TarArchiveInputStream(new GzipCompressorInputStream(is));
    }

    public static void unzip(File source, File targetFolder) throws IOException {
        // A null transformer means entries are copied unchanged.
        unzipTransformed(source, targetFolder, null);
    }

    public static void unzipTransformed(File source, File targetFolder, StreamDecorator transformer) throws IOException {
        ZipFile zipArchive = null;
        try {
            zipArchive = new ZipFile(source);
            Enumeration<ZipArchiveEntry> entries = zipArchive.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                // Directory entries are skipped. Folders are created instead from each file's
                // parent path.
                if (entry.isDirectory()) {
                    continue;
                }
                File targetFile = resolveEntryFile(targetFolder, entry.getName());
                targetFile.getParentFile().mkdirs();
                // When a transformer is given, it wraps the raw entry stream. Try-with-resources
                // closes the outer stream after each copy.
                try (InputStream in = (transformer == null) ? zipArchive.getInputStream(entry) : transformer.wrap(zipArchive.getInputStream(entry))) {
                    IoUtils.copyToFile(in, targetFile);
                }
            }
        } finally {
            IoUtils.closeQuietly(zipArchive);
        }
    }

    /**
     * Rejects entry names that land outside targetFolder after canonical resolution. The separator
     * is appended to the base so that a sibling such as /data/out2 does not pass as a prefix of
     * /data/out. For base /data/out, entry ../x resolves to /data/x and throws. An entry that
     * resolves to the folder itself also fails, because it lacks the trailing separator.
     */
    private static File resolveEntryFile(File targetFolder, String entryName) throws FileNotFoundException {
        File targetFile = new File(targetFolder, entryName);
        String basePath;
        String filePath;
        try {
            basePath = targetFolder.getCanonicalPath();
            filePath = targetFile.getCanonicalPath();
        } catch (IOException e) {
            // A canonicalization failure is rethrown as FileNotFoundException naming the entry,
            // without the original cause.
            throw new FileNotFoundException("Cannot resolve entry: " + entryName);
        }
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.startsWith(basePrefix)) {
            throw new FileNotFoundException("Entry is outside of the target folder: " + entryName);
        }
        return targetFile;
    }

}
