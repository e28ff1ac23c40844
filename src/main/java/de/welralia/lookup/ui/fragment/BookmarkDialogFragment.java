package de.welralia.lookup.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.softproduct.mylbw.model.AnnotationContent;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import unnamed.AnnotationHelper;
import unnamed.AnnotationItem;
import unnamed.AnnotationService;
import unnamed.ChangeEvents;

/**
 * Edits the text of the bookmark named by EXTRA_BOOKMARK_UUID; OK stores it. The page showing the
 * bookmark (the resumed Callback beside this dialog in its fragment manager) hears the text stored
 * with OK and, when the dialog closes, that the bookmark is no longer being edited.
 */
public class BookmarkDialogFragment extends DialogFragment {

    public interface Callback {
        void onBookmarkTextChanged(String text);

        void clearBookmarkSelection();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String uuid = requireArguments().getString("EXTRA_BOOKMARK_UUID");
        EditText textField = new EditText(requireContext());
        // with an id the typed text survives recreation
        textField.setId(R.id.bookmark_text);
        textField.setHint(R.string.bookmark_text_hint);
        AnnotationContent content = findTextContent(uuid);
        if (content != null) {
            textField.setText(content.getNote());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.bookmark_dialog_title)
                .setView(textField)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String text = textField.getText().toString();
                    saveText(uuid, text);
                    // only the stored text reaches the page: a cancelled edit leaves its ribbon as it was
                    Callback callback = findCallback();
                    if (callback != null) {
                        callback.onBookmarkTextChanged(text);
                    }
                })
                .setNegativeButton(R.string.bookmark_cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Callback callback = findCallback();
        if (callback != null) {
            callback.clearBookmarkSelection();
        }
    }

    private static AnnotationContent findTextContent(String uuid) {
        for (AnnotationContent content : App.getAnnotationService().getAnnotationContents(uuid)) {
            if (content.getType() == AnnotationContent.ContentType.Text) {
                return content;
            }
        }
        return null;
    }

    /**
     * Updates the bookmark's text content; a bookmark without one (e.g. synced from elsewhere)
     * gets one.
     */
    private static void saveText(String uuid, String text) {
        AnnotationService srv = App.getAnnotationService();
        AnnotationContent content = findTextContent(uuid);
        if (content != null) {
            content.setNote(text);
            srv.saveAnnotationContent(content);
        } else {
            AnnotationItem item = new AnnotationItem();
            item.setAnnotation(srv.getAnnotation(uuid));
            item.setPlace(srv.getPlacesOf(uuid).get(0));
            AnnotationHelper.addContent(item, AnnotationContent.ContentType.Text, text, null);
        }
        ChangeEvents.getInstance().notifyListeners();
    }

    /**
     * The page fragment that opened this dialog: the resumed Callback in the same fragment manager
     * (pages beside the current one are only started).
     */
    private Callback findCallback() {
        if (!isAdded()) {
            return null;
        }
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof Callback && fragment.isResumed()) {
                return (Callback) fragment;
            }
        }
        return null;
    }
}
