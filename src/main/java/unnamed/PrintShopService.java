package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The print shop: a version's print is priced and ordered for the version's document.
 * requestPrice asks for the price (PrintPriceRequest, heard back as the context's
 * PrintShopListener), order orders the print. The listeners hear the price (onPriceLoaded), the
 * shop's refusal of a price (onPriceRefused: code and text), the web shop's URL of an order
 * (onOrderPlaced) and a failed order (onOrderFailed).
 */
public class PrintShopService extends BaseService implements TrackingRegistry, PrintShopListener {
    private final List<TrackingListener> listeners = new CopyOnWriteArrayList<>();
    /** The version whose price was asked for last, by its document. */
    private final Map<Long, Long> pricedVersions = new ConcurrentHashMap<>();

    public PrintShopService(ServiceContext context) {
        super(context);
    }

    @Override
    public void addListener(TrackingListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TrackingListener listener) {
        listeners.remove(listener);
    }

    /** Orders the version's print. */
    @Override
    public void order(long versionId, LoadCallback callback) {
        submitWithCallback(new OrderRequest(getContext(), documentOf(versionId), versionId), callback);
    }

    /** Asks for the price of the version's print. */
    @Override
    public void requestPrice(long versionId, LoadCallback callback) {
        long documentId = documentOf(versionId);
        pricedVersions.put(documentId, versionId);
        submitWithCallback(new PrintPriceRequest(getContext(), documentId), callback);
    }

    private long documentOf(long versionId) {
        return getContext().getVersionRepository().findById(versionId).getDocumentId();
    }

    @Override
    public void onPrintPriceLoaded(long documentId, double price, String currency, String taxes) {
        Long versionId = pricedVersions.get(documentId);
        if (versionId == null) {
            return;
        }
        for (TrackingListener listener : listeners) {
            listener.onPriceLoaded(versionId, price, currency, taxes);
        }
    }

    @Override
    public void onPrintPriceFailed(long documentId, String message, String text) {
        Long versionId = pricedVersions.get(documentId);
        if (versionId == null) {
            return;
        }
        for (TrackingListener listener : listeners) {
            listener.onPriceRefused(versionId, message, text);
        }
    }

    static class OrderResponse extends BaseResponse {
        String url;
    }

    /** POST printshop/{documentId}/order with the version: the web shop's URL of the order. */
    private class OrderRequest extends ApiRequest<OrderResponse> {
        private final long documentId;
        private final long versionId;

        OrderRequest(RequestContext context, long documentId, long versionId) {
            super(context);
            setServer(ApiConfig.Server.M4);
            this.documentId = documentId;
            this.versionId = versionId;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            setHost(getSettings().getHost());
            resultClass = OrderResponse.class;
            builder.setMethod(RequestBuilder.Method.POST);
            builder.setController("printshop");
            builder.setPath(documentId + "/order");
            builder.setBody(Collections.singletonMap("versionId", versionId));
        }

        @Override
        protected void onSuccess(OrderResponse response) {
            for (TrackingListener listener : listeners) {
                listener.onOrderPlaced(versionId, response.url);
            }
        }

        @Override
        public Request handleError(AuthException e) {
            Request recovery = super.handleError(e);
            for (TrackingListener listener : listeners) {
                listener.onOrderFailed(versionId, e);
            }
            return recovery;
        }
    }
}
