package unnamed;

import android.content.Context;

import de.welralia.lookup.R;

/** Message dialogs, and error dialogs for failed requests. */
public final class DialogBuilder {

    private DialogBuilder() {
    }

    /** A dialog with the message, and a title unless titleResId is -1. */
    public static AlertDialogBuilder create(Context context, CharSequence message, int titleResId) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context).setMessage(message);
        return titleResId == -1 ? builder : builder.setTitleResId(titleResId);
    }

    /** The builder with the title and a message: messageResId, or for -1 the message text. */
    public static AlertDialogBuilder messageDialog(AlertDialogBuilder builder, CharSequence title, int messageResId, CharSequence message) {
        builder.setTitle(title);
        return messageResId == -1 ? builder.setMessage(message) : builder.setMessageResId(messageResId);
    }

    /** A cancelled request is not an error to show. */
    public static boolean isSilent(AnnotationResult error) {
        return "cancelled".equals(error.getMessage());
    }

    /**
     * An error dialog; its message is messageResId formatted with args, or for -1 the error code
     * after the args (e.g. the account name).
     */
    public static AlertDialogBuilder createErrorDialog(Context context, AnnotationResult error, int messageResId, Object... args) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context).setTitleResId(R.string.error_title);
        if (messageResId != -1) {
            return builder.setMessage(context.getString(messageResId, args));
        }
        StringBuilder message = new StringBuilder();
        for (Object arg : args) {
            message.append(arg).append(": ");
        }
        return builder.setMessage(message.append(error.getMessage()));
    }

    /** An error dialog for the error code found by the app itself, with messageResId formatted with args. */
    public static AlertDialogBuilder forError(Context context, String code, int messageResId, Object... args) {
        return createErrorDialog(context, new AnnotationResult(null, code), messageResId, args);
    }
}
