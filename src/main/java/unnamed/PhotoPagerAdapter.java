package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * The gallery's pages: one zoomable photo per image URI, loaded by the image loader. A tap on a
 * photo shows or hides the gallery's controls and tells the listener which it is now.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    public interface OnControlsToggledListener {
        void onControlsToggled(boolean shown);
    }

    private final List<String> images;
    private final OnControlsToggledListener listener;
    private boolean controlsShown = true;

    public PhotoPagerAdapter(List<String> images, OnControlsToggledListener listener) {
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /** The tabs' labels: 1, 2, ... */
    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position + 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photo = new PhotoView(container.getContext());
        photo.setOnViewTapListener((view, x, y) -> {
            controlsShown = !controlsShown;
            listener.onControlsToggled(controlsShown);
        });
        container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(images.get(position), photo);
        return photo;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
