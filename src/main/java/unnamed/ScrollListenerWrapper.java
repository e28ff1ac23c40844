/*
 * Pauses and resumes an image loader as a RecyclerView's scroll state changes, then forwards each
 * callback to an optional delegate listener, which may be null. The two flags choose whether
 * dragging and settling pause loading; reaching idle always resumes it.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScrollListenerWrapper extends RecyclerView.OnScrollListener {
    private ImageLoader imageLoader;
    private final RecyclerView.OnScrollListener delegate;
    private final boolean pauseOnSettling;
    private final boolean pauseOnDragging;

    public ScrollListenerWrapper(ImageLoader imageLoader, boolean pauseOnSettling, boolean pauseOnDragging, RecyclerView.OnScrollListener delegate) {
        this.imageLoader = imageLoader;
        this.pauseOnSettling = pauseOnSettling;
        this.pauseOnDragging = pauseOnDragging;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Idle always resumes; dragging and settling pause only when their flag is set.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.imageLoader.resume();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (this.pauseOnDragging) {
                this.imageLoader.pause();
            }
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING && this.pauseOnSettling) {
            this.imageLoader.pause();
        }
        // The delegate runs after the loader change, so it sees the loader already paused or
        // resumed.
        RecyclerView.OnScrollListener listener = this.delegate;
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.OnScrollListener listener = this.delegate;
        if (listener != null) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }
}
