package unnamed;

/** Holds the connector of one service connection. */
final class ServiceConnectionHolder {

    final ServiceConnector connector;

    ServiceConnectionHolder(ServiceConnector connector) {
        this.connector = connector;
    }
}
