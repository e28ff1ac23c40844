package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Specifies styles of generated bitmap.
 *
 */
public class BitmapStyle {
    /** Background color. */
    private final int backgroundColor;
    /** Foreground color. */
    private final int foregroundColor;

    /**
     * Default constructor.
     */
    public BitmapStyle() {
        // Defaults to a white background with a black foreground.
        this(Color.WHITE, Color.BLACK);
    }

    /**
     * Creates style.
     *
     * @param backgroundColor  background color
     * @param foregroundColor  foreground color
     */
    public BitmapStyle(int backgroundColor, int foregroundColor) {
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
    }

    /**
     * Gets config.
     *
     * @return bitmap config
     */
    Bitmap.Config bitmapConfig() {
        // Always ARGB_8888 (4 bytes per pixel with alpha), whatever colors are set.
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Gets foreground color.
     *
     * @return foreground color
     */
    public int getForegroundColor() {
        return foregroundColor;
    }

    /**
     * Gets background color.
     *
     * @return background color
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }
}
