/*
 * Converts a ZXing BitMatrix into an Android Bitmap. Each set cell becomes the style's foreground
 * color and each unset cell its background color, using the style's bitmap config.
 */
package unnamed;

import android.graphics.Bitmap;
import com.google.zxing.common.BitMatrix;

public class BitmapRenderer {
    private static final BitmapStyle defaultPalette = new BitmapStyle();

    public static Bitmap renderBitmap(BitMatrix matrix, BitmapStyle style) {
        final int bgColor = style.getBackgroundColor();
        final int fgColor = style.getForegroundColor();

        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        // One int per pixel in row-major order, so a 100 by 100 matrix fills 10,000 entries.
        final int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            final int rowOffset = y * width;
            for (int x = 0; x < width; x++) {
                final int color = matrix.get(x, y) ? fgColor : bgColor;
                pixels[rowOffset + x] = color;
            }
        }

        final Bitmap result = Bitmap.createBitmap(width, height, style.bitmapConfig());
        // The stride equals width because the buffer has no padding between rows.
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
