package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScrollListenerWrapper extends RecyclerView.OnScrollListener {
    private ImageLoader stateCallback;
    private final RecyclerView.OnScrollListener delegate;
    private final boolean pauseOnSettling;
    private final boolean pauseOnDragging;

    public ScrollListenerWrapper(ImageLoader stateCallback, boolean pauseOnSettling, boolean pauseOnDragging, RecyclerView.OnScrollListener delegate) {
        this.stateCallback = stateCallback;
        this.pauseOnSettling = pauseOnSettling;
        this.pauseOnDragging = pauseOnDragging;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // States 0, 1 and 2 are RecyclerView idle, dragging and settling. Idle always resumes; the
        // other two pause only when their flag is set.
        if (newState == 0) {
            this.stateCallback.resume();
        } else if (newState == 1) {
            if (this.pauseOnDragging) {
                this.stateCallback.pause();
            }
        } else if (newState == 2 && this.pauseOnSettling) {
            this.stateCallback.pause();
        }
        // The delegate is optional and is called after the loader's pause or resume.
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
