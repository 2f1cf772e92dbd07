/*
 * Builds a CallDispatcher by hand around a real OkHttp call that is never executed. The tests then
 * call its onResponse or onFailure directly with a built Response, so each dispatch rule is
 * checked without a server. deliver() bundles the params, handler, task, URL and cache flag into a
 * ResponseState. It idles the main looper, because the dispatcher reaches the handler through a
 * main-thread Handler, and it requires exactly one event per answer. Signatures come from
 * BackendServer.sign over the body, keyed by the resource key, or a stored salt, followed by the
 * request's app_auth_key. requestSync and getCachedJson read back what the dispatcher cached.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.response.ResponseState;

import backend.BackendServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A response reaches the handler only through the signature check, the status and the
 * result code; only verified code-0 answers are cached, and the synchronous readers see them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallDispatcherSignatureTest {

    private static final String URL = "http://127.0.0.1:18080/app/v1/sig_test";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final ResponseHandler handler = new ResponseHandler() {
        @Override
        public void onSuccess(JSONObject json) {
            events.add("success " + json);
        }

        @Override
        public void onFailed(String message) {
            events.add("failed " + message);
        }

        @Override
        public void onSuccessWithErrorCode(int code) {
            events.add("code " + code);
        }
    };

    private ResponseCallback params(String requestKey, String timestamp) {
        // The fields mirror a real request: app_auth_key is the per-request part of the signing
        // key, and app_timestamp varies between requests.
        ResponseCallback params = new ResponseCallback(16);
        params.putEntry("appType", "2");
        params.putEntry("barcodeNo", "42");
        params.putEntry("app_auth_key", requestKey);
        params.putEntry("app_timestamp", timestamp);
        return params;
    }

    /** Feeds one HTTP answer to the dispatcher the way AsyncTaskBase wires it; returns what the handler heard. */
    private String deliver(AsyncTaskBase task, ResponseCallback params, int code, String body, String signature, boolean cached) throws Exception {
        events.clear();
        FormBody.Builder form = new FormBody.Builder();
        // Copies the params into the form so the built request matches what the task would send.
        for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) params.target).entrySet()) {
            form.add((String) e.getKey(), (String) e.getValue());
        }
        Request request = new Request.Builder().url(URL).post(form.build()).build();
        Call call = new OkHttpClient().newCall(request);
        ResponseState state = new ResponseState(params, handler, task, URL, cached);
        // The dispatcher is given the call wrapped in a ResponseCallback and a Handler on the main
        // looper, through which it posts to the handler.
        CallDispatcher dispatcher = new CallDispatcher(new ResponseCallback(0, call), new Handler(Looper.getMainLooper()), state, context, 8);
        Response.Builder response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(body, MediaType.get("application/json")));
        // A null signature sends no signature header at all.
        if (signature != null) {
            response.header("X-Muji-App-Signature", signature);
        }
        dispatcher.onResponse(call, response.build());
        shadowOf(Looper.getMainLooper()).idle();
        // A missing or second callback fails the test, with the recorded events as the message.
        assertEquals(events.toString(), 1, events.size());
        return events.get(0);
    }

    @Test
    public void onlyAVerifiedCodeZeroAnswerSucceedsAndIsCached() throws Exception {
        AsyncTaskBase task = new AsyncTaskBase(context);
        String resourceKey = context.getString(R.string.app_auth_key);
        String ok = "{\"resultCode\":0,\"name\":\"x\"}";

        // Wrong, missing or upper-case signatures never reach onSuccess, and nothing is cached.
        ResponseCallback p = params("rk1", "100");
        // Signed with the resource key alone, without the request key rk1: rejected.
        assertTrue(deliver(task, p, 200, ok, BackendServer.sign(resourceKey, ok), true).startsWith("failed "));
        assertTrue(deliver(task, p, 200, ok, "00", true).startsWith("failed "));
        assertTrue(deliver(task, p, 200, ok, null, true).startsWith("failed "));
        // The right signature upper-cased is rejected too, so the comparison is case-sensitive.
        assertTrue(deliver(task, p, 200, ok, BackendServer.sign(resourceKey + "rk1", ok).toUpperCase(), true).startsWith("failed "));
        // None of the rejected answers was cached, even though each asked to be cached.
        assertNull(task.requestSync(URL, p));

        // The right key (resource key + the request's key) passes and the body is cached.
        assertEquals("success " + new JSONObject(ok), deliver(task, p, 200, ok, BackendServer.sign(resourceKey + "rk1", ok), true));
        // The cache key leaves out the auth key and timestamp, so the next request finds it.
        ResponseCallback next = params("rk2", "200");
        // A request with a different auth key and timestamp still reads back the cached body.
        assertEquals(new JSONObject(ok).toString(), task.requestSync(URL, next));
        assertEquals("x", task.getCachedJson(task.buildUrl(URL, next)).getString("name"));

        // Once registered, the stored salt replaces the resource key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_auth_key", "salt").commit();
        String other = "{\"resultCode\":0,\"name\":\"y\"}";
        // A signature made with the resource key now fails.
        assertTrue(deliver(task, next, 200, other, BackendServer.sign(resourceKey + "rk2", other), true).startsWith("failed "));
        // The answer succeeds but is not stored, because the cache flag is false.
        assertEquals("success " + new JSONObject(other), deliver(task, next, 200, other, BackendServer.sign("salt" + "rk2", other), false));
        // Not cached when the request asked for no cache.
        assertEquals("x", task.getCachedJson(task.buildUrl(URL, next)).getString("name"));
    }

    @Test
    public void errorCodesStatusFailuresAndBadJsonReachTheHandler() throws Exception {
        AsyncTaskBase task = new AsyncTaskBase(context);
        String key = context.getString(R.string.app_auth_key) + "rk";
        ResponseCallback p = params("rk", "1");
        String coded = "{\"result\":201}";
        // A non-zero code under "result" with a valid signature reaches onSuccessWithErrorCode as
        // 201, and the answer is not cached.
        assertEquals("code 201", deliver(task, p, 200, coded, BackendServer.sign(key, coded), true));
        assertNull(task.requestSync(URL, p));
        // Maintenance (40001) is a success for the master list only.
        String maintenance = "{\"resultCode\":40001}";
        // For an ordinary task, 40001 is reported as an error code.
        assertEquals("code 40001", deliver(task, p, 200, maintenance, BackendServer.sign(key, maintenance), false));
        // The same signed answer, given to a MasterList, goes to onSuccess.
        assertEquals("success " + new JSONObject(maintenance),
                deliver(new app.dispatch.MasterList(context), p, 200, maintenance, BackendServer.sign(key, maintenance), false));
        String noResponse = context.getString(R.string.api_no_response);
        // A correctly signed body that is not JSON fails with the api_no_response string.
        assertEquals("failed " + noResponse, deliver(task, p, 200, "<html>", BackendServer.sign(key, "<html>"), true));
        // Non-2xx: the body is the message, no signature needed; a redirect's body is not read
        // as an answer either.
        assertEquals("failed busy", deliver(task, p, 503, "busy", null, true));
        // A 302 whose body looks like a success still fails, with the body as the message.
        assertEquals("failed {\"resultCode\":0}", deliver(task, p, 302, "{\"resultCode\":0}", null, true));

        // Transport failure.
        events.clear();
        Request request = new Request.Builder().url(URL).build();
        Call call = new OkHttpClient().newCall(request);
        ResponseState state = new ResponseState(p, handler, task, URL, true);
        // A transport failure reports the no-response string, not the exception's own message.
        new CallDispatcher(new ResponseCallback(0, call), new Handler(Looper.getMainLooper()), state, context, 8)
                .onFailure(call, new IOException("refused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed " + noResponse + "]", events.toString());

        // A cancelled call hears nothing.
        events.clear();
        // After cancel(), the call counts as cancelled and onFailure delivers nothing.
        call.cancel();
        new CallDispatcher(new ResponseCallback(0, call), new Handler(Looper.getMainLooper()), state, context, 8)
                .onFailure(call, new IOException("cancelled"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }
}
