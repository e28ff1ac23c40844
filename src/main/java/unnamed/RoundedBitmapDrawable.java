/*
 * Paints a bitmap as a rounded rectangle through a BitmapShader set to clamp at the bitmap's
 * edges. Each draw call asks the subclass's applyGravity for the destination rectangle inside the
 * current bounds. It then maps the whole bitmap onto that rectangle with the shader matrix and
 * fills it using the corner radius. Alpha and the color filter are stored on the one shared paint,
 * and each setter requests a redraw.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.Gravity;

/** Draws a bitmap filling its bounds (gravity FILL) with rounded corners; subclasses place it by gravity. */
abstract class RoundedBitmapDrawable extends android.graphics.drawable.Drawable {
    final Bitmap bitmap;
    final Rect destRect = new Rect();
    private final RectF destRectF = new RectF();
    /**
     * The shader is attached in the constructor, so draw can call paint.getShader() without
     * checking for null; filtering smooths the bitmap when the matrix scales it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private float cornerRadius;

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        this.bitmap = bitmap;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** Places a width x height box inside inBounds by gravity, into outBounds. */
    abstract void applyGravity(int gravity, int width, int height, Rect inBounds, Rect outBounds);

    /** Recomputes destRect from the current bounds. */
    void updateDestRect() {
        applyGravity(Gravity.FILL, bitmap.getWidth(), bitmap.getHeight(), getBounds(), destRect);
        destRectF.set(destRect);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        updateDestRect();
        // FILL scales each axis on its own, so the aspect ratio is not kept: a 100x50 bitmap drawn
        // into a 200x200 rectangle is scaled by 2 in x and by 4 in y.
        shaderMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), destRectF,
                Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(shaderMatrix);
        canvas.drawRoundRect(destRectF, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave parts of the bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
