package unnamed;

/** Holds the pending calls of one API client, which an api call reports its result to. */
interface ProxyClient {
}
