/*
 * Alert with a caller-supplied title and message and a single OK button, whose confirm and cancel
 * both stop the concurrent reading manager. The title and message travel in the fragment arguments
 * so the dialog can be rebuilt after recreation.
 */
package de.welralia.lookup.ui.fragment.concuurentreading;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.Objects;

import unnamed.AlertDialogBuilder;

public class TerminatingDialogFragment extends DialogFragment
{
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";

    private void onConfirmClicked(View view)
    {
        endReading();
    }

    /**
     * Use this rather than the constructor, because onCreateDialog requires both argument strings.
     */
    public static void show(String title, String message, FragmentManager fragmentManager)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);

        TerminatingDialogFragment fragment = new TerminatingDialogFragment();
        fragment.setArguments(arguments);
        fragment.show(fragmentManager, "TerminatingDialogFragment");
    }

    private void endReading()
    {
        App.getConcurrentReadingManager().stop();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Bundle arguments = requireArguments();

        // Both strings must be present. A fragment created without show() fails here with
        // NullPointerException.
        String title = Objects.requireNonNull(arguments.getString(ARG_TITLE));
        String message = Objects.requireNonNull(arguments.getString(ARG_MESSAGE));

        return new AlertDialogBuilder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.btn_ok, R.drawable.ic_dialog_confirm, this::onConfirmClicked)
                .getDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Backing out of the dialog ends reading just as OK does.
        endReading();
    }
}
