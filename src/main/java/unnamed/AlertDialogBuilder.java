/*
 * Wraps AlertDialog.Builder so that each of the three buttons can carry an icon and a View-based
 * click listener. Each setter records its icon id in a slot (0 positive, 1 negative, 2 neutral)
 * and registers a wrapped listener. getDialog creates the dialog and, when it is shown, puts every
 * non-zero icon beside its button's text, since the buttons can be looked up only once the dialog
 * exists.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Builds the app's alert dialogs: title, message and up to three buttons, each with a text and an
 * icon. A button runs its listener with the button view, then the dialog closes; a button without
 * a listener cancels the dialog.
 */
public class AlertDialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * Indexed like the which array in getDialog; 0 means no icon for that button.
     */
    private final int[] icons = new int[3];

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setTitleResId(int titleResId) {
        builder.setTitle(titleResId);
        return this;
    }

    public AlertDialogBuilder setMessageResId(int messageResId) {
        builder.setMessage(messageResId);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textResId, int iconResId, View.OnClickListener listener) {
        icons[0] = iconResId;
        builder.setPositiveButton(textResId, click(listener));
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textResId, int iconResId, View.OnClickListener listener) {
        icons[1] = iconResId;
        builder.setNegativeButton(textResId, click(listener));
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int textResId, int iconResId, View.OnClickListener listener) {
        icons[2] = iconResId;
        builder.setNeutralButton(textResId, click(listener));
        return this;
    }

    public AlertDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    public AlertDialog getDialog() {
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            // Same order as the icon slots filled by the three button setters.
            int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
            for (int i = 0; i < 3; i++) {
                Button button = dialog.getButton(which[i]);
                if (button != null && icons[i] != 0) {
                    // The drawable goes before the text at its intrinsic size; the zeros leave the
                    // other sides empty.
                    button.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                }
            }
        });
        return dialog;
    }

    /**
     * Looks up the clicked button by its which code to hand the View listener a view; a null
     * listener falls back to cancel, which also runs the dialog's cancel listener.
     */
    private static DialogInterface.OnClickListener click(View.OnClickListener listener) {
        return (dialog, which) -> {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            } else {
                dialog.cancel();
            }
        };
    }
}
