/*
 * Binds five kinds of shopping content with one adapter class, the kind fixed at construction:
 * image banners, maintenance messages, titled menu banners, product search results and
 * page-history products. Each branch casts the holder and the list element to its own types, so a
 * kind must be paired with matching items and with the holder its onCreateViewHolder branch makes.
 * Clickable views get a listener only when the element has a URL or code, and otherwise the
 * listener is cleared because holders are recycled. Banner clicks go through RouteClickListener,
 * messages through ClickAction and products through ResultClickListener with the row position.
 */
package app.listing;

import app.shop.adapter.BitmapLoadCallback;
import app.shop.adapter.ResultClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.velnebex.passport.android.model.shopping.FreeEditerArea;
import net.velnebex.passport.android.model.shopping.MaintenanceMessage;
import net.velnebex.passport.android.model.shopping.MenuBanner;
import net.velnebex.passport.android.model.shopping.SearchResultProductList;
import net.velnebex.passport.android.model.shopping.SearchResultProductListForPageHistory;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import image.ImageLoader;

public final class ShoppingContentAdapter extends BaseRecyclerAdapter {
    public final int kind;
    public Context context;
    public List items;
    public FavoriteClickListener listener;

    /**
     * Builds the image-banner kind 0 with everything set at once.
     */
    public ShoppingContentAdapter(Context context, List list, FavoriteClickListener favoriteClickListener) {
        this.kind = 0;
        this.context = context;
        this.items = list;
        this.listener = favoriteClickListener;
    }

