package unnamed;

import android.text.TextUtils;

import com.softproduct.mylbw.model.docinfo.Word;

import java.util.List;

/**
 * A page's words as an HTML document for read mode: the words are grouped into lines as
 * {@link WordLine} joins them, and each line is a paragraph.
 */
public class HtmlBuilder {
    private final List<Word> words;

    public HtmlBuilder(List<Word> words) {
        this.words = words;
    }

    public String build() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
        WordLine line = new WordLine();
        for (Word word : words) {
            int size = line.getWords().size();
            line.addWord(word);
            // a word the line did not take starts the next line
            if (line.getWords().size() == size) {
                appendLine(html, line);
                line = new WordLine();
                line.addWord(word);
            }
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
