/*
 * Immutable result of loading an image. It always refers to its request, which the constructor
 * checks for null. The bitmap and the exception are nullable, and a flag tells whether the image
 * came from a cache.
 */
package unnamed;

import com.facebook.internal.ImageRequest;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

/**
 * The outcome of loading an image for a request.
 */
public final class ImageResult {
    private final Bitmap bitmap;
    private final ImageRequest request;
    private final Exception exception;
    private final boolean fromCache;

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final Exception getException() {
        return this.exception;
    }

    public final ImageRequest getRequest() {
        return this.request;
    }

    public final boolean isFromCache() {
        return this.fromCache;
    }

    public ImageResult(ImageRequest request, Exception exception, boolean fromCache, Bitmap bitmap) {
        super();
        Intrinsics.checkNotNullParameter(request, "request");
        this.request = request;
        this.exception = exception;
        this.fromCache = fromCache;
        this.bitmap = bitmap;
    }

}
