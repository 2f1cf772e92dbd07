package connection;

import news.NewsPosition;

/**
 * Session binding callback that ResponseCallback implements (kind of a provider holder).
 */
public interface StatusCallback {
    void bindSession(NewsPosition newsPosition);
}
