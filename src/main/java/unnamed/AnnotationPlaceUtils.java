package unnamed;

import com.softproduct.mylbw.model.AnnotationPlace;

/** The word range of an annotation place on one of the pages it spans. */
public final class AnnotationPlaceUtils {

    private AnnotationPlaceUtils() {
    }

    /** True when the place begins on an earlier page. */
    public static boolean isStartOutsidePage(AnnotationPlace place, int page) {
        return place.getStartPage() < page;
    }

    /** True when the place ends on a later page. */
    public static boolean isEndOutsidePage(AnnotationPlace place, int page) {
        return place.getEndPage() > page;
    }

    /** The start word on its start page, else the page's first word. */
    public static int getStartWordIndex(AnnotationPlace place, int page) {
        return isStartOutsidePage(place, page) ? 0 : place.getStartWord();
    }

    /** The end word on its end page, at most the page's last word; else the page's last word. */
    public static int getEndWordIndex(AnnotationPlace place, int page, int wordCount) {
        return isEndOutsidePage(place, page) ? wordCount - 1 : Math.min(place.getEndWord(), wordCount - 1);
    }
}
