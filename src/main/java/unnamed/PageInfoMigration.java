/*
 * Database migration that copies each downloaded version's per-page info from its encrypted doc
 * info file into the page_position table, then drops the info column from the page table. It is
 * skipped once that column is gone. The returned count adds the rows updated to the result of the
 * alter statement.
 */
package unnamed;

import com.softproduct.mylbw.model.Version;
import com.softproduct.mylbw.model.docinfo.ClientDocInfo;
import com.softproduct.mylbw.model.docinfo.ClientPageInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PageInfoMigration extends DbMigration {

	@Override
	protected int migrate() throws FileNotFoundException, SQLException {
		//only already downloaded versions should be upgraded
		int actions = 0;
		// Rows come back as (id, document_id) and are read below by column indexes 1 and 2.
		try (ResultSet versions = query("SELECT %s,%s FROM %s WHERE %s>=%s", "id", "document_id", "versions", "state", Version.VersionState.DATA_DOWNLOADED.getDbValue())) {
			while (versions.next()) {
				long versionId = versions.getLong(1);
				long documentId = versions.getLong(2);
				log.info("start upgrade page info for versionId={}", versionId);

				ClientDocInfo docInfo = loadDocInfo(documentId, versionId);
				if (docInfo == null) {
					// Without its doc info file the version has no page info to copy.
					continue;
				}
				ClientPageInfo[] pages = docInfo.getPagesInfo();
				int position = 0;
				for (ClientPageInfo info : pages) {
					// Single quotes are doubled because the JSON is spliced into a quoted SQL
					// literal.
					String serializedInfo = JsonMapper.toJson(info).replaceAll("'", "''");
					// Pages are matched by their index in the array: the first page updates
					// position 0, the second updates position 1.
					actions += update(
							"UPDATE `%s` SET %s='%s' WHERE %s=%s AND %s=%s",
							"page_position", "info", serializedInfo, "version_id", versionId, "position", position
					);
					position++;
				}
				log.info("done upgrade page info for versionId={}", versionId);
			}
		}
		actions += update("ALTER TABLE `%s` DROP COLUMN `%s`", "page", "info");
		return actions;
	}

	@Override
	protected boolean shouldSkip() throws SQLException {
		return !hasColumn("page", "info");
	}

	public ClientDocInfo loadDocInfo(long documentId, long versionId) throws FileNotFoundException {
		File docFile = getDatabase().getStorage().getDocInfoFile(documentId, versionId);
		ClientDocInfo info = null;
		// A missing file yields null, which migrate treats as nothing to copy.
		if (docFile.exists()) {
			info = JsonMapper.fromJson(StreamUtils.read(AesStreams.createCipherStream(
					new BufferedInputStream(new FileInputStream(docFile)),
					2, CryptoKeys.documentKey, 0L
			)), ClientDocInfo.class);
		}
		return info;
	}

}
