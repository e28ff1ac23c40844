/*
 * Full-screen dialog that shows a version's cover, title, page count, publisher and price, and
 * lets the user order a print. showDialog passes only the version id. onCreate builds a
 * PrintShopViewModel through a saved-state factory, and onViewCreated fills in the fixed details
 * once and then observes the model's state. Each state update toggles the progress view and the
 * buy button and refreshes the price line. A state carrying a title shows a message dialog, a
 * state carrying a URL opens it, and both then close this dialog.
 */
package de.welralia.lookup.ui.fragment.printshop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.TextView;

import java.text.NumberFormat;

import unnamed.ChangeNotifier;
import unnamed.DialogBuilder;
import unnamed.AlertDialogBuilder;
import unnamed.IntentUtils;
import unnamed.LocaleUtils;

public class PrintShopDialog extends DialogFragment implements View.OnClickListener {
    private PrintShopViewModel viewModel;

    private ForegroundColorSpan labelColorSpan;

    /**
     * Progress uses INVISIBLE rather than GONE, so the layout keeps its space while loading, and
     * the buy button stays disabled for as long as the state is loading.
     */
    private void updateState(View progressView, TextView priceView, View purchaseButton, PrintShopViewModel.PrintShopState state) {
        progressView.setVisibility(state.loading ? View.VISIBLE : View.INVISIBLE);

        String price = null;
        if (state.priceInfo != null) {
            // The price is formatted in the app locale with exactly two decimals. A price of 12.5
            // in currency EUR becomes "EUR 12.50", or "EUR 12,50" where the locale uses a decimal
            // comma.
            NumberFormat format = NumberFormat.getNumberInstance(LocaleUtils.getLocale(getContext()));
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            price = state.priceInfo.currency + " " + format.format(state.priceInfo.price);
        }

        // Without a price (while loading or in a message state) the value is null, and bindLabel
        // hides the price line.
        bindLabel(priceView, R.string.printshop_version_price, price);
        purchaseButton.setEnabled(!state.loading);

        // A title marks a message state from the model, either a refused price or a failed order;
        // once the message dialog is shown, this dialog closes.
        if (state.title != null) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(requireContext());
            DialogBuilder.messageDialog(dialogBuilder, state.title, -1, state.message)
                    .setNeutralButton(R.string.ok, R.drawable.ic_blue_done_24dp, null)
                    .getDialog().show();
            dismiss();
        }

        // A URL arrives after an order was placed. It is started only when some app can handle
        // ACTION_VIEW for it, so startActivity is never called without a handler, and this dialog
        // closes either way.
        if (state.url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(state.url));
            if (IntentUtils.canResolve(requireContext(), intent)) {
                startActivity(intent);
            }
            dismiss();
        }
    }


    /**
     * Shared by showDialog and onCreate. If the key is absent, getLong reads 0.
     */
    public static final String ARG_VERSION_ID = "ARG_VERSION_ID";

    public static void showDialog(long versionId, FragmentManager fm) {
        Bundle arguments = new Bundle();
        arguments.putLong(PrintShopDialog.ARG_VERSION_ID, versionId);
        PrintShopDialog dialogFragment = new PrintShopDialog();
        dialogFragment.setArguments(arguments);
        dialogFragment.show(fm, "PrintShopDialog");
    }

    /**
     * Shows "label value" with only the label coloured, or hides the view when the value is null
     * or empty. For a six-character label and the value "120", the span covers characters 0 to 6,
     * and the value follows one space later, uncoloured.
     */
    private void bindLabel(TextView view, @StringRes int labelId, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            String label = getString(labelId);

            SpannableString spannableString = new SpannableString(label + " " + value);
            spannableString.setSpan(labelColorSpan, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fragment itself is the saved-state owner passed to the factory, so the model's state is
     * saved and restored along with the fragment; no default arguments are supplied. A single
     * colour span is created here and reused by every bindLabel call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);

        // read fragment arguments.
        Bundle args = requireArguments();
        // Without showDialog's argument this reads 0, and the model looks up that id.
        long versionId = args.getLong(ARG_VERSION_ID);

        PrintShopViewModelFactory factory = new PrintShopViewModelFactory(versionId, this, null);
        this.viewModel = new ViewModelProvider(this, factory).get(PrintShopViewModel.class);

        this.labelColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        );
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.printshop_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind controls:

        TextView messageTextView = view.findViewById(R.id.message_view);
        ImageView coverView = view.findViewById(R.id.cover_view);
        TextView titleText = view.findViewById(R.id.title_text);
        TextView publisherText = view.findViewById(R.id.publisher_text);
        TextView pagesText = view.findViewById(R.id.pages_text);
        TextView priceText = view.findViewById(R.id.price_text);

        View closeButton = view.findViewById(R.id.printshop_close_button);
        closeButton.setOnClickListener(this);

        View purchaseButton = view.findViewById(R.id.buy_button);
        purchaseButton.setOnClickListener(this);

        View progressView = view.findViewById(R.id.progress_view);

        // load data into controls:
        PrintShopViewModel.VersionDetails details = viewModel.getDetails();

        // The cover path is a plain file path, so the file scheme is prefixed to make it a URI.
        ChangeNotifier.loadInto("file://" + details.coverPath, coverView);

        // LinkMovementMethod makes links in the HTML description clickable; flag 0 is HtmlCompat's
        // legacy parsing mode.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence message = HtmlCompat.fromHtml(getString(R.string.printshop_short_description), 0);
        messageTextView.setText(message);

        // These details are bound only once because no state change touches them. The page count
        // is a number turned into text, so it is never empty and the pages line always shows.
        bindLabel(titleText, R.string.printshop_version_title, details.title);
        bindLabel(pagesText, R.string.printshop_version_pages, details.pageCount);
        bindLabel(publisherText, R.string.printshop_version_publisher, details.publisher);

        // The views are captured by the lambda. Observing with the view lifecycle means a
        // recreated view gets the latest state delivered again.
        viewModel.getState().observe(getViewLifecycleOwner(), state ->
                updateState(progressView, priceText, purchaseButton, state)
        );

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.printshop_close_button) {
            dismiss();
        } else if (viewId == R.id.buy_button) {
            // startPurchase reads the price already in the state. The button is enabled only while
            // the state is not loading, which is the only time a price is present.
            viewModel.startPurchase();
        }
    }
}
