package unnamed;

import com.softproduct.mylbw.model.docinfo.Word;

import java.util.List;

/** The words of a page of a version, in reading order (empty when the page can't be read). */
public interface TextSource {
    List<Word> getWords(long versionId, int page);
}
