/*
 * Supplies the print-order dialog with a version's details and drives the price lookup and the
 * order through the app's tracking registry. The constructor resolves the version and its
 * document, then either requests the price or, for a restored model with a finished state, only
 * registers its listener again. The listener filters registry callbacks by version id, hands them
 * to the main looper and publishes a new PrintShopState into the SavedStateHandle, which keeps the
 * latest state across process recreation. A price answer keeps the listener attached for the
 * coming order, while an order result, a refusal or a failure detaches it.
 */
package de.welralia.lookup.ui.fragment.printshop;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;

import java.util.Objects;

import unnamed.AuthException;
import unnamed.TrackingRegistry;

/**
 * Data source for &quot;order a book&quot; interface.
 */
class PrintShopViewModel extends ViewModel {
    /**
     * Read-only snapshot of the fields the dialog shows. Description, title and cover come from
     * the version, falling back to the document's value when the version's value is null or empty.
     * The publisher comes only from the version, and the page count is turned into text.
     */
    static class VersionDetails {
        final String description;
        final String title;
        final String publisher;
        final String pageCount;
        final String coverPath;

        VersionDetails(String description, String title, String publisher, String pageCount, String coverPath) {
            this.description = description;
            this.title = title;
            this.publisher = publisher;
            this.pageCount = pageCount;
            this.coverPath = coverPath;
        }

        static VersionDetails of(Version version, Document document) {
            return new VersionDetails(
                    TextUtils.isEmpty(version.getDescription()) ? document.getDescription() : version.getDescription(),
                    TextUtils.isEmpty(version.getTitle()) ? document.getTitle() : version.getTitle(),
                    version.getPublisherName(),
                    String.valueOf(version.getPageCount()),
                    TextUtils.isEmpty(version.getCoverPath()) ? document.getCoverPath() : version.getCoverPath()
            );
        }
    }

    /**
     * Parcelable so it can be stored inside a saved PrintShopState. The Parcel constructor reads
     * in the order writeToParcel writes: price, then currency, then detail. A null currency fails
     * when the parcel is read back.
     */
    static class PriceInfo implements Parcelable {
        final double price;
        final String currency;
        final String detail;

        public PriceInfo(double price, String currency, String detail) {
            this.price = price;
            this.currency = currency;
            this.detail = detail;
        }

        protected PriceInfo(Parcel in) {
            this.price = in.readDouble();
            this.currency = Objects.requireNonNull(in.readString());
            this.detail = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(price);
            dest.writeString(currency);
            dest.writeString(detail);
        }

        public static final Creator<PriceInfo> CREATOR = new Creator<PriceInfo>() {
            @Override
            public PriceInfo createFromParcel(Parcel in) {
                return new PriceInfo(in);
            }

            @Override
            public PriceInfo[] newArray(int size) {
                return new PriceInfo[size];
            }
        };
    }

    /**
     * The whole UI state, kept in the SavedStateHandle, which needs it to be Parcelable. The
     * dialog reads loading for the progress view and buy button, priceInfo for the price line,
     * title for a message dialog and url for a link to open. The Parcel constructor must read in
     * writeToParcel's order: loading as a byte, then price, url, title and message.
     */
    static class PrintShopState implements Parcelable {
        final boolean loading;
        final PriceInfo priceInfo;
        final String url;
        final String title;
        final String message;

        protected PrintShopState(Parcel in) {
            // The boolean travels as one byte, 1 for true and 0 for false.
            this.loading = in.readByte() != 0;
            // The class loader is needed to rebuild the nested PriceInfo.
            this.priceInfo = in.readParcelable(PriceInfo.class.getClassLoader());
            this.url = in.readString();
            this.title = in.readString();
            this.message = in.readString();
        }

        public static final Creator<PrintShopState> CREATOR = new Creator<PrintShopState>() {
            @Override
            public PrintShopState createFromParcel(Parcel in) {
                return new PrintShopState(in);
            }

            @Override
            public PrintShopState[] newArray(int size) {
                return new PrintShopState[size];
            }
        };

        private PrintShopState(boolean loading, PriceInfo priceInfo, String url, String title, String message) {
            this.loading = loading;
            this.priceInfo = priceInfo;
            this.url = url;
            this.title = title;
            this.message = message;
        }

        static PrintShopState ofMessage(String title, String message) {
            return new PrintShopState(false, null, null, title, message);
        }


        /**
         * Builds the same state as ofPriceUpdate: not loading, with only a price.
         */
        static PrintShopState ofPrice(PriceInfo priceInfo) {
            return new PrintShopState(false, priceInfo, null, null, null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (loading ? 1 : 0));
            dest.writeParcelable(priceInfo, flags);
            dest.writeString(url);
            dest.writeString(title);
            dest.writeString(message);
        }

        static PrintShopState loadingState() {
            return new PrintShopState(true, null, null, null, null);
        }

        /**
         * Keeps the price, so the price line stays filled and getCurrentPrice keeps working after
         * the order URL arrives.
         */
        static PrintShopState withUrl(PriceInfo priceInfo, String url) {
            return new PrintShopState(false, priceInfo, url, null, null);
        }

        static PrintShopState ofPriceUpdate(PriceInfo priceInfo) {
            return new PrintShopState(false, priceInfo, null, null, null);
        }
    }

