package unnamed;

import android.text.TextUtils;

import com.softproduct.mylbw.model.docinfo.Box;
import com.softproduct.mylbw.model.docinfo.Word;

import java.util.List;

/**
 * A page's words as an HTML document for read mode: the words of one baseline make a
 * {@link WordLine}, and each line is a paragraph.
 */
public class HtmlBuilder {
    private final List<Word> words;

    public HtmlBuilder(List<Word> words) {
        this.words = words;
    }

    public String build() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
        WordLine line = new WordLine();
        float baseline = 0;
        for (Word word : words) {
            Box[] boxes = word.getBoxes();
            // a word on another baseline (its first box's bottom, as PdfView merges boxes into
            // runs) starts the next line; a word with no box stays on the line
            if (boxes != null && boxes.length > 0) {
                if (!line.getWords().isEmpty() && boxes[0].getLly() != baseline) {
                    appendLine(html, line);
                    line = new WordLine();
                }
                baseline = boxes[0].getLly();
            }
            line.getWords().add(word);
        }
        appendLine(html, line);
        return html.append("</body></html>").toString();
    }

    private static void appendLine(StringBuilder html, WordLine line) {
        if (!line.getWords().isEmpty()) {
            html.append("<p>").append(TextUtils.htmlEncode(line.toString())).append("</p>");
        }
    }
}
