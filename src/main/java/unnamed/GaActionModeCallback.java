/*
 * Runs the action mode for graphic annotation editing and passes every user choice to a Listener.
 * The listener must be set before the mode starts, because prepare, click and destroy call it with
 * no null check. The callback keeps the selected annotation, the live ActionMode (so refresh can
 * invalidate it) and the open settings dialog. The settings dialog is built in code from color
 * swatch rows and seek bars, and each control reports through a ValueSetter; the tool is null when
 * a selected annotation is being edited.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import de.welralia.lookup.R;
import unnamed.GaTools.GaTool;

/**
 * The action mode of graphic annotation editing: picks the tool, deletes, and opens the settings
 * of the selected annotation (or, with none, of the current tool's defaults) in a dialog.
 */
public class GaActionModeCallback implements ActionMode.Callback {

    public interface Listener {
        void onEditingClosed();

        void onToolChanged(GaTool oldValue, GaTool newValue);

        GaTool getCurrentTool();

        int getGaCount();

        boolean isMultiselectionActive();

        void onSettingsRequested();

        void onSettingsDismissed();

        void deleteAnnotations(GraphicAnnotation annotation);

        void onColorChanged(GaTool tool, int color);

        void onThicknessChanged(GaTool tool, int thickness);

        void onOpacityChanged(GaTool tool, int opacity);

        void onFontColorChanged(GaTool tool, int color);

        void onFontSizeChanged(GaTool tool, int size);

        void onFillColorChanged(GaTool tool, int color);

        void onFrameColorChanged(GaTool tool, int color);

        void onFrameThicknessChanged(GaTool tool, int thickness);
    }

    /**
     * One of the listener's setters: the tool whose default changes (null: the selected
     * annotation) and the value.
     */
    private interface ValueSetter {
        void set(GaTool tool, int value);
    }

