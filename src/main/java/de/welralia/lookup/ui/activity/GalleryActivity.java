/*
 * Shows a full-screen pager over a list of image strings passed with a start index. A tab strip
 * linked to the pager is shown only when there is more than one image, and the adapter can hide or
 * show it through a callback.
 */
package de.welralia.lookup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import de.welralia.lookup.ui.view.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoPagerAdapter;

public class GalleryActivity extends FragmentActivity {

    /**
     * Tabs show only when the adapter reports true and there are at least two images. Three images
     * with false hides them, and one image with true also hides them.
     */
    private static void updateTabVisibility(TabLayout tabLayout, List<String> images, boolean animated) {
        final boolean enableTabs = images.size() > 1;

        tabLayout.setVisibility(animated && enableTabs ? View.VISIBLE : View.GONE);
    }

    public static void start(Context context, List<String> items, int position) {
        Intent intent = new Intent(context, GalleryActivity.class);
        // Wrapped in an ArrayList so the list can be written to the intent and read back with
        // getStringArrayListExtra.
        intent.putExtra("EXTRA_ITEMS", new ArrayList<>(items));
        intent.putExtra("EXTRA_INDEX", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492896);

        final List<String> images = getIntent().getStringArrayListExtra("EXTRA_ITEMS");
        final int imagePosition = getIntent().getIntExtra("EXTRA_INDEX", 0);

        PhotoViewPager viewPager = findViewById(2131296398);
        TabLayout tabLayout = findViewById(2131296397);
        tabLayout.setupWithViewPager(viewPager);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(images, animated -> {
            updateTabVisibility(tabLayout, images, animated);
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(imagePosition);

        // Sets the starting visibility before any adapter callback has fired.
        tabLayout.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
    }

}
