package transport;

/**
 * Plain form of a client stream as the request-sending part of CallbackHandler reads it: the
 * endpoint (its path), whether a query was sent, and the connection with its lock.
 */
public final class RequestHolder {
    public final Endpoint endpoint;
    public final Connection connection;
    public boolean queried;

    public RequestHolder(Endpoint endpoint, Connection connection) {
        this.endpoint = endpoint;
        this.connection = connection;
    }

    public static final class Endpoint {
        public final String path;

        public Endpoint(String path) {
            this.path = path;
        }
    }

    public static final class Connection {
        public final Object lock = new Object();
        public final java.util.List<String> sent = new java.util.ArrayList<>();
    }
}
