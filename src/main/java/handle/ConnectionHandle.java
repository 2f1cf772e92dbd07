package handle;

import java.io.InputStream;

/**
 * An open HTTP connection as the analytics part of ResponseCallback uses it.
 */
public interface ConnectionHandle {
    InputStream openInputStream();

    int getResponseCode2();

    String getResponseMessage2();

    String getHeaderField2(String name);

    void close();
}
