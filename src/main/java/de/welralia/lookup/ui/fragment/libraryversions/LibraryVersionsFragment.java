/*
 * Dialog listing the versions of one library item, optionally only the print-shop versions. The
 * title is chosen by document type, and the document title is shown as the subtitle. A
 * fragment-scoped ViewModel supplies the sorted list through LiveData, which is handed to a
 * VersionsAdapter. Adapter callbacks open a version in the reader, toggle it on the desk, abort
 * its download, clean it up, or forward a selection to the hosting activity when that activity
 * implements VersionActionListener.
 */
package de.welralia.lookup.ui.fragment.libraryversions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.ReaderActivity;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import java.util.List;
import java.util.Objects;

import unnamed.SortableItem;
import unnamed.VersionsAdapter;

public class LibraryVersionsFragment extends BaseDialogFragment
{
    public static final String TAG = LibraryVersionsFragment.class.getSimpleName();

    /**
     * Implemented by the hosting activity to receive selections. Only version ids are passed.
     */
    public interface VersionActionListener
    {
        void onVersionSelected(long versionId);
        void onPrintShopVersionSelected(long versionId);
    }

    /**
     * The item is stored as a Parcelable so it survives recreation. printShopOnly restricts both
     * the ViewModel's list and the adapter's mode.
     */
    private static LibraryVersionsFragment create(SortableItem libraryItem, boolean printShopOnly)
    {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_LIBRARY_ITEM", libraryItem);
        args.putBoolean("EXTRA_PRINTSHOP_ONLY", printShopOnly);

        LibraryVersionsFragment fragment = new LibraryVersionsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static LibraryVersionsFragment newInstance(SortableItem sortableItem)
    {
        return create(sortableItem, false);
    }

    public static LibraryVersionsFragment newPrintShopInstance(SortableItem sortableItem)
    {
        return create(sortableItem, true);
    }

    private LibraryVersionsViewModel viewModel;
    private VersionsAdapter versionsAdapter;
    private LibraryVersionsFragment.VersionActionListener listener;

    private void refreshVersions()
    {
        versionsAdapter.refresh();
    }

    private void onCloseClicked(View view)
    {
        dismiss();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // A host that does not implement the interface throws ClassCastException here. The
            // exception is printed and listener stays null, so selections are then dropped.
            listener = (LibraryVersionsFragment.VersionActionListener) context;
        }
        catch (Exception e)
        {
            // Ignore
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the adapter while the user drags or the list settles after a fling. Reaching the
     * idle state does not trigger a refresh.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)
            {
                refreshVersions();
            }
        }
    };

    private VersionsAdapter.Listener versionActionListener = new VersionsAdapter.Listener()
    {
        @Override
        public void onOpen(Version version)
        {
            // Only versions that are both owned and downloaded open. The version is placed on the
            // desk before the reader starts, and other taps do nothing.
            if (version.isOwner() && version.isDownloaded())
            {
                App.getLibrary().placeOnDesk(version.getVersionId());
                ReaderActivity.open(version.getVersionId(), requireContext());
            }
        }

        @Override
        public void onSelect(Version version)
        {
            long versionId = version.getVersionId();
            // listener is null when the host lacks the interface or after detach.
            if (listener != null)
            {
                listener.onVersionSelected(versionId);
            }
        }

        @Override
        public void onPrintShopSelect(Version version)
        {
            long versionId = version.getVersionId();
            // Forwards only print-shop versions.
            if (version.isPrintShop() & listener != null)
            {
                listener.onPrintShopVersionSelected(versionId);
            }
        }

        @Override
        public void onRemove(Version version)
        {
            long versionId = version.getVersionId();
            // Aborts the download, tells the sync manager the version changed, then closes this
            // dialog.
            App.getLibrary().abortDownload(versionId);
            App.getSyncManager().onVersionChanged(versionId);
            dismiss();
        }

        @Override
        public void onDelete(Version version)
        {
            long versionId = version.getVersionId();
            // Takes the version off the desk before cleaning up its data, then notifies sync. The
            // dialog stays open.
            App.getLibrary().removeFromDesk(versionId);
            App.getLibrary().cleanupVersion(versionId);
            App.getSyncManager().onVersionChanged(versionId);
        }

        @Override
        public void onToggleOnDesk(Version version)
        {
            // Flips the desk state based on the flag held by this Version object.
            if (version.isOnDesk())
            {
                App.getLibrary().removeFromDesk(version.getVersionId());
            }
            else
            {
                App.getLibrary().placeOnDesk(version.getVersionId());
            }
        }
    };

    private void updateVersions(List<Version> versions)
    {
        // The document title is passed along with every list update.
        versionsAdapter.setVersions(viewModel.getDocumentTitle(), versions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = requireArguments();

        SortableItem sortableItem = args.getParcelable("EXTRA_LIBRARY_ITEM");
        // A missing item argument fails with NullPointerException, so create instances through
        // newInstance or newPrintShopInstance.
        SortableItem sortable = Objects.requireNonNull(sortableItem);

        boolean printShopOnly = args.getBoolean("EXTRA_PRINTSHOP_ONLY", false);

        LibraryVersionsViewModelFactory factory = new LibraryVersionsViewModelFactory(
                sortable, App.getLibrary(), App.getDocumentResolver(), printShopOnly
        );
        // Scoped to this fragment, so the ViewModel and its resolver listener survive view
        // recreation and are kept until the fragment's ViewModel store is cleared.
        viewModel = new ViewModelProvider(this, factory).get(LibraryVersionsViewModel.class);
        // Created once per fragment instance and attached to each new RecyclerView in
        // onViewCreated.
        versionsAdapter = new VersionsAdapter(requireContext(), versionActionListener, printShopOnly, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_fragment_library_versions, container, false);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so adapter callbacks after detach cannot reach the old activity.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = view.findViewById(R.id.title);
        int docType = viewModel.getDocumentType();
        int titleResource = R.string.lbl_versions;
        // Type 1 selects the anthology label, type 3 the magazine label, and any other value keeps
        // the generic label.
        titleResource = docType == 1 ? R.string.lbl_anthologys_versions : titleResource;
        titleResource = docType == 3 ? R.string.lbl_magazines_versions : titleResource;
        titleView.setText(titleResource);

        View closeButton = view.findViewById(R.id.btnClose);
        TextView subtitle = view.findViewById(R.id.subtitle);
        // The close button and subtitle may be absent from the layout, so both are null-checked.
        if (closeButton != null)
        {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
        if (subtitle != null)
        {
            subtitle.setText(viewModel.getDocumentTitle());
        }

        RecyclerView recyclerView = view.findViewById(R.id.versionsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), layoutManager.getOrientation()));
        recyclerView.setAdapter(versionsAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Observing with the view lifecycle keeps lists from reaching a destroyed view.
        viewModel.getVersions().observe(getViewLifecycleOwner(), this::updateVersions);
    }
}
