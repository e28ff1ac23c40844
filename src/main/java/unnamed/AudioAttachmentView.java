/*
 * List item view that plays one audio attachment and shows the elapsed time on a Chronometer and a
 * SeekBar. All instances share one static MediaPlayer and a static list of views, registered in
 * onViewCreated and removed in onRecycle. A tap on the play button toggles playback. Starting
 * broadcasts onFileChanged to every registered view, and each view whose file reference differs
 * stops and releases the shared player before a new one is prepared. Chronometer ticks then move
 * the label and the bar until completion or a stop resets them.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Chronometer;
import android.widget.SeekBar;

import de.welralia.lookup.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioAttachmentView extends BaseItemView implements AudioListener, Chronometer.OnChronometerTickListener, MediaPlayer.OnCompletionListener {


    /**
     * Shared by all views: a stop in any view releases and clears the player, whichever view
     * started it.
     */
    private static MediaPlayer player;
    private static List<AudioListener> activeViews = new ArrayList<>();
    private View playButton;
    private Chronometer timer;
    private SeekBar progressBar;
    /**
     * Per-view flag. togglePlayback checks the play button's selected state instead.
     */
    private boolean playing = false;

    protected AudioAttachmentView(PdfHost host, AttachmentAdapter adapter, AnnotationItem.ContentItem item) {
        super(host, adapter, item);
    }

    @Override
    public void onFileChanged(File playingFile) {
        // Compares file references, not paths. A view showing the announced file keeps its state.
        if (getFile() != playingFile) {
            stopPlayback();
        }
    }

    private void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        resetViews();
        playing = false;
    }

    @Override
    public int getLayoutResId() {
        return 2131820745;
    }

    @Override
    public void onViewCreated(View convertView) {
        super.onViewCreated(convertView);
        bindViews(convertView);
        setupListeners();
        activeViews.add(this);
    }

    @Override
    public void onRecycle() {
        stopPlayback();
        activeViews.remove(this);
    }

    private void bindViews(View convertView) {

        playButton = ViewUtils.findView(convertView, R.id.playAudio);
        timer = (Chronometer) ViewUtils.findView(convertView, R.id.timer);
        progressBar = (SeekBar) ViewUtils.findView(convertView, R.id.playProgerssBar);

    }

    private void setupListeners() {
        playButton.setOnClickListener(this);
        timer.setOnChronometerTickListener(this);

        // A view bound again while still marked playing resumes its timer and bar from the
        // player's position instead of clearing them.
        if (playing) {
            startTimer(player.getCurrentPosition());
        } else {
            resetViews();
        }
    }

    private void resetTimer() {
        startTimer(0);
    }

    /**
     * Needs a prepared player for its duration. Setting the base the given number of milliseconds
     * in the past makes the chronometer continue from there, e.g. 5000 starts the count at five
     * seconds.
     */
    private void startTimer(int position) {
        playButton.setSelected(true);
        progressBar.setMax(player.getDuration());
        progressBar.setProgress(position);
        timer.setBase(SystemClock.elapsedRealtime() - position);
        timer.setText(DateFormat.format("m:ss", position));
        timer.start();
    }

    private void resetViews() {
        // The null checks let this run before bindViews has set the views.
        if (playButton != null) {
            playButton.setSelected(false);
        }
        if (timer != null) {
            timer.stop();
            timer.setText("0:00");
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onChronometerTick(Chronometer chronoView) {
        // The milliseconds elapsed since the base serve both as the label and as the bar's
        // progress, whose maximum is the duration in milliseconds.
        long time = SystemClock.elapsedRealtime() - chronoView.getBase();
        chronoView.setText(DateFormat.format("m:ss", time));
        progressBar.setProgress((int) time);
    }

    private void notifyStarted() {
        for (AudioListener view : activeViews) {
            view.onFileChanged(getFile());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.playAudio:
                togglePlayback();
                break;
        }
    }

    private void togglePlayback() {
        if (!playButton.isSelected()) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    private void startPlayback() {
        // Other views are stopped first, so the shared player is released before
        // prepareMediaPlayer replaces it. If preparing fails, the player is null and neither the
        // timer nor playback starts.
        notifyStarted();
        prepareMediaPlayer();
        if (player == null) {
            return;
        }
        resetTimer();
        player.start();
        playing = true;
    }

    private void prepareMediaPlayer() {
        try {
            player = new MediaPlayer();
            player.setDataSource(getFile().getAbsolutePath());
            player.prepare();
            // Completion calls onCompletion, which stops and resets this view.
            player.setOnCompletionListener(this);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be read leaves no player, so nothing is played.
            player.release();
            player = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        stopPlayback();

    }
}