    /**
     * Nine swatches; the fill color row adds a transparent tenth.
     */
    private static final int[] PALETTE = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800,
            Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};

    private final Context context;
    private Listener listener;
    private GraphicAnnotation annotation;
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode, so refresh does nothing
     * outside the mode.
     */
    private ActionMode actionMode;
    private AlertDialog settingsDialog;

    public GaActionModeCallback(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public GraphicAnnotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(GraphicAnnotation annotation) {
        this.annotation = annotation;
    }

    /**
     * Lets the action mode show the current tool and what can be deleted.
     */
    public void refresh() {
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        mode.getMenuInflater().inflate(R.menu.ga_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        GaTool tool = listener.getCurrentTool();
        for (GaTool t : GaTool.values()) {
            // Only the current tool's item is checked; a null tool leaves every item unchecked.
            menu.findItem(itemOf(t)).setChecked(t == tool);
        }
        // Same condition as openSettings' early return, so the item is enabled exactly when the
        // dialog would open.
        menu.findItem(R.id.ga_settings).setEnabled(annotation != null || (tool != null && tool.persistent));
        // Delete stays enabled with no selection when multiselection is active or any annotation
        // exists; deleteAnnotations then receives a null annotation.
        menu.findItem(R.id.ga_delete).setEnabled(annotation != null || listener.isMultiselectionActive() || listener.getGaCount() > 0);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ga_settings) {
            listener.onSettingsRequested();
        } else if (id == R.id.ga_delete) {
            listener.deleteAnnotations(annotation);
        } else {
            // The old tool is read before the listener switches it, so onToolChanged gets both
            // values.
            for (GaTool t : GaTool.values()) {
                if (itemOf(t) == id) {
                    listener.onToolChanged(listener.getCurrentTool(), t);
                }
            }
        }
        // Invalidating reruns onPrepareActionMode, which updates the checked tool and the enabled
        // states after any click.
        refresh();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Any open dialog is closed first, so it does not outlive editing.
        closeSettings();
        actionMode = null;
        listener.onEditingClosed();
    }

    private static int itemOf(GaTool tool) {
        switch (tool) {
            case DRAWING_1:
                return R.id.ga_tool_drawing_1;
            case DRAWING_2:
                return R.id.ga_tool_drawing_2;
            case TEXT:
                return R.id.ga_tool_text;
            case MULTISELECT:
                return R.id.ga_tool_multiselect;
            // Every tool not named above maps to the eraser item.
            default:
                return R.id.ga_tool_eraser;
        }
    }

    /**
     * Shows the settings of the selected annotation, or with none those of the current drawing or
     * text tool; other tools have none.
     */
    public void openSettings() {
        closeSettings();
        // With an annotation selected the tool stays null, so the setters change that annotation
        // rather than a tool's defaults.
        GaTool tool = annotation == null ? listener.getCurrentTool() : null;
        if (annotation == null && (tool == null || !tool.persistent)) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is half a swatch's size.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.ga_settings_swatch_size) / 2;
        layout.setPadding(padding, padding, padding, padding);
        DrawingSettings ds = DrawingSettings.getInstance();
        // Text settings appear for a selected text annotation, or with no selection when the TEXT
        // tool is current; everything else gets the drawing settings.
        if (annotation instanceof TextAnnotation || tool == GaTool.TEXT) {
            TextAnnotation text = annotation instanceof TextAnnotation ? (TextAnnotation) annotation : null;
            addColors(layout, R.string.ga_font_color, tool, listener::onFontColorChanged);
            addSeekBar(layout, R.string.ga_font_size, 6, 72, text != null ? text.getTextSize() : ds.getTextFontSize(), tool, listener::onFontSizeChanged);
            addColors(layout, R.string.ga_fill_color, tool, listener::onFillColorChanged);
            addColors(layout, R.string.ga_frame_color, tool, listener::onFrameColorChanged);
            addSeekBar(layout, R.string.ga_frame_thickness, 0, 10, text != null ? text.getBorderWidth() : ds.getTextFrameThickness(), tool, listener::onFrameThicknessChanged);
        } else {
            // With no selection the cast yields null, so thickness and opacity start from the
            // DrawingSettings defaults.
            HandDrawingAnnotation path = (HandDrawingAnnotation) annotation;
            addColors(layout, R.string.ga_color, tool, listener::onColorChanged);
            addSeekBar(layout, R.string.ga_thickness, 1, 30, path != null ? path.getStrokeWidth() : ds.getDrawingThickness(), tool, listener::onThicknessChanged);
            addSeekBar(layout, R.string.ga_opacity, 10, 100, path != null ? path.getOpacity() : ds.getDrawingOpacity(), tool, listener::onOpacityChanged);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        settingsDialog = new AlertDialog.Builder(context).setView(scrollView).create();
        // Runs on every dismissal, by the user or through closeSettings, so the listener always
        // hears that the dialog closed.
        settingsDialog.setOnDismissListener(dialog -> {
            settingsDialog = null;
            listener.onSettingsDismissed();
        });
        settingsDialog.show();
    }

    public void closeSettings() {
        if (settingsDialog != null) {
            AlertDialog dialog = settingsDialog;
            // The field is cleared before dismiss, so the state already shows no dialog while the
            // dismissal runs.
            settingsDialog = null;
            dialog.dismiss();
        }
    }

    private void addLabel(LinearLayout layout, int label) {
        TextView textView = new TextView(context);
        textView.setText(label);
        layout.addView(textView);
    }

    /**
     * A row of color swatches; the fill color row also offers no color.
     */
    private void addColors(LinearLayout layout, int label, GaTool tool, ValueSetter setter) {
        addLabel(layout, label);
        LinearLayout row = new LinearLayout(context);
        int size = context.getResources().getDimensionPixelSize(R.dimen.ga_settings_swatch_size);
        // The fill row gets one extra swatch: 9 + 1 = 10.
        int count = PALETTE.length + (label == R.string.ga_fill_color ? 1 : 0);
        for (int i = 0; i < count; i++) {
            // The extra last index gives TRANSPARENT, which means no fill.
            int color = i < PALETTE.length ? PALETTE[i] : Color.TRANSPARENT;
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            swatch.setStroke(1, Color.DKGRAY);
            View view = new View(context);
            view.setBackground(swatch);
            // Each swatch captures its own color and reports it right away; the dialog stays open.
            view.setOnClickListener(v -> setter.set(tool, color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // A right margin of a quarter swatch separates the swatches.
            params.setMargins(0, 0, size / 4, 0);
            row.addView(view, params);
        }
        layout.addView(row);
    }

    private void addSeekBar(LinearLayout layout, int label, int min, int max, int value, GaTool tool, ValueSetter setter) {
        addLabel(layout, label);
        SeekBar seekBar = new SeekBar(context);
        // The bar runs from 0 to max - min, e.g. font size 6..72 gives 66 steps.
        seekBar.setMax(max - min);
        // A value of 12 with min 6 gives progress 6; values below min start at 0.
        seekBar.setProgress(Math.max(0, value - min));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user moves report a value, so the setProgress call during setup sends
                // nothing back.
                if (fromUser) {
                    // Progress is shifted back into the value range, e.g. progress 6 with min 6
                    // reports 12.
                    setter.set(tool, min + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(seekBar);
    }
}
