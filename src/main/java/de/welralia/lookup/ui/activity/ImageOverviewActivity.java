/*
 * Shows a single image from the URI extra using Universal Image Loader, with a progress view while
 * it loads. On failure an error dialog appears, and closing it ends the screen; a cancelled load
 * ends the screen at once.
 */
package de.welralia.lookup.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.AlertDialogBuilder;

public class ImageOverviewActivity extends FragmentActivity {

    private ImageView imageView;
    private View progressView;

    /**
     * Shaped to fit the dismiss listener; it only finishes the given activity.
     */
    private static void finishActivity(Activity activity, DialogInterface dialog) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);
        imageView = findViewById(2131296850);
        progressView = findViewById(2131297439);

        final String uri = getIntent().getStringExtra("EXTRA_IMAGE_URI");

        // Shown before the request, then hidden by each finishing callback: complete, failed or
        // cancelled.
        progressView.setVisibility(View.VISIBLE);
        final Activity activity = this;

        ImageLoader.getInstance().displayImage(uri, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {

            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                // INVISIBLE rather than GONE keeps the progress view's layout space.
                progressView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                progressView.setVisibility(View.INVISIBLE);

                AlertDialogBuilder builder = new AlertDialogBuilder(
                        activity);
                builder.setTitleResId(
                        2131821044).setMessageResId(
                        2131821045);
                builder.setNegativeButton(
                        2131821105, 2131231140,
                        null);

                // Any dismissal, including the negative button, finishes the activity, so a failed
                // image never leaves an empty screen behind.
                builder.setDismissListener(dialog -> finishActivity(activity, dialog));

                AlertDialog dlg = builder.getDialog();
                dlg.show();
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                progressView.setVisibility(View.INVISIBLE);
                activity.finish();
            }
        });
    }

}
