package app.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.listing.ShopMenuAdapter;

import net.velnebex.passport.android.view.activity.WebViewActivity;

/**
 * Click listener of several screens, by kind: 1 a shopping sub-category (opens its URL in the web
 * view), 5 the main screen's profile header (opens the support URL in the web view), 6 the map
 * screen's "open in maps" button (hands the Uri to the maps app).
 */
public final class ShopDetailClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public ShopDetailClickListener(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                Context context = ((ShopMenuAdapter) this.owner).context;
                String url = (String) this.payload;
                context.startActivity(WebViewActivity.createIntent(context, url, null, url));
                return;
            }
            case 5: {
                Context context = (Context) this.owner;
                context.startActivity(WebViewActivity.createIntent(context, (String) this.payload, null, null));
                return;
            }
            default:
                ((Fragment) this.owner).startActivity(new Intent(Intent.ACTION_VIEW, (Uri) this.payload));
        }
    }
}
