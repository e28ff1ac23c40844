package unnamed;

import de.welralia.lookup.R;

/**
 * The styleable attribute arrays of the app's own views.
 */
public final class PdfViewStyleable {

    /** Index 0: page layout, 1 dual or 2 vertical. */
    public static final int[] PDF_VIEW = R.styleable.PdfView;

    /** Index 0: the base drawable shown beneath every image. */
    public static final int[] ImageView = R.styleable.LookupImageView;

    /** Index 1: the asset path of the font. */
    public static final int[] RadioButton = R.styleable.LookupRadioButton;

    private PdfViewStyleable() {
    }
}
