package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.softproduct.mylbw.model.docinfo.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Read mode's HTML has one paragraph per line of the page; a word with no box stays on its line. */
@RunWith(RobolectricTestRunner.class)
public class HtmlBuilderTest {

    @Test
    public void wordsOfOneBaselineMakeOneParagraph() {
        Word[] words = new Gson().fromJson("[{word:'Das',boxes:[{llx:72,lly:700,urx:90,ury:712}]},"
                + "{word:'Haus',boxes:[{llx:93,lly:700,urx:118,ury:712}]},{word:'&'},"
                + "{word:'hier',boxes:[{llx:72,lly:680,urx:95,ury:692}]}]", Word[].class);
        assertEquals("<html><head><meta charset=\"UTF-8\"></head><body><p>Das Haus &amp;</p><p>hier</p></body></html>",
                new HtmlBuilder(Arrays.asList(words)).build());
    }
}
