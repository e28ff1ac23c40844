package unnamed;

/**
 * The print shop of versions
 *
 */
public interface TrackingRegistry {
    /**
     * Orders the print of the version
     * @param versionId Version identifier
     */
    void order(long versionId, LoadCallback listener);

    /**
     * Asks for the price of the version's print
     * @param versionId Version identifier
     */
    void requestPrice(long versionId, LoadCallback listener);

    /**
     * Listeners here hear the shop's answers. They are separate from the LoadCallback
     * given to order and requestPrice.
     */
    void addListener(TrackingListener listener);
    void removeListener(TrackingListener listener);

    /**
     * Receiver for the print shop's answers
     */
    interface TrackingListener {
        /**
         * Fired when the shop refuses a price
         * @param text Text of the refusal
         */
        void onPriceRefused(long versionId, String code, String text);
        /**
         * Fired when the web shop's URL of an order is received
         * @param versionId Version id
         * @param url URL of the order
         */
        void onOrderPlaced(long versionId, String url);

        /**
         * Fired when an order has failed
         * @param versionId Version id
         */
        void onOrderFailed(long versionId, AuthException error);

        /**
         * Fired when the price of a version's print is received
         * @param versionId Version id
         */
        void onPriceLoaded(long versionId, double price, String currency, String taxes);
    }
}
