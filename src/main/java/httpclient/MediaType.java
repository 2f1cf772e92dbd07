package httpclient;

import java.util.regex.Pattern;

/**
 * A media type as written, such as "text/plain; charset=utf-8", with the charset parameter if one
 * was given. AppUtils.parseMediaType matches the input against the two patterns below.
 */
public final class MediaType {
    private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
    private static final String QUOTED = "\"([^\"]*)\"";
    public static final Pattern TYPE_SUBTYPE = Pattern.compile(TOKEN + "/" + TOKEN);
    public static final Pattern PARAMETER = Pattern.compile(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|" + QUOTED + "))?");

    public final String mediaType;
    public final String charset;

    public MediaType(String mediaType, String charset) {
        this.mediaType = mediaType;
        this.charset = charset;
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
