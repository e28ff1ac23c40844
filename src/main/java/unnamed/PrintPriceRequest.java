/*
 * GET request for a document's print price from the printshop controller on the M4 server. Both
 * outcomes go to the print shop listener. onSuccess reports price, currency and taxes, while known
 * printshop error messages and errors passed to handleError report failure with the document id.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.PrintPriceResponse;

public class PrintPriceRequest extends ApiRequest<PrintPriceResponse> {

    private final long documentId;

    public PrintPriceRequest(RequestContext context, long documentId) {
        super(context);

        setServer(ApiConfig.Server.M4);
        this.documentId = documentId;
    }

    @Override
    protected void buildRequest(RequestBuilder builder) {
        setHost(getSettings().getHost());
        resultClass = PrintPriceResponse.class;

        builder.setMethod(RequestBuilder.Method.GET);
        builder.setController("printshop");
        // The id is substituted into the path, so document 42 gives "42/price".
        builder.setPath("{id}/price".replace("{id}", String.valueOf(documentId)));
    }

    @Override
    protected void onSuccess(PrintPriceResponse response) {
        getServices().getPrintShopListener().onPrintPriceLoaded(documentId, response.getPrice(), response.getCurrency(), response.getTaxes());
    }

    @Override
    protected void checkResponse(PrintPriceResponse response) throws AuthException {
        // These five message keys are reported as price failures and skip the base check. Any
        // other response goes through the base check, which may throw AuthException.
        if ("printshop.generic.error".equals(response.getMessage())
                || "printshop.document.not.found".equals(response.getMessage())
                || "printshop.no.price.query".equals(response.getMessage())
                || "printshop.product.not.found".equals(response.getMessage())
                || "printshop.product.not.available".equals(response.getMessage())) {

            getServices().getPrintShopListener().onPrintPriceFailed(documentId, response.getMessage(), response.getText());
        } else {
            super.checkResponse(response);
        }
    }

    @Override
    public Request handleError(AuthException e) {
        // The failure listener is called for every error, after the base handling.
        Request recovery = super.handleError(e);
        // The failure is reported after the base handling, and the base handler's recovery request
        // is still returned.
        getServices().getPrintShopListener().onPrintPriceFailed(documentId, e.getMessage(), null);
        return recovery;
    }

}
