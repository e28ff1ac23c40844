/*
 * Shows a dialog for buying one library version: a header row with the version's cover and
 * details, then one row per shop product with its price and owned state. onCreate reads the
 * version id from the arguments, gets the view model through PurchaseViewModelFactory and builds a
 * ConcatAdapter from the header adapter and the product adapter. onViewCreated then sets up the
 * RecyclerView and subscribes to the products, error and loading streams. A tap on a product row
 * asks the view model to start the billing flow, and a tap on the header dismisses the dialog.
 */
package de.welralia.lookup.ui.fragment.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseDialogFragment;

import unnamed.ChangeNotifier;
import unnamed.HeaderAdapter;
import unnamed.ItemDetailsBinder;
import unnamed.ProductListAdapter;
import unnamed.SortableItem;

/**
 * The fragment is its own listener for both kinds of tap. It is passed to ProductListAdapter when
 * that field is set up, and to the header view in initViews.
 */
public class PurchaseVersionFragment extends BaseDialogFragment implements
        View.OnClickListener,
        ProductListAdapter.OnPurchaseClickListener {

    public static final String TAG = PurchaseVersionFragment.class.getSimpleName();

    private PurchaseViewModel viewModel;

    /**
     * Created with the fragment itself, so it exists before onCreate runs and is kept when the
     * view is rebuilt. observeViewModel feeds each new product list into it.
     */
    private final ProductListAdapter productAdapter = new ProductListAdapter(this);

    /**
     * initView looks up the header's child views and stores them in the fields below. bindView
     * then writes into those fields, so it needs initView to have run for the same item view.
     * bindView also reads viewModel, which is only set once onCreate has run.
     */
    private final HeaderAdapter.Binder headerBinder = new HeaderAdapter.Binder() {

        private ImageView coverView;

        private TextView titleView;

        private TextView authorView;

        private TextView publisherView;

        private TextView yearView;

        private TextView isbnView;

        private TextView pagesView;

        private TextView languageView;

        private TextView formatView;

        private TextView sizeView;

        private TextView editionView;

        private TextView seriesView;

        private TextView priceView;

        @Override
        public void bindView(View item) {
            // The version's cover path is a local path, so the file scheme is put in front of it
            // before it goes to the loader.
            ChangeNotifier.loadInto("file://" + viewModel.getVersion().getCoverPath(), coverView);

            // All twelve targets are TextViews, so this call still compiles if two of them change
            // places. Their order must match the parameter order of bindDetails, or values will
            // show under the wrong labels.
            ItemDetailsBinder.bindDetails(
                    requireContext(),
                    SortableItem.Kind.VERSION,
                    viewModel.getDocument(),
                    viewModel.getVersion(),
                    titleView,
                    authorView,
                    publisherView,
                    yearView,
                    isbnView,
                    pagesView,
                    languageView,
                    formatView,
                    sizeView,
                    editionView,
                    seriesView,
                    priceView
            );
        }

        @Override
        public void initView(View item) {
            coverView = item.findViewById(R.id.imageCover);
            titleView = item.findViewById(R.id.scontents_title);
            authorView = item.findViewById(R.id.sbookstitle_value);

            publisherView = item.findViewById(R.id.sbookspubname_value);
            yearView = item.findViewById(R.id.sbooksindication_year_value);
            isbnView = item.findViewById(R.id.sbooksisbn_value);

            pagesView = item.findViewById(R.id.sbooksnumberofpages_value);
            languageView = item.findViewById(R.id.sbooklanguage_value);
            formatView = item.findViewById(R.id.sbooksindication_format_value);

            sizeView = item.findViewById(R.id.sbooksizeofbook_value);
            editionView = item.findViewById(R.id.sbooksedition_value);
            seriesView = item.findViewById(R.id.sbookseries_value);

            priceView = item.findViewById(R.id.sprofprice_value);
        }
    };

    private View progressView;

    private TextView statusView;

    private RecyclerView recyclerView;

    private ConcatAdapter adapter;

    /**
     * The flag is a boxed Boolean and is unboxed here, so a null from the loading stream would
     * throw. The stream starts at false.
     */
    private void showProgress(Boolean loading) {
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The callbacks write to views that initViews looks up, so this must run after initViews (see
     * onViewCreated).
     */
    private void observeViewModel() {
        viewModel.getProducts()
                .observe(getViewLifecycleOwner(), productAdapter::setItems);

        viewModel.getError()
                .observe(getViewLifecycleOwner(), this::showStatus);

        viewModel.getLoading()
                .observe(getViewLifecycleOwner(), this::showProgress);
    }

    /**
     * The header view may not be in the layout, hence the null check before it gets the dismiss
     * listener. setHasFixedSize tells RecyclerView that adapter changes do not change its own
     * size.
     */
    private void initViews(View view) {
        View header = view.findViewById(R.id.header);
        if (header != null) {
            header.setOnClickListener(this);
        }
        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // This relies on adapter having been built in onCreate. Without it, the list would have no rows.
        recyclerView.setAdapter(adapter);

        progressView = view.findViewById(R.id.progress);
        statusView = view.findViewById(R.id.status);
    }

    /**
     * The id is stored under "EXTRA_LIBRARY_ITEM_ID". onCreate reads it back and uses -1 if it is
     * missing.
     */
    public static PurchaseVersionFragment newInstance(long versionLongId) {
        Bundle args = new Bundle();
        args.putLong("EXTRA_LIBRARY_ITEM_ID", versionLongId);

        PurchaseVersionFragment fragment = new PurchaseVersionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Three cases. The literal "offline" shows the no-internet text. Null hides the status line.
     * Any other message is put into the price-fetch error format; for example "timeout" is shown
     * through shop_fetch_price_error_format with "timeout" as its argument. The literal comes
     * first in the equals call, so a null error gets past the first test and reaches the null
     * branch.
     */
    private void showStatus(String error) {
        String text;
        if ("offline".equals(error)) {
            text = getString(R.string.error_no_inet);
            statusView.setVisibility(View.VISIBLE);
        } else if (error == null) {
            text = null;
            statusView.setText(null);
            statusView.setVisibility(View.GONE);
        } else {
            text = getString(R.string.shop_fetch_price_error_format, error);
            statusView.setVisibility(View.VISIBLE);
        }
        statusView.setText(text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long versionLongId = requireArguments().getLong("EXTRA_LIBRARY_ITEM_ID", -1);

        // The fragment is the saved-state owner, and there are no default args. ViewModelProvider
        // only calls the factory when no PurchaseViewModel is stored for this fragment yet. So the
        // constructor and its inventory load run once, not on every configuration change.
        PurchaseViewModelFactory factory = new PurchaseViewModelFactory(versionLongId, this, null);
        viewModel = new ViewModelProvider(this, factory).get(PurchaseViewModel.class);

        // Built here rather than in onCreateView, so the same adapter outlives view recreation.
        // The header adapter is added first, so position 0 is always the header row and product
        // rows follow it.
        adapter = new ConcatAdapter(new HeaderAdapter(R.layout.grid_item_d_purchase_version, headerBinder), productAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_version, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter field lives as long as the fragment. Setting null detaches the adapter from
        // the destroyed RecyclerView, so the adapter stops holding the old view.
        recyclerView.setAdapter(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        observeViewModel();
    }

    @Override
    public void onPurchaseClick(String productId) {
        // productId comes from the tapped row. requireActivity throws if the fragment is no longer
        // attached.
        viewModel.launchPurchase(requireActivity(), productId);
    }

    @Override
    public void onClick(View v) {
        // Only the header id is handled. Taps from any other view that uses this listener are
        // ignored.
        int id = v.getId();
        if (id == R.id.header) {
            dismiss();
        }
    }

}
