package unnamed;

/**
 * Registry of tracking events
 *
 */
public interface TrackingRegistry {
    /**
     * Starts tracking of event with ID
     * @param id Event identifier
     */
    void startTracking(long id, LoadCallback listener);

    /**
     * Stops tracking of event with ID
     * @param id Event identifier
     */
    void stopTracking(long id, LoadCallback listener);

    /**
     * Listeners here receive TrackingListener events. They are separate from the LoadCallback
     * given to startTracking and stopTracking.
     */
    void addListener(TrackingListener listener);
    void removeListener(TrackingListener listener);

    /**
     * Receiver for data about tracking
     */
    interface TrackingListener {
        /**
         * Fired when data about an event is received
         * @param trackingEvent Event data
         */
        void onEventDetails(long id, String name, String trackingEvent);
        /**
         * Fired when the name of an event is received
         * @param eventId Event id
         * @param eventName Name of event
         */
        void onEventNamed(long eventId, String eventName);

        /**
         * Fired when tracking of an event has started
         * @param eventId Tracking event
         */
        void onEventStarted(long eventId, AuthException resultCode);

        /**
         * Fired when progress of a tracking event is received
         * @param eventId Tracking event
         */
        void onProgress(long eventId, double total, String text, String executionId);
    }
}