    /**
     * Sets only the kind; the caller must assign context and items, and for kinds 0 and 2, whose
     * clicks read listener, also listener, before the adapter is attached.
     */
    public ShoppingContentAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final int getItemCount() {
        // Every kind counts the same list, so items must not be null once the adapter is queried.
        switch (this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        int i2 = this.kind;
        List list = this.items;
        switch (i2) {
            case 0:
                ImageViewHolder imageViewHolder = (ImageViewHolder) baseViewHolder;
                // Kinds 0 and 2 show the holder's progress bar first and give it to
                // BitmapLoadCallback along with the image view, passing null as ImageLoader's own
                // progress bar; the callback's last argument is 2 here and 3 for menu banners.
                imageViewHolder.progressBar.setVisibility(View.VISIBLE);
                String imageUrl = ((FreeEditerArea) list.get(i)).getImageUrl();
                Context context = this.context;
                ProgressBar progressBar = imageViewHolder.progressBar;
                ImageView imageView = imageViewHolder.imageView;
                ImageLoader.loadImage(context, imageUrl, (String) null, imageView, (ProgressBar) null, new BitmapLoadCallback(imageView, progressBar, 2), true);
                String imageName = ((FreeEditerArea) list.get(i)).getImageName();
                ImageView imageView2 = imageViewHolder.imageView;
                // The image name doubles as the accessibility description.
                imageView2.setContentDescription(imageName);
                if (!TextUtils.isEmpty(((FreeEditerArea) list.get(i)).getDetailUrl())) {
                    String detailUrl = ((FreeEditerArea) list.get(i)).getDetailUrl();
                    // RouteClickListener kind 1 notifies listener and opens the detail URL in
                    // WebViewActivity.
                    imageView2.setOnClickListener(new RouteClickListener(this, 1, detailUrl));
                    return;
                }
                imageView2.setOnClickListener(null);
                return;
            case 1:
                TextViewHolder textViewHolder = (TextViewHolder) baseViewHolder;
                String detailUrl2 = ((MaintenanceMessage) list.get(i)).getDetailUrl();
                String message = ((MaintenanceMessage) list.get(i)).getMessage();
                // With a detail URL the label gets bit 8 set in its paint flags and a ClickAction
                // carrying the URL and message. Without one, the same bit is cleared and the
                // listener removed, so a recycled label never keeps the previous row's flag or
                // action.
                if (!TextUtils.isEmpty(detailUrl2)) {
                    TextView textView = textViewHolder.label;
                    textView.setPaintFlags(textView.getPaintFlags() | 8);
                    textViewHolder.label.setOnClickListener(new ClickAction(this, detailUrl2, message, 0));
                } else {
                    textViewHolder.label.setPaintFlags(textViewHolder.label.getPaintFlags() & ~8);
                    textViewHolder.label.setOnClickListener(null);
                }
                // Text and content description are both read from the element, so the spoken text
                // matches what is displayed.
                textViewHolder.label.setText(((MaintenanceMessage) list.get(i)).getMessage());
                textViewHolder.label.setContentDescription(((MaintenanceMessage) list.get(i)).getMessage());
                return;
            case 2:
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) baseViewHolder;
                progressViewHolder.progress.setVisibility(View.VISIBLE);
                // The title is written only when non-empty; otherwise the title view keeps
                // whatever text it already has.
                if (!TextUtils.isEmpty(((MenuBanner) list.get(i)).getTitle())) {
                    progressViewHolder.title.setText(((MenuBanner) list.get(i)).getTitle());
                }
                String imageUrl2 = ((MenuBanner) list.get(i)).getImageUrl();
                Context context2 = this.context;
                ProgressBar progressBar2 = progressViewHolder.progress;
                ImageView imageView3 = progressViewHolder.icon;
                ImageLoader.loadImage(context2, imageUrl2, (String) null, imageView3, (ProgressBar) null, new BitmapLoadCallback(imageView3, progressBar2, 3), true);
                String title = ((MenuBanner) list.get(i)).getTitle();
                ImageView imageView4 = progressViewHolder.icon;
                // The title, possibly empty, is also the icon's description, and a non-empty
                // detail URL makes the icon open it through RouteClickListener kind 2.
                imageView4.setContentDescription(title);
                if (!TextUtils.isEmpty(((MenuBanner) list.get(i)).getDetailUrl())) {
                    String detailUrl3 = ((MenuBanner) list.get(i)).getDetailUrl();
                    imageView4.setOnClickListener(new RouteClickListener(this, 2, detailUrl3));
                    return;
                }
                imageView4.setOnClickListener(null);
                return;
            case 3:
                ShopItemViewHolder shopItemViewHolder = (ShopItemViewHolder) baseViewHolder;
                // Shown on every bind, even when no image URL follows, since kind 3 loads only
                // when the URL is non-empty.
                shopItemViewHolder.loading.setVisibility(View.VISIBLE);
                // Unlike the banner kinds, product rows pass their progress bar straight to
                // ImageLoader with a null callback; kind 3 skips the load for an empty image URL
                // while the default kind always loads.
                if (!TextUtils.isEmpty(((SearchResultProductList) list.get(i)).getImageUrl())) {
                    String imageUrl3 = ((SearchResultProductList) list.get(i)).getImageUrl();
                    ImageLoader.loadImage(this.context, imageUrl3, (String) null, shopItemViewHolder.thumbnail, shopItemViewHolder.loading, (BitmapLoadCallback) null, true);
                }
                // getMaterialName must return non-null here, as isEmpty is called on it. An empty
                // name hides the name view with GONE, and any other name makes it visible again,
                // undoing a hide left by a recycled row.
                if (((SearchResultProductList) list.get(i)).getMaterialName().isEmpty()) {
                    shopItemViewHolder.name.setVisibility(View.GONE);
                } else {
                    shopItemViewHolder.name.setVisibility(View.VISIBLE);
                    shopItemViewHolder.name.setText(((SearchResultProductList) list.get(i)).getMaterialName());
                }
                // The price view is filled from getItemName.
                shopItemViewHolder.price.setText(((SearchResultProductList) list.get(i)).getItemName());
                if (!TextUtils.isEmpty(((SearchResultProductList) list.get(i)).getItemUrl())) {
                    // ResultClickListener receives the adapter, the row position and 3, not the
                    // URL itself; it is attached only when the item URL is non-empty.
                    shopItemViewHolder.container.setOnClickListener(new ResultClickListener(this, i, 3));
                    return;
                }
                shopItemViewHolder.container.setOnClickListener(null);
                return;
            default:
                ShopItemGridViewHolder shopItemGridViewHolder = (ShopItemGridViewHolder) baseViewHolder;
                shopItemGridViewHolder.loading.setVisibility(View.VISIBLE);
                String itemImg = ((SearchResultProductListForPageHistory) list.get(i)).getItemImg();
                ImageLoader.loadImage(this.context, itemImg, (String) null, shopItemGridViewHolder.thumbnail, shopItemGridViewHolder.loading, (BitmapLoadCallback) null, true);
                if (((SearchResultProductListForPageHistory) list.get(i)).getMaterialName().isEmpty()) {
                    shopItemGridViewHolder.name.setVisibility(View.GONE);
                } else {
                    shopItemGridViewHolder.name.setVisibility(View.VISIBLE);
                    shopItemGridViewHolder.name.setText(((SearchResultProductListForPageHistory) list.get(i)).getMaterialName());
                }
                shopItemGridViewHolder.price.setText(((SearchResultProductListForPageHistory) list.get(i)).getItemName());
                // Page-history rows gate clicks on the item code instead of a URL, and pass 4 to
                // ResultClickListener.
                if (!TextUtils.isEmpty(((SearchResultProductListForPageHistory) list.get(i)).getItemCode())) {
                    shopItemGridViewHolder.container.setOnClickListener(new ResultClickListener(this, i, 4));
                    return;
                }
                shopItemGridViewHolder.container.setOnClickListener(null);
                return;
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.kind) {
            case 0:
                // Each layout is inflated unattached, leaving RecyclerView to add the row itself.
                View inflate = LayoutInflater.from(this.context).inflate(2131493007, viewGroup, false);
                ImageViewHolder imageViewHolder = new ImageViewHolder(inflate);
                imageViewHolder.imageView = (ImageView) inflate.findViewById(2131296716);
                imageViewHolder.progressBar = (ProgressBar) inflate.findViewById(2131296717);
                return imageViewHolder;
            case 1:
                View inflate2 = LayoutInflater.from(this.context).inflate(2131493018, viewGroup, false);
                TextViewHolder textViewHolder = new TextViewHolder(inflate2);
                textViewHolder.label = (TextView) inflate2.findViewById(2131296827);
                return textViewHolder;
            case 2:
                View inflate3 = LayoutInflater.from(this.context).inflate(2131493020, viewGroup, false);
                ProgressViewHolder progressViewHolder = new ProgressViewHolder(inflate3);
                progressViewHolder.title = (TextView) inflate3.findViewById(2131296849);
                progressViewHolder.icon = (ImageView) inflate3.findViewById(2131296846);
                progressViewHolder.progress = (ProgressBar) inflate3.findViewById(2131296847);
                return progressViewHolder;
            case 3:
                // Kind 3 and the default inflate the same layout and look up the same five views,
                // differing only in the holder class that onBindViewHolder casts to.
                View inflate4 = LayoutInflater.from(this.context).inflate(2131493084, viewGroup, false);
                ShopItemViewHolder shopItemViewHolder = new ShopItemViewHolder(inflate4);
                shopItemViewHolder.thumbnail = (ImageView) inflate4.findViewById(2131297182);
                shopItemViewHolder.loading = (ProgressBar) inflate4.findViewById(2131296814);
                shopItemViewHolder.name = (TextView) inflate4.findViewById(2131297181);
                shopItemViewHolder.price = (TextView) inflate4.findViewById(2131297184);
                shopItemViewHolder.container = (LinearLayout) inflate4.findViewById(2131297180);
                return shopItemViewHolder;
            default:
                View inflate5 = LayoutInflater.from(this.context).inflate(2131493084, viewGroup, false);
                ShopItemGridViewHolder shopItemGridViewHolder = new ShopItemGridViewHolder(inflate5);
                shopItemGridViewHolder.thumbnail = (ImageView) inflate5.findViewById(2131297182);
                shopItemGridViewHolder.loading = (ProgressBar) inflate5.findViewById(2131296814);
                shopItemGridViewHolder.name = (TextView) inflate5.findViewById(2131297181);
                shopItemGridViewHolder.price = (TextView) inflate5.findViewById(2131297184);
                shopItemGridViewHolder.container = (LinearLayout) inflate5.findViewById(2131297180);
                return shopItemGridViewHolder;
        }
    }
}
