package de.welralia.lookup.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.softproduct.mylbw.model.AnnotationContent;

import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnnotationItem;
import unnamed.PdfHost;
import unnamed.VersionHost;

/**
 * Lists the bookmarks of the host's version; a tap on one hands its page to the host
 * (a {@link PdfHost.Callback} and {@link VersionHost}), if the page may be opened.
 */
public class BookmarksFragment extends Fragment {

    private final List<AnnotationItem> bookmarks = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public BookmarksFragment() {
        super(R.layout.fragment_bookmarks);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ListView list = view.findViewById(R.id.bookmarks_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setEmptyView(view.findViewById(R.id.bookmarks_empty));
        list.setOnItemClickListener((parent, row, position, id) -> onBookmarkClick(bookmarks.get(position)));
        showBookmarks();
    }

    /** The list may come before the view exists; it is shown once it does. */
    public void setBookmarks(List<AnnotationItem> bookmarks) {
        this.bookmarks.clear();
        this.bookmarks.addAll(bookmarks);
        if (adapter != null) {
            showBookmarks();
        }
    }

    private void showBookmarks() {
        adapter.clear();
        for (AnnotationItem bookmark : bookmarks) {
            String page = getString(R.string.administration_page, String.valueOf(bookmark.getPlace().getStartPage() + 1));
            String text = bookmarkText(bookmark);
            adapter.add(text == null || text.isEmpty() ? page : page + " – " + text);
        }
    }

    /** The bookmark's note if it has one, else the text it was set on. */
    private static String bookmarkText(AnnotationItem bookmark) {
        List<AnnotationItem.ContentItem> notes = bookmark.getContentsOfType(AnnotationContent.ContentType.Text);
        return notes.isEmpty() ? bookmark.getPlace().getAnnotatedText() : notes.get(0).getContent().getNote();
    }

    private void onBookmarkClick(AnnotationItem bookmark) {
        int page = bookmark.getPlace().getStartPage();
        if (((VersionHost) requireActivity()).isPageAvailable(page)) {
            ((PdfHost.Callback) requireActivity()).onDestinationSelected(page);
        }
    }
}
