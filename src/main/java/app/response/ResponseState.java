package app.response;

import app.dispatch.ResponseHandler;

/**
 * Everything one request needs when its response comes back: the params it was sent with, the
 * handler, the task that sent it, its url (the cache key source) and whether it may be cached.
 */
public final class ResponseState {
    public final Object responseCallback;
    public final Object responseHandler;
    public final Object asyncTask;
    public final Object key;
    public final boolean cacheEnabled;

    public ResponseState(Object responseCallback, Object responseHandler, Object asyncTask, Object key, boolean cacheEnabled) {
        this.responseCallback = responseCallback;
        this.responseHandler = responseHandler;
        this.asyncTask = asyncTask;
        this.key = key;
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * A failed request reaches the handler with the exception's message.
     */
    public void onFailure(Exception e) {
        if (responseHandler != null) {
            ((ResponseHandler) responseHandler).onFailed(e.getMessage());
        }
    }
}
