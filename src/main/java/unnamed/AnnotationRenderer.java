package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.docinfo.Box;
import com.softproduct.mylbw.model.docinfo.Word;

import java.util.ArrayList;
import java.util.List;

import de.welralia.lookup.R;

/**
 * Draws the highlights of a page's visible annotations over the page, the one showing carriages in
 * the stronger colour. It places each drawn annotation's carriage at the start of its first word on
 * the page: the position (page y, set only while the annotation has none) and the score (view x,
 * the word's left edge, or its right edge in a right-to-left layout).
 */
public class AnnotationRenderer {
    private final Paint paint = new Paint();
    private final int highlightColor;
    private final int selectedColor;
    private List<AnnotationItem> annotations = new ArrayList<>();
    private List<Word> pageWords = new ArrayList<>();
    private int pageIndex;
    private float canvasTop, canvasLeft;
    private int pageWidthPx, pageHeightPx;
    private float pageWidth, pageHeight;

    public AnnotationRenderer(Resources resources) {
        highlightColor = resources.getColor(R.color.annotation_highlight, null);
        selectedColor = resources.getColor(R.color.annotation_highlight_selected, null);
    }

    /** The annotation showing carriages, or null. */
    public AnnotationItem getSelectedAnnotation() {
        for (AnnotationItem a : annotations) {
            if (a.hasCarriages()) {
                return a;
            }
        }
        return null;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setAnnotations(List<AnnotationItem> annotations) {
        this.annotations = annotations;
    }

    public void setPageWords(List<Word> pageWords) {
        this.pageWords = pageWords;
    }

    public void setPageGeometry(float canvasTop, float canvasLeft, int pageWidthPx, int pageHeightPx) {
        this.canvasTop = canvasTop;
        this.canvasLeft = canvasLeft;
        this.pageWidthPx = pageWidthPx;
        this.pageHeightPx = pageHeightPx;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void draw(Canvas canvas, boolean rtl) {
        for (AnnotationItem a : annotations) {
            AnnotationPlace place = a.getPlace();
            if (!a.isVisible() || place == null || place.getStartPage() > pageIndex || place.getEndPage() < pageIndex) {
                continue;
            }
            int start = AnnotationPlaceUtils.getStartWordIndex(place, pageIndex);
            int end = AnnotationPlaceUtils.getEndWordIndex(place, pageIndex, pageWords.size());
            if (start > end || start >= pageWords.size()) {
                continue;
            }
            paint.setColor(a.hasCarriages() ? selectedColor : highlightColor);
            for (int i = start; i <= end; i++) {
                for (Box b : pageWords.get(i).getBoxes()) {
                    canvas.drawRect(toViewX(b.getLlx()), toViewY(b.getUry()), toViewX(b.getUrx()), toViewY(b.getLly()), paint);
                }
            }
            Box[] first = pageWords.get(start).getBoxes();
            if (a.hasNoPosition()) {
                a.setPosition(first[0].getLly());
            }
            a.setScore(rtl ? toViewX(first[first.length - 1].getUrx()) : toViewX(first[0].getLlx()));
        }
    }

    private float toViewX(float x) {
        return pageWidth == 0 ? canvasLeft : canvasLeft + pageWidthPx * x / pageWidth;
    }

    /** Page y grows upward, view y downward. */
    private float toViewY(float y) {
        return pageHeight == 0 ? canvasTop : canvasTop + pageHeightPx * (pageHeight - y) / pageHeight;
    }
}
