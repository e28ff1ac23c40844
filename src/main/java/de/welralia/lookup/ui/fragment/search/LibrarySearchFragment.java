/*
 * Runs a library search and lists its hits in a dialog fragment. onAttach casts the host activity
 * to LibraryVersionsFragment.VersionActionListener. Between onStart and onStop the fragment is the
 * request context's search callback. A non-empty query becomes a LIBRARY-target SearchTask
 * submitted to the scheduler, and onFinished later refills the results list and the adapter
 * together on the main thread. A tapped row's position picks the matching result, and its version
 * id goes to the host.
 */
package de.welralia.lookup.ui.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.softproduct.mylbw.model.SearchQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;
import de.welralia.lookup.ui.fragment.libraryversions.LibraryVersionsFragment;
import unnamed.RequestContextImpl;
import unnamed.ResultItem;
import unnamed.SearchCallbacks;
import unnamed.SearchTask;
import unnamed.Stateful;

/**
 * Searches the library's downloaded versions with the backend: a typed query (an empty one is not
 * sent) goes through {@link SearchTask#create} with the LIBRARY target; the request context's
 * search callbacks bring the results, listed by title, best score first, or the words that
 * nothing was found. A tapped result goes to the host (a
 * {@link LibraryVersionsFragment.VersionActionListener}) as a selected version.
 */
public class LibrarySearchFragment extends BaseDialogFragment implements SearchCallbacks {

    public static final String TAG = LibrarySearchFragment.class.getSimpleName();

    /**
     * Kept in the same order as the adapter's rows, so a row position is also an index into this
     * list.
     */
    private final List<ResultItem> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView message;
    private LibraryVersionsFragment.VersionActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a ClassCastException.
        listener = (LibraryVersionsFragment.VersionActionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_library_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText query = view.findViewById(R.id.search_query);
        message = view.findViewById(R.id.search_message);
        ListView list = view.findViewById(R.id.search_results);
        // A fresh ArrayList backs the adapter so that its clear and add calls can change it.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) ->
                listener.onVersionSelected(results.get(position).getVersionId()));
        // Trimming turns a blank query into an empty one, so search sends nothing for it.
        view.findViewById(R.id.search_button).setOnClickListener(v -> search(query.getText().toString().trim()));
    }

    @Override
    public void onStart() {
        super.onStart();
        ((RequestContextImpl) App.getRequestContext()).setSearchCallbacks(this);
    }

    @Override
    public void onStop() {
        ((RequestContextImpl) App.getRequestContext()).setSearchCallbacks(new SearchCallbacks() { });
        super.onStop();
    }

    private void search(String text) {
        if (text.isEmpty()) {
            return;
        }
        SearchQuery query = new SearchQuery();
        query.setQueryString(text);
        query.setTarget(SearchQuery.Target.LIBRARY);
        // The task runs on the scheduler; its outcome comes back through onFinished on the
        // callbacks set in onStart.
        App.getRequestContext().getScheduler().submit(SearchTask.create(App.getRequestContext(), query).asRequest());
    }

    /** Heard on the scheduler's thread; the results come sorted by score. */
    @Override
    public void onFinished(SearchTask task) {
        requireActivity().runOnUiThread(() -> {
            results.clear();
            results.addAll(task.getResult());
            adapter.clear();
            for (ResultItem result : results) {
                // A null title shows as an empty row instead of being skipped, which keeps rows
                // and results aligned.
                adapter.add(Objects.toString(result.getTitle(), ""));
            }
            // SUCCESS with no hits shows the no-hits text, and any other state shows the failure
            // text; the text is set every time but shown only when there are no results.
            message.setText(task.getState() == Stateful.State.SUCCESS ? R.string.search_no_hits : R.string.search_failed);
            message.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
