package app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.dispatch.ResponseHandler;
import app.image.StorageDirectory;
import app.messaging.CallDispatcher;
import app.passport.callback.ResponseCallback;
import app.response.ResponseState;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every server request: posts the params as a form, hands the answer to a CallDispatcher
 * (signature check) and from there to the handler on the main thread. Answers with result code 0
 * are cached as JSON files under the api store, keyed by url and params without the auth key and
 * timestamp.
 */
public class AsyncTaskBase {
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public Context context;
    public Call call;

    public AsyncTaskBase(Context context) {
        this.context = context;
    }

    /**
     * Returns the cached answer of the same request (null when there is none or useCache is
     * false), then sends the request; the fresh answer reaches the handler later.
     */
    public JSONObject sendRequest(String url, ResponseHandler responseHandler, ResponseCallback params, boolean useCache) {
        JSONObject cached = null;
        if (useCache) {
            cached = getCachedJson(buildUrl(url, params));
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null && params.target instanceof TreeMap) {
            for (Map.Entry<String, String> e : ((TreeMap<String, String>) params.target).entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        final ResponseState state = new ResponseState(params, responseHandler, this, url, useCache);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            // A url that is not http(s) cannot be sent; the handler hears it as a failure.
            AppUtils.logException(e);
            mainHandler.post(() -> state.onFailure(e));
            return cached;
        }
        Call newCall = client.newCall(request);
        this.call = newCall;
        newCall.enqueue(new CallDispatcher(new ResponseCallback(0, newCall), mainHandler, state, this.context, 8));
        return cached;
    }

    /**
     * The cache key: the url followed by the params, without app_auth_key and app_timestamp, which
     * change with every request.
     */
    public String buildUrl(String url, ResponseCallback params) {
        StringBuilder key = new StringBuilder(url == null ? "" : url);
        if (params != null && params.target instanceof TreeMap) {
            ResponseCallback uniqueParams = new ResponseCallback(16);
            for (Map.Entry<String, String> e : ((TreeMap<String, String>) params.target).entrySet()) {
                if (!e.getKey().equals("app_auth_key") && !e.getKey().equals("app_timestamp")) {
                    uniqueParams.putEntry(e.getKey(), e.getValue());
                }
            }
            key.append(uniqueParams.toString());
        }
        return key.toString();
    }

    /**
     * The cached JSON of a cache key, or null.
     */
    public JSONObject getCachedJson(String cacheKey) {
        return parseJson(readCacheText(cacheKey));
    }

    /**
     * The cached answer text of a request, or null; sends nothing.
     */
    public String requestSync(String url, ResponseCallback params) {
        return readCacheText(buildUrl(url, params));
    }

    public JSONObject parseJson(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            AppUtils.logException(e);
            return null;
        }
    }

    public void cancel() {
        if (this.call != null) {
            this.call.cancel();
        }
    }

    private String readCacheText(String cacheKey) {
        if (this.context == null || cacheKey == null) {
            return null;
        }
        File file = new File(ShopFragmentHelper.getCachedFilePath(this.context, cacheKey, StorageDirectory.API));
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppUtils.logException(e);
            return null;
        }
    }
}
