package net.velnebex.passport.android.fragment.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the web and modal page screen tests. */
public final class WebTestKit {

    private WebTestKit() {
    }

    /** Records today's auto-login, so web pages load their own URL at once (no login redirect). */
    public static void autoLoginDoneToday(Context context) {
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(new Date());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_date_auto_login", today).commit();
    }

    /** Starts ModalActivity as the app does: the page class in "fragmentClass" plus extras. */
    public static ModalActivity openModal(Class<?> page, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("fragmentClass", page);
        return openModal(intent);
    }

    public static ModalActivity openModal(Intent intent) {
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page on top of the modal. */
    public static Fragment modalPage(ModalActivity activity) {
        return pages(activity).findFragmentById(R.id.fragment_container);
    }

    public static FragmentManager pages(ModalActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("ModalActivity").getChildFragmentManager();
    }

    /** The dialog of that class shown in the manager, or null. */
    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : manager.getFragments()) {
            if (dialog.isInstance(f)) {
                return dialog.cast(f);
            }
        }
        return null;
    }

    /** The backend stand-in on the port the app's URLs name (waits briefly while another run holds it). */
    public static BackendServer startBackend() throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            try {
                return BackendServer.start(18080, RuntimeEnvironment.getApplication().getString(R.string.app_auth_key));
            } catch (IllegalStateException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    /** This device belongs to the member (as after registration). */
    public static void signIn(Context context, Map<String, String> member) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", member.get("barcodeNo"))
                .putString("app_auth_key", member.get("app_auth_salt")).commit();
    }

    /** Sets up the member's data as another device of the member would: a form POST to a route. */
    public static void post(String route, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + BackendServer.API_PREFIX + route).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        c.disconnect();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), at most 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Taps OK on a shown dialog fragment. */
    public static void clickPositive(androidx.fragment.app.DialogFragment dialog) {
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An installed app that takes the intent (the dialer, a browser...). */
    public static void installAppFor(Intent intent) {
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "test.app";
        app.activityInfo.name = "TestApp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }
}
