package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.KeyEvent;
import android.view.View;

/**
 * Lets the back key close the map's detail view. Only the key-up of back reaches closeDetailView,
 * whose result decides whether the event is consumed, while other keys and the back key-down
 * return false.
 */
public final class ShopSearchMapKeyListener implements View.OnKeyListener {
    public final ShopSearchMapFragment mapFragment;

    public ShopSearchMapKeyListener(ShopSearchMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public boolean onKey(View view, int backKeyCode, KeyEvent event) {
        if (backKeyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            return ShopSearchMapFragment.closeDetailView(this.mapFragment);
        return false;
    }
}
