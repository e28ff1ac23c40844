/*
 * Holds app-wide pen and text settings in one instance. init creates that instance and fills it
 * from shared preferences, and savePreferences writes it back. Two pen slots each keep a color, a
 * thickness and an opacity. drawingType picks which slot the public drawing getters and setters
 * use, so callers set the type before they read or change a value. Most public setters announce a
 * change with an ACTION_GA_CHANGED local broadcast; setVisible and setDrawingType change state
 * without one. init must run before getInstance, which otherwise returns null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.welralia.lookup.R;

/**
 * Drawing settings.
 */
public class DrawingSettings {
    /**
     * Singleton instance.
     */
    private static DrawingSettings instance;
    /**
     * Preferences name.
     */
    private static String preferencesName;
    /**
     * Drawing type.
     */
    private GaTools.GaTool drawingType = GaTools.GaTool.DRAWING_1;
    /**
     * Pen slot one values, used when drawingType is DRAWING_1. The constructor sets defaults,
     * which loadPreferences may replace.
     */
    private int drawing1Color;
    private int drawing1Thickness;
    private int drawing1Opacity;
    /**
     * Pen slot two values, used when drawingType is DRAWING_2.
     */
    private int drawing2Color;
    private int drawing2Thickness;
    private int drawing2Opacity;
    /**
     * Text settings are single values shared by every drawing type and are not routed through
     * drawingType.
     */
    private int textFontColor;
    private int textFontSize;
    private int textFillColor;

    /**
     * Text frame color.
     */
    private int textFrameColor;
    /**
     * Text frame thickness.
     */
    private int textFrameThickness;
    /**
     * Is visible.
     */
    private boolean visible;
    /**
     * Local broadcast manager.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Init default settings.
     *
     * @param context App context.
     */
    private DrawingSettings(Context context) {
        // Kept so the setters can broadcast changes without being given a context.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // Defaults only. loadPreferences then overwrites any field that has a saved value, so
        // these stay in effect only for keys never saved.
        drawing1Color = ContextCompat.getColor(context, R.color.gbwa_default_drawing1Color);
        drawing2Color = ContextCompat.getColor(context, R.color.gbwa_default_drawing2Color);
        // Both thickness defaults are 1 and both opacity defaults are 100. No setter checks these
        // values against a range.
        drawing2Thickness = 1;
        drawing1Thickness = 1;
        drawing2Opacity = 100;
        drawing1Opacity = 100;
        textFontSize = 10;
        // The default text color reuses the pen slot one default color resource.
        textFontColor = ContextCompat.getColor(context, R.color.gbwa_default_drawing1Color);
        // Transparent, so text has no fill until one is chosen.
        textFillColor = Color.TRANSPARENT;
        textFrameColor = ContextCompat.getColor(context, R.color.gbwa_default_textFrameColor);
        textFrameThickness = 1;
        visible = true;
    }

    /**
     * Set drawing 2 thickness.
     */
    private void setDrawing2Thickness(int drawing2Thickness) {
        this.drawing2Thickness = drawing2Thickness;
    }

    /**
     * Set drawing 1 thickness.
     */
    private void setDrawing1Thickness(int drawing1Thickness) {
        this.drawing1Thickness = drawing1Thickness;
    }

    private void setDrawing2Opacity(int drawing2Opacity) {
        this.drawing2Opacity = drawing2Opacity;
    }

    private int getDrawing2Thickness() {
        return drawing2Thickness;
    }

    private int getDrawing1Thickness() {
        return drawing1Thickness;
    }

    /**
     * Set drawing 2 color.
     */
    private void setDrawing2Color(int drawing2Color) {
        this.drawing2Color = drawing2Color;
    }

    private int getDrawing2Opacity() {
        return drawing2Opacity;
    }

    /**
     * Get drawing 1 opacity.
     */
    private int getDrawing1Opacity() {
        return drawing1Opacity;
    }

    /**
     * Get drawing 2 color.
     */
    private int getDrawing2Color() {
        return drawing2Color;
    }

    /**
     * Get drawing 1 color.
     */
    private int getDrawing1Color() {
        return drawing1Color;
    }

