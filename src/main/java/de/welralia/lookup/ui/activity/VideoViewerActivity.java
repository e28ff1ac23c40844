/*
 * Plays a video whose URI arrives as the string extra EXTRA_VIDEO_URI, showing a loading indicator
 * until the player is prepared. The playback position and whether to keep playing are held in
 * savedPosition and shouldPlay. onPause captures them, and onResume and the prepared callback
 * reapply them. onSaveInstanceState and onCreate carry them across recreation. A playback error
 * hides the indicator and shows a dialog, and dismissing that dialog closes the activity.
 */
package de.welralia.lookup.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import de.welralia.lookup.R;

import unnamed.AlertDialogBuilder;

public class VideoViewerActivity extends Activity {

	/**
	 * Starts true so that a first launch, with no saved state, plays as soon as the video is
	 * prepared.
	 */
	private boolean shouldPlay = true;

	private VideoView videoView;
	private int      savedPosition;
	private View     loadingView;

	private void onErrorDialogDismissed(DialogInterface dialog) {
		finish();
	}

	/**
	 * Returning true marks the error as handled, so VideoView does not show its own error dialog
	 * on top of this one.
	 */
	private boolean onVideoError(MediaPlayer mp, int what, int extra) {
		loadingView.setVisibility(View.INVISIBLE);
		new AlertDialogBuilder(this)
				.setTitleResId(R.string.videoviewer_errordialog_title)
				.setMessageResId(R.string.videoviewer_errordialog_message)
				.setNegativeButton(R.string.ok, R.drawable.ic_small_ok, null)
				.setDismissListener(dialog -> onErrorDialogDismissed(dialog))
				.getDialog().show();
		return true;
	}

	private void startPlayback(MediaPlayer mp) {
		loadingView.setVisibility(View.INVISIBLE);
		// A position of 0 means start from the beginning, so no seek is issued; after a pause at
		// 12000 ms this seeks back to 12000.
		if (savedPosition > 0) videoView.seekTo(savedPosition);
		if (shouldPlay) videoView.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoviewer_activity);

        videoView = findViewById(R.id.videoview);
        videoView.setMediaController(new MediaController(this));

		loadingView = findViewById(R.id.loading_indicator);

        // Both listeners are registered before setVideoURI starts preparing the video, so neither
        // the prepared nor the error callback can be missed.
        videoView.setOnErrorListener((mp, what, extra) -> onVideoError(mp, what, extra));
        videoView.setOnPreparedListener(mp -> startPlayback(mp));

		loadingView.setVisibility(View.VISIBLE);
		String uriDefinition = getIntent().getStringExtra("EXTRA_VIDEO_URI");
		if (uriDefinition != null) videoView.setVideoURI(Uri.parse(uriDefinition));
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("STATE_PROGRESS"))
				savedPosition = savedInstanceState.getInt("STATE_PROGRESS");
			if (savedInstanceState.containsKey("STATE_IS_PLAYING"))
				shouldPlay = savedInstanceState.getBoolean("STATE_IS_PLAYING");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is read before pausing, and the playing flag decides whether onResume and
		// the prepared callback restart playback.
		savedPosition = videoView.getCurrentPosition();
		if (videoView.isPlaying()) {
			shouldPlay = true;
			videoView.pause();
		} else {
			shouldPlay = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.seekTo(savedPosition);
		// starting the video is done asynchronously, as soon as the video view is ready.
		if (shouldPlay)
			videoView.start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a positive position is stored, so at the very start the key is absent and onCreate
		// keeps savedPosition at 0.
		if (videoView.getCurrentPosition() > 0)
			outState.putInt("STATE_PROGRESS", videoView.getCurrentPosition());
		outState.putBoolean("STATE_IS_PLAYING", shouldPlay);
	}
}
