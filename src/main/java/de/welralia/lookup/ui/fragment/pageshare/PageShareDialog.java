/*
 * Shows one page of a version as an image and lets the user share it either as a text message or
 * as a group link. showDialog packs the version id and page number into a Parcelable argument.
 * onCreate turns them into a PageShareViewModel through its factory, and onViewCreated binds the
 * views and observes the model's state. onResume asks the model for the page while its state is
 * still idle. applyState then swaps the progress view for the page bitmap and share buttons, or
 * shows an error dialog and closes, and the click handlers read the page path back from the
 * model's current state.
 */
package de.welralia.lookup.ui.fragment.pageshare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.Objects;

import unnamed.ChangeNotifier;
import unnamed.DialogBuilder;
import unnamed.ShareHelper;
import unnamed.ToastHelper;

public class PageShareDialog extends DialogFragment implements View.OnClickListener {
    private View progressView;
    private ImageView pageImage;
    private View shareButton;
    private View groupShareButton;

    private PageShareViewModel viewModel;
    private PageShareArgs arguments;

    /**
     * Reads the path from the model's latest state instead of caching it. Only the two share
     * clicks call it, and those buttons are visible only while applyState holds a non-null path,
     * so the path is set whenever the user can reach them.
     */
    private String getPagePath() {
        PageShareViewModel.PageShareState state = viewModel.getCurrentState();
        return state.pagePath;
    }

    /**
     * Receives every state the model emits, including the initial idle one as soon as observation
     * starts; that one hides the progress view, clears the image and hides both share buttons.
     */
    private void applyState(PageShareViewModel.PageShareState state) {
        if (state.error != null) {
            state.error.printStackTrace();
            // The error dialog is built on the activity, so it stays on screen after this fragment
            // is dismissed just below.
            DialogBuilder.createErrorDialog(requireActivity(), state.error, -1)
                    .setNeutralButton(R.string.ok, R.drawable.ic_blue_done_24dp, null)
                    .getDialog().show();
            dismiss();
            return;
        }

        // The isLoading field is true only after requestPage has started tracking, so progress shows
        // while a page is awaited.
        setProgressVisible(state.isLoading);
        showPageImage(state.pagePath);

    }

    /**
     * The arguments travel in the fragment's Bundle, so they are still there when the system
     * recreates the dialog; onCreate reads them back under the same key.
     */
    public static void showDialog(long currentVersionId, int pageNumber, FragmentManager fm) {
        PageShareArgs info = new PageShareArgs(currentVersionId, pageNumber);
        Bundle arguments = new Bundle();
        arguments.putParcelable("ARG_PAGE_DATA", info);
        PageShareDialog dialogFragment = new PageShareDialog();
        dialogFragment.setArguments(arguments);
        dialogFragment.show(fm, "PageShareDialog");
    }

    private void setProgressVisible(boolean isVisible) {
        progressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A non-null path both fills the image and reveals the two share buttons. A null path clears
     * the image and hides the buttons with GONE, so they take no layout space.
     */
    private void showPageImage(String pagePath) {
        boolean isImageVisible = pagePath != null;
        if (isImageVisible) {
            // The bitmap is read from the local path the model received when the page image was
            // saved.
            Bitmap pageBitmap = ChangeNotifier.loadBitmap(pagePath, 0);
            pageImage.setImageBitmap(pageBitmap);
        } else {
            pageImage.setImageDrawable(null);
        }
        int visibility = isImageVisible ? View.VISIBLE : View.GONE;
        shareButton.setVisibility(visibility);
        groupShareButton.setVisibility(visibility);
    }

    /**
     * Arguments are read here because the model needs the version id and page number when it is
     * built. ViewModelProvider hands back the existing model after a configuration change, so the
     * factory only runs for a new model.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
        // requireArguments throws when no Bundle was set. requireNonNull fails early when the
        // parcelable key is absent, as happens if the dialog was not opened through showDialog.
        arguments = requireArguments().getParcelable("ARG_PAGE_DATA");
        Objects.requireNonNull(arguments);
        PageShareViewModelFactory factory =
                new PageShareViewModelFactory(arguments.getVersionId(), arguments.pageNumber);
        viewModel = new ViewModelProvider(this, factory).get(PageShareViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_dialog, container, false);
    }

    /**
     * The only idle state is the one set in the model's constructor, and every later state is
     * loading, a path or an error. The page is therefore requested at most once per model, even
     * though onResume runs again after each pause or rotation. requireNonNull holds because that
     * constructor always sets a value.
     */
    @Override
    public void onResume() {
        super.onResume();
        PageShareViewModel.PageShareState state = viewModel.getState().getValue();
        Objects.requireNonNull(state);
        if (state.isIdle()) {
            viewModel.requestPage();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pageImage = view.findViewById(R.id.page_image);
        progressView = view.findViewById(R.id.progress);

        View closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        shareButton = view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        groupShareButton = view.findViewById(R.id.group_share_button);
        groupShareButton.setOnClickListener(this);

        // Observing with the view's lifecycle stops updates when the view is destroyed, and a
        // recreated view receives the latest state again.
        viewModel.getState().observe(getViewLifecycleOwner(), this::applyState);
    }

    @Override
    public void onClick(View originView) {
        int viewId = originView.getId();
        if (viewId == R.id.close_button) {
            dismiss();
        } else if (viewId == R.id.share_button) {
            // Both share branches rely on getPagePath being non-null, which the button visibility
            // guarantees. The title is looked up again from the data service at click time, using
            // the id kept in the arguments.
            String title = App.getDataService().getVersion(arguments.getVersionId()).getTitle();
            String message = getString(R.string.share_body_template, title, getPagePath());
            ToastHelper.show(requireActivity(), message, R.string.share_failed);
        } else if (viewId == R.id.group_share_button) {
            // The group share passes the local page path together with the root share link
            // resource.
            String rootUrl = getString(R.string.root_share_link);
            String url = getPagePath();
            ShareHelper.share(
                    requireContext(),
                    "shared group",
                    url,
                    rootUrl
            );
        }
    }

    /**
     * Carries the showDialog arguments. writeToParcel and the Parcel constructor must keep the same
     * order: long versionId, then int pageNumber.
     */
    private static final class PageShareArgs implements Parcelable {
        private final long versionId;
        private final int pageNumber;

        PageShareArgs(long versionId, int pageNumber) {
            this.versionId = versionId;
            this.pageNumber = pageNumber;
        }

        PageShareArgs(Parcel parcel) {
            this.versionId = parcel.readLong();
            this.pageNumber = parcel.readInt();
        }

        public long getVersionId() {
            return versionId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(versionId);
            parcel.writeInt(pageNumber);
        }

        /**
         * Parcel uses this public static CREATOR to rebuild the arguments when the Bundle is
         * restored.
         */
        public static final Creator<PageShareArgs> CREATOR = new Creator<PageShareArgs>() {
            @Override
            public PageShareArgs createFromParcel(Parcel in) {
                return new PageShareArgs(in);
            }

            @Override
            public PageShareArgs[] newArray(int size) {
                return new PageShareArgs[size];
            }
        };
    }
}
