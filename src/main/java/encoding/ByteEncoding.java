package encoding;

import java.util.Base64;

/**
 * The encoder used for request payloads in a query string (URL-safe Base64 without padding).
 */
public final class ByteEncoding {
    public static final ByteEncoding encoder = new ByteEncoding();

    public String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
