/*
 * Routes an incoming deep-link Intent either to the reader or to joining a group subscription.
 * handleIntent passes each non-null link URI through all three handlers in turn: page link,
 * open-by-document-id and group subscription. Each handler checks for its own marker and logs when
 * it is absent, so one URI can trigger more than one action. Page and document links both go
 * through VersionOpener with openDocument as the callback. openDocument places the version on the
 * desk and opens PDFs in ReaderActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.ui.activity.ReaderActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class DeepLinkHandler {
    private static final String TAG = "rl";
    private final Context context;

    public DeepLinkHandler(Context context) {
        this.context = context;
    }

    public void handleIntent(Intent intent) {
        Uri link = intent.getData();
        if (link != null) {
            handlePageLink(link);
            handleOpenVersion(link);
            handleGroupSubscription(link);
        } else {
            Log.w(TAG, "URL is null");
        }
    }

    /**
     * Joins the subscription named by the agsu query parameter when online, otherwise shows the
     * offline dialog. Runtime errors while reading the URI are only logged, and the result is
     * always false, which handleIntent ignores.
     */
    private boolean handleGroupSubscription(Uri link) {
        try {
            String uuid = link.getQueryParameter("agsu");
            if (uuid != null && !uuid.isEmpty()) {
                if (App.getConnectivity().isOnline()) {
                    App.getGroupSubscriptionService().join(uuid);
                } else {
                    Dialogs.showOffline(context);
                }
            } else {
                Log.w(TAG, "not a group-subscription URL");
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "failed to get group subscription uuid.");
        }

        return false;
    }

    private void handleOpenVersion(Uri link) {
        String documentId = link.getQueryParameter("documentID");
        if (documentId != null){
            try {
                // A non-numeric documentID throws NumberFormatException, which is caught below, so
                // nothing is opened.
                long docId = Long.parseLong(documentId);
                VersionOpener.openByDocumentId(context, docId, this::openDocument,true);
            } catch (RuntimeException e) {
                Log.w(TAG, "parse error", e);
                Log.w(TAG, "not a open-version URL");
            }
        }
    }

    private void handlePageLink(Uri link) {
        String decoded = null;

        try {
            // Decoding the whole URI lets the #doc/ marker and the numbers be found even when
            // percent-encoded. decoded stays null only if the decode call throws.
            decoded = URLDecoder.decode(link.toString(), StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }
        int idx = -1;

        if (decoded != null) {
            idx = decoded.indexOf("#doc/");
        }

        long versionId = -1;
        int pageIdx = -1;
        if (decoded != null && idx >= 0) {

            // Skips the five characters of #doc/. For #doc/123/4 this gives versionId 123 and
            // pageIdx 4, while #doc/123 gives versionId 123 and pageIdx -1.
            String params = decoded.substring(idx+5);

            try {
                // extract versionId
                int slashIdx = params.indexOf("/");
                if (slashIdx > 0) {
                    versionId = Long.parseLong(params.substring(0, slashIdx));
                    pageIdx = Integer.parseInt(params.substring(slashIdx+1));
                } else {
                    versionId = Long.parseLong(params);
                }

            } catch (RuntimeException e) {
                Log.w(TAG, "parse error", e);
            } finally {
                // Runs even after a parse error, with whatever was parsed before the failure. For
                // #doc/123/x, versionId is 123 and pageIdx stays -1.
                openVersionAtPage(versionId, pageIdx);
            }
        } else {
            Log.w(TAG, "not a open-version URL");
        }
    }

    private void openDocument(Version version, ReadingPosition position) {
        Document.DocumentFormat format = null;
        String errorMessage = null;

        // The version is placed on the desk before the format check, even when the format is
        // unsupported.
        App.getRepository().placeOnDesk(version.getVersionId());

        Document document = App.getRepository().getDocument(version.getDocumentId());

        if (document.getFormat() != null) {
            format = document.getFormat();
            if (format == Document.DocumentFormat.PDF) {
                // An explicit position, or any position that is not the start, opens at its page
                // index. Otherwise the reader opens the version with no page given.
                if (position.isExplicit() || !position.isStart()) {
                    ReaderActivity.openAtPage(version.getVersionId(), position.getPageIndex(), context);
                } else {
                    ReaderActivity.open(version.getVersionId(), context);
                }

                return;
            } else {
                errorMessage = "unsupported format " + format;
            }
        } else {
            errorMessage = "format is null";
        }

        // Reached only for a null or non-PDF format, which is logged and not opened.
        Log.e(TAG, errorMessage);
    }

    private void openVersionAtPage(long versionId, int pageIdx) {
        VersionOpener.openAtPosition(
                context,
                ReadingPosition.of(versionId, pageIdx),
                this::openDocument,
                true);
    }
}
