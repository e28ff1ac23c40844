package unnamed;

import com.softproduct.mylbw.model.docinfo.Word;

import java.util.List;

/** Text of a list of words. */
public final class WordFormatter {
    private WordFormatter() {
    }

    /** The words separated by single spaces. */
    public static String format(List<Word> words) {
        StringBuilder sb = new StringBuilder();
        for (Word word : words) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(word.getWord());
        }
        return sb.toString();
    }
}
