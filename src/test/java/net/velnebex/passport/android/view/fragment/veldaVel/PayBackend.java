package net.velnebex.passport.android.view.fragment.veldaVel;

import android.content.Context;
import android.preference.PreferenceManager;

import app.passport.callback.ResponseCallback;

import backend.BackendServer;

import java.util.Map;
import java.util.TreeMap;

import net.velnebex.passport.android.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import providers.MultiPurposeHandler;
import uuid.PayUuidUtil;

/**
 * Shared setup of the pay tests that talk to the backend stand-in on the port the app's URLs name,
 * and a member of this device who linked the net store and (optionally) agreed to pay.
 */
public final class PayBackend {
    private PayBackend() {
    }

    public static BackendServer start() {
        Context context = RuntimeEnvironment.getApplication();
        // other runs on this machine may hold the port for a while
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                return BackendServer.start(18080, context.getString(R.string.app_auth_key));
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** A member of this device (prefs barcodeNo and app_auth_key) whose net store is registered and linked. */
    public static void member(BackendServer server) {
        Map<String, String> m = server.addMember();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("barcodeNo", m.get("barcodeNo")).putString("app_auth_key", m.get("app_auth_salt")).commit();
        page("quality_net_store_registred_info_url", "ecMailAddress", "pay@example.com", "ecPassword", "secret");
        post("netstore_link", "ecMailAddress", "pay@example.com", "ecPassword", "secret");
    }

    /** The member agreed to pay under uuid (no method set yet); payUUID is stored encoded, as the terms page stores it. */
    public static void agreedMember(BackendServer server, String uuid) {
        member(server);
        post("pay_agreement", "UUID", uuid);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("payUUID", new PayUuidUtil().encodeUuid(uuid)).commit();
    }

    /** The member agreed and set up pay: prepaid on the payment settings page, PIN as auth method. */
    public static void payMember(BackendServer server, String uuid) {
        agreedMember(server, uuid);
        page("accost_payment_setting", "paymentMethod", "PREPAID");
        post("api_update_pay_auth_method", "UUID", uuid, "authMethod", "PIN");
    }

    /** Submits a stand-in web page's form as the page shown to this device's member would (its hidden barcodeNo too). */
    public static void page(String route, String... fields) {
        String[] form = java.util.Arrays.copyOf(fields, fields.length + 2);
        form[fields.length] = "barcodeNo";
        form[fields.length + 1] = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("barcodeNo", "");
        try {
            net.velnebex.passport.android.fragment.common.WebTestKit.post(route, form);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts to an API route with the app's own common params; returns the answer. */
    @SuppressWarnings("unchecked")
    public static JSONObject post(String route, String... extra) {
        ResponseCallback params = MultiPurposeHandler.buildParams(RuntimeEnvironment.getApplication());
        for (int i = 0; i < extra.length; i += 2) params.putEntry(extra[i], extra[i + 1]);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : ((TreeMap<String, String>) params.target).entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url("http://127.0.0.1:18080" + BackendServer.API_PREFIX + route)
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
