/*
 * Rebuilds the text an annotation spans by walking its pages from start to end and joining the
 * covered words with single spaces.
 */
package unnamed;

import com.softproduct.mylbw.model.AnnotationPlace;
import com.softproduct.mylbw.model.docinfo.Word;

import java.util.List;

/** Text an annotation place covers: its words from start page/word to end page/word. */
public final class AnnotatedTextExtractor {
    private AnnotatedTextExtractor() {
    }

    public static String extract(TextSource source, AnnotationPlace place) {
        StringBuilder sb = new StringBuilder();
        for (int page = place.getStartPage(); page <= place.getEndPage(); page++) {
            List<Word> words = source.getWords(place.getVersionId(), page);
            // A page without a word list is skipped, leaving a gap in the text.
            if (words == null) {
                continue;
            }
            // Only the first page starts at the start word and only the last stops at the end
            // word; for start page 2 word 5 and end page 3 word 1, page 2 gives words 5 onward and
            // page 3 words 0 and 1.
            int from = page == place.getStartPage() ? place.getStartWord() : 0;
            // The end word is clamped to the page's last index, and the loop raises a negative
            // start to 0.
            int to = page == place.getEndPage() ? Math.min(place.getEndWord(), words.size() - 1) : words.size() - 1;
            for (int i = Math.max(0, from); i <= to; i++) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(words.get(i).getWord());
            }
        }
        return sb.toString();
    }
}
