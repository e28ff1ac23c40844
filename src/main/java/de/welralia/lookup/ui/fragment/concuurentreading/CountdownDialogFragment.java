/*
 * Shows a modal countdown to an absolute end time, formatting the remaining minutes and seconds
 * with a caller-supplied string resource. A LiveData ticks once per second on the main thread
 * while the view observes it. At zero it opens a terminating dialog and dismisses itself. Pause
 * and cancel both send the task to the background, and only Pause also dismisses. End stops the
 * concurrent reading manager and leaves this dialog open.
 */
package de.welralia.lookup.ui.fragment.concuurentreading;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

public class CountdownDialogFragment extends DialogFragment
{
    /**
     * Emits whole seconds left and ticks only while it has active observers, so a stopped or
     * destroyed view halts the handler loop.
     */
    private static class CountdownTimerLiveData extends LiveData<Long>
    {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final long endTimeMillis;

        public CountdownTimerLiveData(long endTimeMillis)
        {
            super();
            this.endTimeMillis = endTimeMillis;
            // Seeds a value at once so the first observer gets a reading before any tick runs.
            setValue(computeRemainingSeconds());
        }

        private long computeRemainingSeconds()
        {
            // Integer division floors, so 2.9 s left reads as 2, and end times already past clamp
            // to 0 instead of going negative.
            return Math.max(0, (endTimeMillis - System.currentTimeMillis()) / 1000);
        }

        private long refreshRemainingSeconds()
        {
            long remaining = computeRemainingSeconds();
            setValue(remaining);
            return remaining;
        }

        private final Runnable ticker = new Runnable()
        {
            @Override
            public void run()
            {
                // Reschedules only while time remains, so the loop ends right after publishing 0.
                if (refreshRemainingSeconds() > 0)
                {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        @Override
        protected void onActive()
        {
            // Each activation starts a fresh chain, and onInactive removes any pending tick so two
            // loops never run together.
            handler.post(ticker);
        }

        @Override
        protected void onInactive()
        {
            handler.removeCallbacks(ticker);
        }
    }

    private static final String ARG_COUNTDOWN_END_TIME = "ARG_COUNTDOWN_END_TIME";
    private static final String ARG_COUNTDOWN_TEXT = "ARG_COUNTDOWN_TEXT";

    private CountdownTimerLiveData countdown;
    private TextView countdownText;

    private void onCountdownTick(int textId, long remainingSeconds)
    {
        updateCountdownText(textId, remainingSeconds);

        if (remainingSeconds <= 0L)
        {
            // Passes the activity's fragment manager so the terminating dialog outlives this one,
            // which is dismissed right after.
            showTerminatingDialog();
        }
    }

    private void updateCountdownText(int textId, long remainingSeconds)
    {
        // For example, 125 seconds gives minutes 2 and seconds 5, passed as the two format
        // arguments of textId.
        long minutes = remainingSeconds / 60;
        long seconds = remainingSeconds % 60;
        String countdownContent = getString(textId, minutes, seconds);
        countdownText.setText(countdownContent);
    }

    private void showTerminatingDialog()
    {
        TerminatingDialogFragment.show(
            getString(R.string.reading_end_title),
            getString(R.string.reading_end_message),
            requireActivity().getSupportFragmentManager()
        );
        dismiss();
    }

    private void onPauseClicked(View view)
    {
        pauseReading();
        dismiss();
    }

    private void onEndClicked(View view)
    {
        // Unlike Pause, this does not dismiss the dialog.
        endReading();
    }

    /**
     * Stores the end time and the format resource in the arguments so both survive fragment
     * recreation. textId must be a format string that takes two numbers: minutes, then seconds.
     */
    public static void showCountdown(long endTimeMillis, int textId, FragmentManager manager)
    {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_COUNTDOWN_END_TIME, endTimeMillis);
        arguments.putInt(ARG_COUNTDOWN_TEXT, textId);

        CountdownDialogFragment fragment = new CountdownDialogFragment();
        fragment.setArguments(arguments);
        fragment.show(manager, "CountdownDialogFragment");
    }

    private void endReading()
    {
        App.getConcurrentReadingManager().stop();
    }

    private void pauseReading()
    {
        requireActivity().moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_MaterialComponents_ActionBar_Dialog);

        Bundle arguments = requireArguments();

        // A missing end time reads as 0, which produces an already finished countdown.
        long endTimeMillis = arguments.getLong(ARG_COUNTDOWN_END_TIME);
        // Built from the stored absolute end time, so a recreated fragment resumes the countdown
        // without losing time.
        countdown = new CountdownTimerLiveData(endTimeMillis);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_fragment_reading_countdown, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        countdownText = view.findViewById(R.id.countdownText);
        view.findViewById(R.id.btnEndReading).setOnClickListener(this::onEndClicked);
        view.findViewById(R.id.btnPauseReading).setOnClickListener(this::onPauseClicked);

        Bundle arguments = requireArguments();
        final int textId = arguments.getInt(ARG_COUNTDOWN_TEXT);
        // Bound to the view lifecycle, so ticks stop once the view is destroyed and countdownText
        // is never touched afterwards.
        countdown.observe(getViewLifecycleOwner(), (Long remainingSeconds) -> onCountdownTick(textId, remainingSeconds));
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // A back press or outside touch acts like Pause, sending the task to the background.
        pauseReading();
    }
}
