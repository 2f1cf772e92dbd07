package net.velnebex.passport.android;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

import app.lang.LangSettingsLoader;

import net.velnebex.passport.android.fragment.web.CartWebFragment;

/**
 * Base of the activities that show the app header (MainActivity, ModalActivity, WebViewActivity,
 * MaintenanceActivity). The fragments drive the header views (MujiBaseFragment header kit); this
 * class gives the header buttons their default behaviour, applies the chosen app language and passes
 * the results of activities started by the activity itself on to the fragments.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code of the cart modal; MujiBaseFragment refreshes the cart badge when it returns.
     */
    public static final int REQUEST_CODE_SHOW_CART = 100;

    /**
     * Results of requests started through the fragment API carry codes from this value upward; they
     * are delivered to their fragment by the library already.
     */
    private static final int FRAGMENT_REQUEST_CODE_START = 0x10000;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LangSettingsLoader.applyLocale(newBase));
    }

    /**
     * Gives the header buttons of the new content their default actions. Subclasses that set their
     * own listeners after setContentView replace these.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View back = findViewById(R.id.header_button_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        View close = findViewById(R.id.header_global_close);
        if (close != null) {
            close.setOnClickListener(v -> finish());
        }
        View menu = findViewById(R.id.header_global_menu);
        if (menu != null) {
            menu.setOnClickListener(v -> openSideMenu());
        }
        View cart = findViewById(R.id.header_global_cart);
        if (cart != null) {
            cart.setOnClickListener(v -> showCart());
        }
    }

    /**
     * Opens the side menu when the layout has the drawer.
     */
    public void openSideMenu() {
        View view = findViewById(R.id.drawer_layout);
        if (view instanceof DrawerLayout) {
            ((DrawerLayout) view).openDrawer(Gravity.START);
        }
    }

    /**
     * Opens the cart page as a modal; its result (REQUEST_CODE_SHOW_CART) reaches the fragments.
     */
    public void showCart() {
        Intent intent = new Intent(this, ModalActivity.class);
        intent.putExtra("fragmentClass", CartWebFragment.class);
        // The cart page is loaded with these extra request headers; none are needed here.
        intent.putExtra("header_map", new HashMap<String, String>());
        startActivityForResult(intent, REQUEST_CODE_SHOW_CART);
    }

    /**
     * Tap on the MUJI logo in the header. No screen is bound to it in this app.
     */
    public void onClickMenuFeatures() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Modals opened with MujiBaseFragment.showModalForResult are started by the activity, so
        // their results arrive here: hand them to the fragments.
        if (requestCode >= 0 && requestCode < FRAGMENT_REQUEST_CODE_START) {
            dispatchResultToFragments(getSupportFragmentManager(), requestCode, resultCode, data);
        }
    }

    private static void dispatchResultToFragments(FragmentManager manager, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : manager.getFragments()) {
            // Only the fragments on screen: the one that opened the modal is among them.
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            fragment.onActivityResult(requestCode, resultCode, data);
            dispatchResultToFragments(fragment.getChildFragmentManager(), requestCode, resultCode, data);
        }
    }
}
