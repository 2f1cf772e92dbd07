package app.dispatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velnebex.passport.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GhProbeTest {
    @Test
    public void probe() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackendServer server = BackendServer.start(18080, context.getString(R.string.app_auth_key));
        try {
            Map<String, String> m = server.addMember();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", m.get("barcodeNo")).putString("app_auth_key", m.get("app_auth_salt")).commit();
            ServerListLoader[] loaders = {new FavoriteStoreLoader(context), new ShopLoader(context), new ShopListLoader(context), new CheckinManager(context),
                    new CheckinHistoryLoader(context), new HemmingSettingList(context), new FavoriteProductLoader(context), new DeliveryListLoader(context), new PageHistoryLoader(context)};
            ((ShopLoader) loaders[1]).putLocationParams(35.68, 139.76, 5000f);
            List<String> out = new ArrayList<>();
            for (ServerListLoader l : loaders) {
                final String name = l.getClass().getSimpleName();
                l.callback = new LoadCallback() {
                    public void onCancel() { out.add(name + " cancel"); }
                    public void onLoaded(ServerListLoader s) { out.add(name + " loaded(cache) "); }
                    public void onSuccess(JSONObject j) { out.add(name + " ok items=" + l.items.size() + " total=" + l.total + " " + (l.items.isEmpty() ? "" : ((net.velnebex.passport.android.model.ServerItem) l.items.get(0)).getJsonObject())); }
                };
                l.load();
                long end = System.currentTimeMillis() + 5000;
                int n = out.size();
                while (out.size() == n && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
            }
            for (String s : out) System.out.println("PROBE " + s);
        } finally {
            server.stop();
        }
    }
}