    private final Version version;
    private final Document document;

    private final SavedStateHandle savedState;

    /**
     * Answers for any other version id are ignored.
     */
    private boolean isCurrentVersion(long versionId) {
        return versionId == PrintShopViewModel.this.version.getVersionId();
    }

    private void runOnMain(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Field initializers run before the constructor body, so the handler is ready when the
     * constructor calls loadPrice.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every matching callback is passed through runOnMain, so the state is read and posted on the
     * main thread. onPriceLoaded builds the PriceInfo before posting it.
     */
    private final TrackingRegistry.TrackingListener listener = new TrackingRegistry.TrackingListener() {

        // The exception's message becomes the title of the message dialog, with no body text.
        private void postError(AuthException error) {
            getStateHolder().postValue(PrintShopState.ofMessage(error.getMessage(), null));
            stopListening();
        }

        // Carries the current price over, so a price must already be in the state. getValue
        // reflects only values that have already been dispatched.
        private void postUrl(String url) {
            PriceInfo price = getCurrentPrice();
            getStateHolder().postValue(PrintShopState.withUrl(price, url));
            stopListening();
        }

        // Does not stop listening, because the same listener must still receive the answer to the
        // order that startPurchase sends.
        private void postPrice(PriceInfo priceInfo) {
            getStateHolder().postValue(PrintShopState.ofPriceUpdate(priceInfo));
        }

        private void postMessage(String title, String message) {
            getStateHolder().postValue(PrintShopState.ofMessage(title, message));
            stopListening();
        }

        @Override
        public void onOrderFailed(long versionId, AuthException err) {
            if (isCurrentVersion(versionId)) {
                runOnMain(() -> postError(err));
            }
        }

        @Override
        public void onOrderPlaced(long versionId, String url) {
            if (isCurrentVersion(versionId)) {
                runOnMain(() -> postUrl(url));
            }
        }

        @Override
        public void onPriceRefused(long versionId, String title, String text) {
            if (isCurrentVersion(versionId)) {
                runOnMain(() -> postMessage(title, text));
            }
        }

        @Override
        public void onPriceLoaded(long versionId, double price, String currency, String detail) {
            if (isCurrentVersion(versionId)) {
                PriceInfo priceInfo = new PriceInfo(price, currency, detail);
                runOnMain(() -> postPrice(priceInfo));
            }
        }
    };

    private void startListening() {
        App.getTrackingRegistry().addListener(this.listener);
    }

    private void stopListening() {
        App.getTrackingRegistry().removeListener(this.listener);
    }

    /**
     * getLiveData returns the same MutableLiveData for this key on each call and stores its values
     * in the saved state. Its value starts as the restored state, or null when nothing was saved.
     */
    private MutableLiveData<PrintShopState> getStateHolder() {
        return savedState.getLiveData("STATE_VIEW");
    }

    /**
     * Rebuilt on each call from the stored version and document.
     */
    VersionDetails getDetails() {
        return VersionDetails.of(this.version, document);
    }

    /**
     * Places the order, then posts a price-only state with the last known price. getCurrentPrice
     * throws if no price has been loaded yet. The order's answer arrives through the listener
     * registered by loadPrice or the constructor.
     */
    void startPurchase() {
        App.getTrackingRegistry().order(this.version.getVersionId(), null);
        PriceInfo lastPrice = getCurrentPrice();
        getStateHolder().postValue(PrintShopState.ofPrice(lastPrice));
    }

    /**
     * Requests the price and switches to the loading state.
     */
    void loadPrice() {
        // Listening starts before the request, so an answer given while requestPrice is still
        // running is caught.
        startListening();
        App.getTrackingRegistry().requestPrice(this.version.getVersionId(), null);
        // An answer is first posted to the main looper and only then posted as a value, so it
        // reaches the state after this loading state instead of being replaced by it.
        getStateHolder().postValue(PrintShopState.loadingState());
    }

    /**
     * Throws NullPointerException when there is no state or the state holds no price, for example
     * while loading or in a message state.
     */
    PriceInfo getCurrentPrice() {
        PrintShopState state = getStateHolder().getValue();
        Objects.requireNonNull(state);
        PriceInfo price = state.priceInfo;
        Objects.requireNonNull(price);
        return price;
    }

    @Override
    protected void onCleared() {
        // Unregisters so that no later registry answer reaches a cleared model.
        stopListening();
    }

    LiveData<PrintShopState> getState() {
        return getStateHolder();
    }

    /**
     * Throws when the version or its document cannot be found. The price is requested when no
     * state was saved or the saved one was still loading; a restored model otherwise reuses the
     * saved state and listens again for the answers to an order.
     */
    PrintShopViewModel(long versionId, SavedStateHandle savedState) {
        Version version = App.getDataService().getVersion(versionId);
        Objects.requireNonNull(version);
        this.version = version;
        Document document = App.getDataService().getDocument(this.version.getDocumentId());
        Objects.requireNonNull(document);
        this.document = document;
        this.savedState = savedState;
        // On first creation this is null; after a restore it is the last state that was posted.
        PrintShopState state = savedState.get("STATE_VIEW");


        if (state == null || state.loading) {
            loadPrice();
        } else {
            startListening();
        }
    }
}
