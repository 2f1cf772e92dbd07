package rpc;

/**
 * Plain form of an outgoing stream request: its headers as text lines.
 */
public class ApiRequest {
    public final java.util.List<String> headers = new java.util.ArrayList<>();
}
