/*
 * Opens WebViewActivity's shop detail page for store 0123 with a scheme message, then checks the
 * page URL, the hidden toolbar buttons and the timing of the page's toast. onPageFinished is
 * called by hand on the WebView's client to signal a finished load. The main looper's clock is
 * then advanced so that the toast's delayed steps run.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The shop detail page opened from a scheme, with its one-time "following" toast. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailWebPageTest {

    /**
     * Only the activity's top-level fragments are searched, and the method throws if none of them
     * is the shop detail page.
     */
    private ShopDetailWebFragment open(String schemeError) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createShopDetailIntent(RuntimeEnvironment.getApplication(), "0123", schemeError)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopDetailWebFragment) {
                return (ShopDetailWebFragment) f;
            }
        }
        throw new AssertionError("no shop detail page");
    }

    private static void finishPage(ShopDetailWebFragment page) {
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, page.getURL());
    }

    @Test
    public void schemePageShowsTheFollowingToastOnceAfterLoad() {
        ShopDetailWebFragment page = open("Now following this store");
        // The path between host and store_detail is two string resources joined by slashes.
        String api = page.getString(2131821781) + "/" + page.getString(2131821780) + "/";
        assertEquals("http://127.0.0.1:18080/" + api + "store_detail/0123", page.getURL());
        // the page wires neither "Page back" nor "Done"
        assertEquals(View.GONE, page.requireActivity().findViewById(R.id.action_back).getVisibility());
        assertEquals(View.GONE, page.requireActivity().findViewById(R.id.action_close).getVisibility());

        View toast = page.getView().findViewById(R.id.toast_following_store);
        TextView message = toast.findViewById(R.id.toast_following_store_message);
        finishPage(page);
        // shown 1 s after the page has loaded, then faded out and hidden again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals("", message.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Now following this store", message.getText().toString());
        assertEquals(View.GONE, toast.getVisibility());
        assertEquals(0f, toast.getAlpha(), 0f);

        // the scheme arguments are consumed: a second page load shows no toast
        message.setText("");
        finishPage(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("", message.getText().toString());
    }
}