    /**
     * Set drawing 1 color.
     */
    private void setDrawing1Color(int drawing1Color) {
        this.drawing1Color = drawing1Color;
    }

    /**
     * Set drawing 1 opacity.
     */
    private void setDrawing1Opacity(int drawing1Opacity) {
        this.drawing1Opacity = drawing1Opacity;
    }

    /**
     * Get DrawingSettings instance.
     */
    public static DrawingSettings getInstance() {
        // Null until init is called. Each init call replaces the instance, so references taken
        // earlier keep pointing at the old object.
        return instance;
    }

    /**
     * Init DrawingSettings instance.
     */
    public static void init(Context context) {
        // The name must be set before loadPreferences runs, because that method opens the
        // preferences file by this static name.
        instance = new DrawingSettings(context);
        // Built from the package name, so each app package uses its own preferences file.
        preferencesName = context.getPackageName() + "GA_PREFERENCES_FILE_KEY";
        instance.loadPreferences(context);
    }

    /**
     * Set drawing type.
     */
    public void setDrawingType(GaTools.GaTool drawingType) {
        // No broadcast is sent here. From now on the drawing getters and setters act on the newly
        // chosen slot.
        this.drawingType = drawingType;
    }

    /**
     * Get drawing thickness.
     */
    public int getDrawingThickness() {
        // Any drawing type other than the two pen slots reads as 0.
        switch (drawingType) {
            case DRAWING_1:
                return getDrawing1Thickness();
            case DRAWING_2:
                return getDrawing2Thickness();
            default:
                return 0;
        }
    }

