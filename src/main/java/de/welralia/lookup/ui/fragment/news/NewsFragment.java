/*
 * Shows the news list in a dialog fragment and keeps it current while resumed. onCreate builds the
 * repository over the app's news manager and seeds the adapter with the repository's snapshot, so
 * stored items show at once. onResume registers the fragment and resumes the repository, and
 * onPause undoes both, so refreshed lists arrive through onLoaded only between the two. A tap
 * marks the item viewed, saves it, redraws the rows and shows its stored HTML body, or its short
 * content when that body can't be read.
 */
package de.welralia.lookup.ui.fragment.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.News;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;
import unnamed.DialogBuilder;
import unnamed.AlertDialogBuilder;
import unnamed.NewsAdapter;
import unnamed.NewsRepository;
import unnamed.NewsTableRepository;

/**
 * The news of the news table, newest first, in the rows of {@link NewsAdapter}; while it shows,
 * the repository refreshes them from the newsfeed. A tapped item shows its content and is saved
 * as viewed, so its row takes the read colour.
 */
public class NewsFragment extends BaseDialogFragment implements NewsAdapter.NewsClickListener, NewsRepository.NewsCallback {

    public static final String TAG = NewsFragment.class.getSimpleName();

    private NewsRepository repository;
    private NewsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so a recreated view reuses the same repository and
        // adapter.
        repository = new NewsTableRepository(App.getNewsManager());
        adapter = new NewsAdapter(requireContext(), repository.getSnapshot().getItems(), false, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.news_list);
        // Without a layout manager a RecyclerView lays out no rows.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        repository.addListener(this);
        repository.resume();
    }

    @Override
    public void onPause() {
        repository.removeListener(this);
        repository.pause();
        super.onPause();
    }

    /** Heard on the scheduler's thread. */
    @Override
    public boolean onLoaded(List<News> items, boolean hasMoreItems) {
        // The adapter and its views may only be touched on the main thread, so the new list is
        // posted there.
        requireActivity().runOnUiThread(() -> adapter.updateData(items, false));
        return true;
    }

    @Override
    public void onNewsClick(News news) {
        // The flag is set before saving so the stored copy is marked viewed; the redraw below then
        // gives the row its read colour.
        news.setViewed(true);
        repository.saveNews(requireContext(), news);
        adapter.notifyDataSetChanged();

        // the body the sync stored; without it the short content
        File file = App.getNewsManager().getStorage().newsFile(String.valueOf(news.getId()));
        CharSequence content;
        try {
            // A missing or unreadable file throws IOException, which falls back to the short
            // content; the bytes are decoded as UTF-8 and parsed in legacy HTML mode (flags 0).
            content = HtmlCompat.fromHtml(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), 0);
        } catch (IOException e) {
            content = news.getShortContent();
        }
        DialogBuilder.messageDialog(new AlertDialogBuilder(requireContext()), news.getTitle(), -1, content)
                .setNeutralButton(R.string.ok, R.drawable.ic_blue_done_24dp, null)
                .getDialog().show();
    }
}
