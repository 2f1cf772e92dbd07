package transport;

import rpc.ApiRequest;

/**
 * Records a request line on its connection (plain form of writing the request headers).
 */
public final class RequestSender {
    private RequestSender() {
    }

    public static void send(RequestHolder.Connection connection, ApiRequest request, String path) {
        connection.sent.add(path);
    }
}
