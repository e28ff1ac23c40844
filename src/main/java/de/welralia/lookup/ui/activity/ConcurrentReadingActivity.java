/*
 * Base for activities that take part in concurrent reading, each tied to the single
 * ConcurrentReadingManager from App. The manager observes the activity lifecycle from onCreate,
 * each touch calls its activate, and its busy state LiveData refreshes the options menu. The
 * listener that turns countdown, stop and error events into dialogs or navigation is attached only
 * between onStart and onStop. Subclasses decide through shouldStopOnPause whether finishing clears
 * the reading version, and onPostCreate installs a retry task factory built on the same manager.
 */
package de.welralia.lookup.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.data.concurrentpaks.ConcurrentReadingManager;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.fragment.concuurentreading.CountdownDialogFragment;
import de.welralia.lookup.ui.fragment.concuurentreading.TerminatingDialogFragment;

import java.util.Objects;

import unnamed.AuthException;
import unnamed.DialogBuilder;
import unnamed.ReadingRetryTask;

public abstract class ConcurrentReadingActivity extends BaseActivity {

    private final ConcurrentReadingManager.Listener readingListener = new ConcurrentReadingManager.Listener() {
        @Override
        public void onCountdown(long seconds) {
            CountdownDialogFragment.showCountdown(seconds, R.string.next_path_info, ConcurrentReadingActivity.this.getSupportFragmentManager());
        }

        @Override
        public void onStopped() {
            // The version is cleared before navigating away; CLEAR_TOP with NEW_TASK then returns
            // to LibraryActivity.
            App.getConcurrentReadingManager().clearVersion();

            Intent intent = new Intent(ConcurrentReadingActivity.this, LibraryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public void onError(AuthException error) {

            // The two known messages get a terminating dialog with fixed text; any other message,
            // null included since equals is called on the literals, is shown as given in
            // ErrorDialogFragment.
            if ("offline".equals(error.getMessage())) {
                TerminatingDialogFragment.show(getString(R.string.error_failed_to_start),
                        getString(R.string.error_internet_connection_lost), getSupportFragmentManager());

            } else if ("no.concurrent.slot".equals(error.getMessage())) {
                TerminatingDialogFragment.show(getString(R.string.error_failed_to_start),
                        getString(R.string.the_account_is_used_on), getSupportFragmentManager());

            } else {
                ErrorDialogFragment.show(error.getMessage(), getSupportFragmentManager());
            }
        }
    };

    /**
     * Returns the manager's current busy flag; it throws if the LiveData holds no value yet.
     */
    public static boolean canReadConcurrently(ConcurrentReadingManager concurrentReadingManager) {
        return getCurrentReadingFlag(concurrentReadingManager);
    }

    protected abstract boolean shouldStopOnPause();

    protected void onVersionUpdate(Version version) {
        App.getConcurrentReadingManager().setVersion(version);
    }

    /**
     * The value is ignored; invalidating lets the options menu be rebuilt for the new state.
     */
    private void onReadingStateChanged(Boolean currentReading) {
        invalidateOptionsMenu();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reports activity to the manager before normal dispatch, whether or not a
        // view consumes it; the dispatch result is returned unchanged.
        App.getConcurrentReadingManager().activate();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(App.getConcurrentReadingManager());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ConcurrentReadingManager concurrentReadingManager = App.getConcurrentReadingManager();
        concurrentReadingManager.getBusyState().observe(this, this::onReadingStateChanged);

        // Each call of the factory creates a fresh ReadingRetryTask bound to the same manager.
        setRetryTaskFactory(() -> createRetryTask(concurrentReadingManager));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // reading must be stopped when the activity is finished completely
        if (isFinishing() && shouldStopOnPause()) {
            // Runs only when the activity is finishing and the subclass opts in; a pause for a
            // configuration change or another activity keeps the version.
            App.getConcurrentReadingManager().clearVersion();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Added here and removed in onStop, so events turn into dialogs or navigation only while
        // the activity is started.
        App.getConcurrentReadingManager().addListener(readingListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        App.getConcurrentReadingManager().removeListener(readingListener);
    }

    private static boolean getCurrentReadingFlag(ConcurrentReadingManager concurrentReadingManager) {
        Boolean currentReading = concurrentReadingManager.getBusyState().getValue();
        Objects.requireNonNull(currentReading);
        return currentReading;
    }

    private static BaseActivity.RetryHandler.Task createRetryTask(ConcurrentReadingManager concurrentReadingManager) {
        return new ReadingRetryTask(concurrentReadingManager);
    }

    public static class ErrorDialogFragment extends DialogFragment {

        private static final String ARG_ERROR_TEXT = "ARG_ERROR_TEXT";

        /**
         * The text travels in the arguments, so a dialog recreated by the fragment manager still
         * has it.
         */
        public static void show(String errorText, FragmentManager fm) {
            Bundle args = new Bundle();
            args.putString(ARG_ERROR_TEXT, errorText);

            ErrorDialogFragment result = new ErrorDialogFragment();
            result.setArguments(args);
            result.show(fm, "ErrorDialogFragment");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String errorMessage = requireArguments().getString(ARG_ERROR_TEXT);

            return DialogBuilder.create(requireContext(), errorMessage, -1)
                    .setPositiveButton(R.string.quit_reading, R.drawable.exit_reading, null)
                    .getDialog();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog, for example with back or a touch outside, stops concurrent
            // reading through the manager.
            super.onCancel(dialog);

            App.getConcurrentReadingManager().stop();
        }
    }
}
