package unnamed;

/** Hears the print price of a document, or why it could not be had. */
public interface PrintShopListener {
    void onPrintPriceLoaded(long documentId, double price, String currency, String taxes);

    /** message is the error code (e.g. printshop.document.not.found), text the server's words. */
    void onPrintPriceFailed(long documentId, String message, String text);
}
