package connection;

import news.Session;

/**
 * Session binding callback that ResponseCallback implements (kind of a provider holder).
 */
public interface StatusCallback {
    void bindSession(Session session);
}
