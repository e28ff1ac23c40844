/*
 * Fetches the image of one page through the app's tracking service and exposes the progress as
 * observable state. requestPage registers a callback, asks the service for the page and switches
 * to loading. The callback accepts only the answer for this version and page, publishes a path or
 * an error on the main looper, and then unregisters; onCleared unregisters as well. Each state is
 * an immutable PageShareState that is replaced, never changed.
 */
package de.welralia.lookup.ui.fragment.pageshare;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.welralia.lookup.App;

import java.util.Objects;

import unnamed.AuthException;
import unnamed.ObservableState;
import unnamed.TrackingService;

class PageShareViewModel extends ViewModel {
    private final long versionId;
    private final int pageNumber;
    private final ObservableState<PageShareState> state = new ObservableState<>();

    /**
     * Results are handed to the main looper through the handler before the state is set, so the
     * state changes only on the main thread, whatever thread the service calls back on. The
     * listener is removed after the first matching answer, which makes each request one-shot.
     */
    private TrackingService.TrackingCallback listener = new TrackingService.TrackingCallback() {
        private void postError(AuthException err) {
            PageShareState state = new PageShareState(false, null, err);
            PageShareViewModel.this.state.setValue(state);
        }

        private void postPath(String localPath) {
            PageShareState state = new PageShareState(false, localPath, null);
            PageShareViewModel.this.state.setValue(state);
        }

        @Override
        public void onImageSaved(long versionId, int pageNumber, String localPath) {
            if (isCurrentPage(versionId, pageNumber)) {
                runOnMain(() -> postPath(localPath));
                stopListening();
            }
        }

        @Override
        public void onImageFailed(long versionId, int pageNumber, AuthException err) {
            if (isCurrentPage(versionId, pageNumber)) {
                runOnMain(() -> postError(err));
                stopListening();
            }
        }
    };

    private Handler handler;

    /**
     * The service is asked for pageNumber + 1, so answers are matched against that shifted number.
     * For pageNumber 4 the request is for page 5, and only a callback with page 5 and the same
     * version id is accepted.
     */
    private boolean isCurrentPage(long versionId, int pageNumber) {
        return versionId == PageShareViewModel.this.versionId && pageNumber == this.pageNumber + 1;
    }

    private void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    PageShareViewModel(long versionId, int pageNumber) {
        this.handler = new Handler(Looper.getMainLooper());
        this.versionId = versionId;
        this.pageNumber = pageNumber;
        // No loading flag, no path and no error is the one state isIdle accepts; the dialog uses
        // it to decide whether to request the page.
        state.setValue(new PageShareState(false, null, null));
    }

    private void startListening() {
        App.getTrackingService().addListener(listener);
    }

    private void stopListening() {
        App.getTrackingService().removeListener(listener);
    }

    private TrackingService getPageService() {
        return App.getTrackingService();
    }

    public LiveData<PageShareState> getState() {
        return state;
    }

    PageShareState getCurrentState() {
        PageShareState state = this.state.getValue();
        Objects.requireNonNull(state);
        return state;
    }

    @Override
    protected void onCleared() {
        stopListening();
    }

    /**
     * Listening starts before the request, so an answer sent while requestPageImage is still
     * running is not missed.
     */
    void requestPage() {
        startListening();
        getPageService().requestPageImage(this.versionId, this.pageNumber + 1);
        // An answer that arrived during the request was posted to the main looper. It is therefore
        // applied after this loading state and is not overwritten by it.
        state.setValue(new PageShareState(true, null, null));
    }

    /**
     * Produced only by the constructor, requestPage and the callback's two helpers, so each state
     * is idle, loading, a path or an error.
     */
    public static class PageShareState {
        final boolean isLoading;
        final String pagePath;
        final AuthException error;


        private PageShareState(boolean loading, String pagePath, AuthException error) {
            this.isLoading = loading;
            this.pagePath = pagePath;
            this.error = error;
        }

        boolean isIdle() {
            return !isLoading && pagePath == null && error == null;
        }
    }
}