    /**
     * Set drawing thickness.
     */
    public void setDrawingThickness(int drawingThickness) {
        // For any other drawing type no value is stored, but the broadcast below is still sent.
        switch (drawingType) {
            case DRAWING_1:
                setDrawing1Thickness(drawingThickness);
                break;
            case DRAWING_2:
                setDrawing2Thickness(drawingThickness);
                break;
        }
        // Listeners are told of the change only after the slot value is stored.
        broadcastManager.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Set drawing opacity.
     */
    public void setDrawingOpacity(int drawingOpacity) {
        switch (drawingType) {
            case DRAWING_1:
                setDrawing1Opacity(drawingOpacity);
                break;
            case DRAWING_2:
                setDrawing2Opacity(drawingOpacity);
                break;
        }
        broadcastManager.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Set drawing color.
     */
    public void setDrawingColor(int drawingColor) {
        switch (drawingType) {
            case DRAWING_1:
                setDrawing1Color(drawingColor);
                break;
            case DRAWING_2:
                setDrawing2Color(drawingColor);
                break;
        }
        broadcastManager.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Get drawing opacity.
     */
    public int getDrawingOpacity() {
        // Uses the same slot routing and 0 fallback as getDrawingThickness.
        switch (drawingType) {
            case DRAWING_1:
                return getDrawing1Opacity();
            case DRAWING_2:
                return getDrawing2Opacity();
            default:
                return 0;
        }
    }

    /**
     * Get drawing color.
     */
    public int getDrawingColor() {
        switch (drawingType) {
            case DRAWING_1:
                return getDrawing1Color();
            case DRAWING_2:
                return getDrawing2Color();
            default:
                return 0;
        }
    }

    /**
     * Get drawing type.
     */
    public GaTools.GaTool getDrawingType() {
        return drawingType;
    }

    /**
     * Get text frame color.
     */
    public int getTextFrameColor() {
        return textFrameColor;
    }

    /**
     * Set text frame color.
     */
    public void setTextFrameColor(int textFrameColor) {
        this.textFrameColor = textFrameColor;
        // The broadcast carries no extras, so receivers must read the new value back from this
        // instance.
        broadcastManager.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Get text frame thickness.
     */
    public int getTextFrameThickness() {
        return textFrameThickness;
    }

    /**
     * Set text frame thickness.
     */
    public void setTextFrameThickness(int textFrameThickness) {
        this.textFrameThickness = textFrameThickness;
        broadcastManager.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Get visibility flag.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Set visibility flag.
     */
    public void setVisible(boolean visible) {
        // Unlike the other setters, this one sends no broadcast.
        this.visible = visible;
    }

    /**
     * Get text fill color.
     */
    public int getTextFillColor() {
        return textFillColor;
    }

    /**
     * Set text fill color.
     */
    public void setTextFillColor(int textFillColor) {
        this.textFillColor = textFillColor;
        broadcastManager.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Get text font size.
     */
    public int getTextFontSize() {
        return textFontSize;
    }

    /**
     * Set text font size.
     */
    public void setTextFontSize(int textFontSize) {
        // The size is stored as a plain int, with no unit or range enforced here.
        this.textFontSize = textFontSize;
        broadcastManager.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Get text font color.
     */
    public int getTextFontColor() {
        return textFontColor;
    }

    /**
     * Set text font color.
     */
    public void setTextFontColor(int textFontColor) {
        this.textFontColor = textFontColor;
        broadcastManager.sendBroadcast(new Intent("ACTION_GA_CHANGED"));
    }

    /**
     * Load settings from preferences.
     */
    private void loadPreferences(Context context) {
        // Each key must match the key written in savePreferences. A missing key keeps the value the
        // field already holds, which is the constructor default at init.
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.drawing1Color = preferences.getInt("GA_PREFS_DRAWING1_COLOR", this.drawing1Color);
        this.drawing2Color = preferences.getInt("GA_PREFS_DRAWING2_COLOR", this.drawing2Color);
        this.drawing1Thickness = preferences.getInt("GA_PREFS_DRAWING1_THICKNESS", this.drawing1Thickness);
        this.drawing2Thickness = preferences.getInt("GA_PREFS_DRAWING2_THICKNESS", this.drawing2Thickness);
        this.drawing1Opacity = preferences.getInt("GA_PREFS_DRAWING1_OPACITY", this.drawing1Opacity);
        this.drawing2Opacity = preferences.getInt("GA_PREFS_DRAWING2_OPACITY", this.drawing2Opacity);
        this.textFontColor = preferences.getInt("GA_PREFS_TEXT_FONT_COLOR", this.textFontColor);
        this.textFontSize = preferences.getInt("GA_PREFS_TEXT_FONT_SIZE", this.textFontSize);
        this.textFillColor = preferences.getInt("GA_PREFS_TEXT_FILL_COLOR", this.textFillColor);
        this.textFrameThickness = preferences.getInt("GA_PREFS_TEXT_FRAME_THICKNESS", this.textFrameThickness);
        this.textFrameColor = preferences.getInt("GA_PREFS_TEXT_FRAME_COLOR", this.textFrameColor);
        // This is the only boolean setting. It is read with getBoolean to match the putBoolean in
        // savePreferences.
        this.visible = preferences.getBoolean("GA_PREFS_IS_VISIBLE", this.visible);
    }

    /**
     * Save settings to preferences.
     */
    public void savePreferences(Context context) {
        // Writes to the same file that loadPreferences reads, using the name set by init.
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Each key must match the one read in loadPreferences. drawingType is neither saved nor
        // loaded, so it is back to DRAWING_1 after every init.
        editor.putInt("GA_PREFS_DRAWING1_COLOR", this.drawing1Color);
        editor.putInt("GA_PREFS_DRAWING2_COLOR", this.drawing2Color);
        editor.putInt("GA_PREFS_DRAWING1_THICKNESS", this.drawing1Thickness);
        editor.putInt("GA_PREFS_DRAWING2_THICKNESS", this.drawing2Thickness);
        editor.putInt("GA_PREFS_DRAWING1_OPACITY", this.drawing1Opacity);
        editor.putInt("GA_PREFS_DRAWING2_OPACITY", this.drawing2Opacity);
        editor.putInt("GA_PREFS_TEXT_FONT_COLOR", this.textFontColor);
        editor.putInt("GA_PREFS_TEXT_FONT_SIZE", this.textFontSize);
        editor.putInt("GA_PREFS_TEXT_FILL_COLOR", this.textFillColor);
        editor.putInt("GA_PREFS_TEXT_FRAME_THICKNESS", this.textFrameThickness);
        editor.putInt("GA_PREFS_TEXT_FRAME_COLOR", this.textFrameColor);
        editor.putBoolean("GA_PREFS_IS_VISIBLE", this.visible);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failures.
        editor.apply();
    }
}
