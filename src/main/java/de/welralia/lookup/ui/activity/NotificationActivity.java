/*
 * Hosts a single alert dialog showing the text from the intent and exists only to display it.
 * Dismissing the dialog finishes the activity, and destroying the activity closes the dialog
 * without finishing.
 */
package de.welralia.lookup.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import de.welralia.lookup.R;

import de.welralia.lookup.ui.activity.base.BaseActivity;

import unnamed.AlertDialogBuilder;

public class NotificationActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    private AlertDialog dialog;

    /**
     * Empty on purpose, so the base class's action bar setup is skipped for this screen.
     */
    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String message = getIntent().getStringExtra("EXTRA_NOTIFICATION_TEXT");

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(message);
        builder.setTitleResId(R.string.app_name);
        builder.setNeutralButton(2131821105, 2131231140, null);

        // Kept in a field so onDestroy can detach the listener and close it.
        dialog = builder.getDialog();
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    /**
     * Returns the intent without starting it; the key matches the one onCreate reads.
     */
    public static Intent createIntent(Context context, String message) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("EXTRA_NOTIFICATION_TEXT", message);
        return intent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * The dialog goes with the activity (as on rotation), without finishing it.
     */
    @Override
    protected void onDestroy() {
        // The listener is cleared before dismiss so onDismiss does not call finish while the
        // activity is being destroyed.
        dialog.setOnDismissListener(null);
        dialog.dismiss();
        super.onDestroy();
    }
}
