package unnamed;

/** A match in a page's text: its character offset and length. */
public class SearchMatch {
    public int position;
    public int length;
}
