/*
 * Shows the splash layout and, two seconds after each start, opens LibraryActivity with the
 * incoming data URI and extras. If external files storage is unavailable, a toast is shown and the
 * activity finishes.
 */
package de.welralia.lookup.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;

public class SplashActivity extends Activity {

    private Handler handler;

    private Runnable launchRunnable = this::launchLibrary;

    private void launchLibrary() {
        Intent intent = new Intent(this, LibraryActivity.class);
        // The data URI is forwarded only when the app was not relaunched from recents, so an old
        // link is not replayed on reopening.
        if (getIntent().getData() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            intent.setData(getIntent().getData());
        }
        if (getIntent().getExtras() != null) {
            // All incoming extras are copied, so anything the launcher or a notification passed in
            // reaches the library screen.
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492903);
        handler = new Handler();

        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir == null) {
            Toast.makeText(this, 2131821099, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on every start and removed on stop, so leaving within two seconds cancels the
        // launch, and coming back starts the full delay again.
        handler.postDelayed(launchRunnable, 2000);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(launchRunnable);
        super.onStop();
    }
}
