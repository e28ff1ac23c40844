package de.welralia.lookup.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import unnamed.PdfHost;
import unnamed.VersionHost;

/**
 * The pages of the host's version (a {@link VersionHost} and {@link PdfHost.Callback}) as a grid;
 * pages that may not be opened are dimmed and not tappable, a tap on another hands it to the host.
 * The host fills the arguments EXTRA_CURRENT_PAGE_NUMBER (the page the reader shows, checked) and
 * EXTRA_ACTUAL_PAGE_NUMBER (the page scrolled to) after the fragment is created; -1 for none.
 */
public class ThumbnailsFragment extends Fragment {

    private GridView grid;

    public ThumbnailsFragment() {
        super(R.layout.fragment_thumbnails);
        // The host writes the page numbers into these arguments, also for a fragment from a layout.
        setArguments(new Bundle());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        grid = view.findViewById(R.id.thumbnails_grid);
        grid.setAdapter(new PageAdapter(((VersionHost) requireActivity())));
        grid.setOnItemClickListener((parent, cell, page, id) -> ((PdfHost.Callback) requireActivity()).onDestinationSelected(page));
    }

    @Override
    public void onStart() {
        super.onStart();
        onTabSwitchedTo();
        onTabSelected();
    }

    /** Scrolls to the actual page, or the current one without it. */
    public void onTabSelected() {
        int actual = requireArguments().getInt("EXTRA_ACTUAL_PAGE_NUMBER", -1);
        int page = actual >= 0 ? actual : requireArguments().getInt("EXTRA_CURRENT_PAGE_NUMBER", -1);
        if (page >= 0 && page < grid.getCount()) {
            grid.setSelection(page);
        }
    }

    /** Checks the current page. */
    public void onTabSwitchedTo() {
        int current = requireArguments().getInt("EXTRA_CURRENT_PAGE_NUMBER", -1);
        grid.clearChoices();
        if (current >= 0 && current < grid.getCount()) {
            grid.setItemChecked(current, true);
        }
    }

    private static class PageAdapter extends BaseAdapter {
        private final VersionHost host;

        PageAdapter(VersionHost host) {
            this.host = host;
        }

        @Override
        public int getCount() {
            return host.getVersion().getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return host.isPageAvailable(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false);
            Version version = host.getVersion();
            // The page's label, or its number counted from 1 when none is stored.
            String label = App.getRepository().getPageLabel(version.getVersionId(), position);
            ((TextView) cell.findViewById(R.id.thumbnail_label)).setText(label != null ? label : String.valueOf(position + 1));
            cell.setAlpha(isEnabled(position) ? 1f : 0.4f);
            return cell;
        }
    }
}
