package unnamed;

import com.softproduct.mylbw.model.docinfo.Box;
import com.softproduct.mylbw.model.docinfo.Word;

/** Edges and size of a word on its page, from its boxes; 0 when the word has no box. */
public final class WordMetrics {
    private WordMetrics() {
    }

    /** Left edge of the word's first box. */
    public static float leftOf(Word word) {
        Box[] boxes = word.getBoxes();
        return boxes == null || boxes.length == 0 ? 0 : boxes[0].getLlx();
    }

    /** Right edge of the word's last box. */
    public static float rightOf(Word word) {
        Box[] boxes = word.getBoxes();
        return boxes == null || boxes.length == 0 ? 0 : boxes[boxes.length - 1].getUrx();
    }

    /** The word's height, rounded: words of one font size share it. */
    public static int keyOf(Word word) {
        Box[] boxes = word.getBoxes();
        return boxes == null || boxes.length == 0 ? 0 : Math.round(boxes[0].getUry() - boxes[0].getLly());
    }
}
