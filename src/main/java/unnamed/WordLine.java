/*
 * Collects words into one line. addWord accepts a word whose right edge equals the last word's
 * right edge. A word whose left edge touches the last right edge is appended but reported as not
 * on the line. The getters give the most frequent key, the first word's leftmost box edge and the
 * last right edge.
 */
package unnamed;

import android.util.SparseIntArray;

import com.softproduct.mylbw.model.docinfo.Box;
import com.softproduct.mylbw.model.docinfo.Word;

import java.util.ArrayList;
import java.util.List;

public class WordLine {
    private List<Word> words = new ArrayList<>();

    /**
     * returns true if word has correspond to current line.
     */
    public boolean addWord(Word word) {
        if (words.isEmpty()) {
            this.words.add(word);
            return true;
        }
        float lastRight = WordMetrics.rightOf(this.words.get(this.words.size() - 1));
        float currentLeft = WordMetrics.leftOf(word);
        float currentRight = WordMetrics.rightOf(word);

        // A zero edge never matches. Example: with last right 10, a word spanning 10 to 20 is
        // appended and returns false, while a word whose right edge is 10 is appended and returns
        // true.
        if (lastRight == 0 || currentRight == 0 || lastRight != currentRight) {
            if (lastRight != 0 && currentLeft != 0 && lastRight == currentLeft) {
                this.words.add(word);
            }
            return false;

        }
        this.words.add(word);
        return true;
    }

    /**
     * returns dominant value.
     */
    public int getDominantValue() {
        SparseIntArray counts = new SparseIntArray();
        for (Word w : words) {
            int key = WordMetrics.keyOf(w);
            // SparseIntArray.get returns 0 for a missing key, so a key's first occurrence counts
            // as 1.
            counts.put(key, counts.get(key) + 1);

        }

        return SparseArrays.mostFrequentKey(counts);

    }

    public float getMinLeft() {
        // -1 marks no words or no boxes; otherwise the result is the smallest lower-left x among
        // the first word's boxes.
        float min = -1;
        if (words.isEmpty()) {
            return min;
        }
        Box[] boxes = words.get(0).getBoxes();
        if (boxes == null || boxes.length == 0) {
            return min;
        }
        for (Box b : boxes) {
            if (min < 0 || b.getLlx() < min) {
                min = b.getLlx();
            }
        }

        return min;
    }

    public float getLastRight() {
        if (words.isEmpty()) {
            return 0;
        }
        return WordMetrics.rightOf(words.get(words.size() - 1));
    }

    public List<Word> getWords() {
        return words;
    }

    @Override
    public String toString() {
        return WordFormatter.format(getWords());
    }
}
