/*
 * Each public call wraps its work in a request subclass and submits it. The shared ShopRequest
 * base fixes API version M4, the shop service and the action, and each subclass adds its method,
 * parameters or body. Answers and errors come back through each request's onSuccess and
 * handleError, which loop over the one listener list the service holds. On error the base handling
 * runs first, then the listeners hear, then the base's returned request is passed on.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.api.impl.dto.ReceiptDTO;
import com.softproduct.mylbw.model.ShopProduct;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend's shop: the in-app products of a package (a version), and the check of store
 * receipts, one by one (verify) or all at once (restore). The listeners hear every answer.
 */
public class ShopService extends BaseService {

    /**
     * Callbacks for every shop answer; ShopServiceListenerAdapter gives empty versions of all six.
     */
    public interface Listener {
        void onProductsLoaded(long packageId, List<ShopProduct> products);

        void onProductsLoadFailed(long packageId, AuthException error);

        void onVerifyReceiptSuccess(ReceiptDTO receipt);

        void onVerifyReceiptError(String receipt, AuthException error);

        void onRestoreCompleted(List<ReceiptState> receipts);

        void onRestorePurchasesError(AuthException error);
    }

    /**
     * A copy-on-write list lets listeners add or remove themselves from inside a callback, since
     * each loop iterates over a snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public ShopService(ServiceContext context) {
        super(context);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** GET shop/products?packageId=; the callback hears when the request cleans up. */
    public void loadProducts(long packageId, RequestCallback callback) {
        // The callback is used only when the request is released, not for success or failure.
        submit(new ProductsRequest(getContext(), packageId, callback));
    }

    /** POST shop/verify for each receipt. */
    public void verifyReceipts(List<ReceiptDTO> receipts) {
        // One request per receipt, so each receipt gets its own success or error callback; an
        // empty list submits nothing.
        for (ReceiptDTO receipt : receipts) {
            submit(new VerifyRequest(getContext(), receipt));
        }
    }

    /** POST shop/restore with all receipts: the state of each. */
    public void restorePurchases(List<ReceiptDTO> receipts) {
        // Unlike verify, one request carries the whole list as its body.
        submit(new RestoreRequest(getContext(), receipts));
    }

    static class ProductsResponse extends BaseResponse {
        List<ShopProduct> products;
    }

    static class RestoreResponse extends BaseResponse {
        List<ReceiptState> receipts;
    }

    /**
     * The resultClass set here is what the base request parses the answer into. Subclasses call
     * super.buildRequest first, so the service and action are always set.
     */
    private abstract static class ShopRequest<T extends BaseResponse> extends ApiRequest<T> {
        private final String action;

        ShopRequest(RequestContext context, String action, Class<T> type) {
            super(context);
            setApiVersion(ApiConfig.ApiVersion.M4);
            resultClass = type;
            this.action = action;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            builder.setService("shop");
            builder.setAction(action);
        }
    }

    private class ProductsRequest extends ShopRequest<ProductsResponse> {
        private final long packageId;
        private final RequestCallback callback;

        ProductsRequest(RequestContext context, long packageId, RequestCallback callback) {
            super(context, "products", ProductsResponse.class);
            this.packageId = packageId;
            this.callback = callback;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            super.buildRequest(builder);
            // Only products sets GET explicitly; verify and restore leave the method as the
            // builder has it.
            builder.setMethod(RequestBuilder.HttpMethod.GET);
            // The long id goes out as a decimal query parameter, e.g. 42 becomes packageId=42.
            builder.addParameter("packageId", String.valueOf(packageId));
        }

        @Override
        protected void onSuccess(ProductsResponse response) {
            for (Listener listener : listeners) {
                listener.onProductsLoaded(packageId, response.products);
            }
        }

        @Override
        public Request handleError(AuthException e) {
            // The base handling runs before the listeners hear of the error, and its returned
            // request is returned unchanged.
            Request recovery = super.handleError(e);
            for (Listener listener : listeners) {
                listener.onProductsLoadFailed(packageId, e);
            }
            return recovery;
        }

        @Override
        public void release() {
            // The base release runs before the caller's cleanup callback.
            super.release();
            callback.onCleanup();
        }
    }

    private class VerifyRequest extends ShopRequest<BaseResponse> {
        private final ReceiptDTO receipt;

        VerifyRequest(RequestContext context, ReceiptDTO receipt) {
            super(context, "verify", BaseResponse.class);
            this.receipt = receipt;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            super.buildRequest(builder);
            // The whole receipt object is the body.
            builder.setBody(receipt);
        }

        @Override
        protected void onSuccess(BaseResponse response) {
            for (Listener listener : listeners) {
                listener.onVerifyReceiptSuccess(receipt);
            }
        }

        @Override
        public Request handleError(AuthException e) {
            Request recovery = super.handleError(e);
            for (Listener listener : listeners) {
                // Listeners get the receipt's string from getReceipt, not the receipt object they
                // get on success.
                listener.onVerifyReceiptError(receipt.getReceipt(), e);
            }
            return recovery;
        }
    }

    private class RestoreRequest extends ShopRequest<RestoreResponse> {
        private final List<ReceiptDTO> receipts;

        RestoreRequest(RequestContext context, List<ReceiptDTO> receipts) {
            super(context, "restore", RestoreResponse.class);
            this.receipts = receipts;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            super.buildRequest(builder);
            builder.setBody(receipts);
        }

        @Override
        protected void onSuccess(RestoreResponse response) {
            for (Listener listener : listeners) {
                // The backend's receipt states go out as one list, not one callback per receipt.
                listener.onRestoreCompleted(response.receipts);
            }
        }

        @Override
        public Request handleError(AuthException e) {
            Request recovery = super.handleError(e);
            for (Listener listener : listeners) {
                listener.onRestorePurchasesError(e);
            }
            return recovery;
        }
    }
}
