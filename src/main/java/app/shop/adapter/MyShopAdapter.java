/*
 * Drives one RecyclerView list whose row kind is fixed for the whole adapter by the viewType given
 * at construction: 0 FavoriteStore, 1 Gift, 2 NearbyInfoAll, 3 NearByInfoAllList headers, 4 coupon
 * count and no-coupon message, 5 Delivery, and any other value PurchaseHistoryProductItem.
 * onCreateViewHolder inflates the layout for that kind and stores its child views in holder
 * fields. onBindViewHolder then casts both the holder and items.get(i) to the matching types, so
 * the list contents must match viewType. Header rows build a nested MyShopAdapter with viewType 2
 * over their own info list. Context and items must be set before the RecyclerView asks for counts
 * or rows.
 */
package app.shop.adapter;

import recycler.BaseViewHolder;
import recycler.BaseRecyclerAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.gift.adapter.GiftCardViewHolder;
import app.listing.ClickAction;

import image.ImageLoader;
import gift.GiftImageCallback;
import app.holder.CountViewHolder;
import app.holder.CouponMessageViewHolder;
import app.orderholder.DeliveryViewHolder;
import app.coupon.CouponViewType;
import purchasehistory.SummaryViewHolder;

import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.model.FavoriteStore;
import net.velnebex.passport.android.model.Gift;
import net.velnebex.passport.android.model.myshop.NearByInfoAllList;
import net.velnebex.passport.android.model.myshop.NearbyInfoAll;
import net.velnebex.passport.android.model.purchasehistory.PurchaseHistoryProductItem;
import net.velnebex.passport.android.view.adapter.myshop.HeaderViewHolder;
import net.velnebex.passport.android.view.adapter.myshop.NewsViewHolder;

public final class MyShopAdapter extends BaseRecyclerAdapter {

    /**
     * Selects the row kind for every position; it is final, so one adapter instance never switches
     * kinds.
     */
    public final int viewType;
    /**
     * Both fields stay null under the single-argument constructor and are then assigned directly
     * by the caller, as the header branch of onBindViewHolder does for its nested adapter.
     */
    public Context context;
    public List items;

    /**
     * Leaves context and items unset, while getItemCount and onBindViewHolder read them, so the
     * caller must assign both before attaching the adapter.
     */
    public MyShopAdapter(int viewType) {
        this.viewType = viewType;
    }

    public MyShopAdapter(Context context, List items, int viewType) {
        this.viewType = viewType;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // Every branch returns the size of items, so the count does not depend on viewType; items
        // must be non-null by the time the RecyclerView asks.
        switch (this.viewType) {
            case 0: {
                return items.size();
            }
            case 1: {
                return items.size();
            }
            case 2: {
                return items.size();
            }
            case 3: {
                return items.size();
            }
            case 4: {
                return items.size();
            }
            case 5: {
                return items.size();
            }
            default: {
                return items.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (this.viewType) {
            // Only the coupon kind mixes two row layouts. Position 0 is the count row and every
            // later position is the no-coupon message, so a two-item list yields COUNT then
            // NO_COUPON_MESSAGE. Other kinds use the base class value, which onCreateViewHolder
            // does not read.
            case 4:

                if (position == 0) {
                    return CouponViewType.COUNT.getViewType();
                }
                return CouponViewType.NO_COUPON_MESSAGE.getViewType();

            default: {
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * Fills a reused holder for position i. Each branch casts the holder and the list entry to the
     * types that its kind implies, so a list holding other types throws ClassCastException.
     */
    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int i) {

        switch (this.viewType) {
            case 0: {
                FavoriteStoreViewHolder favoriteStoreViewHolder = (FavoriteStoreViewHolder) holder;
                favoriteStoreViewHolder.image.setVisibility(View.VISIBLE);
                // Starts an asynchronous image load; the BitmapLoadCallback puts the bitmap into
                // this holder's image and hides its progress bar when a bitmap arrives.
                ImageLoader.loadImage(this.context, ((FavoriteStore) items.get(i)).getShopImageUrl(), null, favoriteStoreViewHolder.image, null, new BitmapLoadCallback(favoriteStoreViewHolder.image, favoriteStoreViewHolder.progress, 0), true);
                favoriteStoreViewHolder.nameView.setText(((FavoriteStore) items.get(i)).getShopName());
                favoriteStoreViewHolder.nameView.setContentDescription(((FavoriteStore) items.get(i)).getShopName());

                // The listener is cleared when there is no shop URL because holders are reused;
                // otherwise a row could keep the click handler of the store it showed before.
                if (!TextUtils.isEmpty(((FavoriteStore) items.get(i)).getShopUrl())) {
                    favoriteStoreViewHolder.card.setOnClickListener(new ResultClickListener(this, i, 2));
                } else {
                    favoriteStoreViewHolder.card.setOnClickListener(null);
                }
                break;
            }
            case 1: {
                GiftCardViewHolder giftCardViewHolder = (GiftCardViewHolder) holder;
                // Sets every gift card to the card_image_width dimension, converted to pixels,
                // whatever width the layout file gives it.
                ViewGroup.LayoutParams layoutParams = giftCardViewHolder.card.getLayoutParams();
                layoutParams.width = this.context.getResources().getDimensionPixelSize(R.dimen.card_image_width);
                giftCardViewHolder.card.setLayoutParams(layoutParams);
                // With an image URL the card shows the image and its spinner, hides the fallback
                // container and starts the load. Without one it shows only the container and
                // starts no load. Both paths set all three visibilities because the holder may be
                // reused.
                if (!TextUtils.isEmpty(((Gift) this.items.get(i)).getImageUrl())) {
                    giftCardViewHolder.container.setVisibility(View.GONE);
                    giftCardViewHolder.image.setVisibility(View.VISIBLE);
                    giftCardViewHolder.progress.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this.context, ((Gift) this.items.get(i)).getImageUrl(), null, giftCardViewHolder.image, null, new GiftImageCallback(this, giftCardViewHolder.image, giftCardViewHolder.progress, 7, false), true);
                    giftCardViewHolder.image.setContentDescription(((Gift) this.items.get(i)).getImageDescription());
                } else {
                    giftCardViewHolder.container.setVisibility(View.VISIBLE);
                    giftCardViewHolder.image.setVisibility(View.GONE);
                    giftCardViewHolder.progress.setVisibility(View.GONE);
                }
                // The action button is clickable only when the status string is exactly "0" or "2"
                // and a link URL is present. getStatus must return non-null, since equals is
                // called on its result.
                if ((((Gift) this.items.get(i)).getStatus().equals("0") || ((Gift) this.items.get(i)).getStatus().equals("2")) && !TextUtils.isEmpty(((Gift) this.items.get(i)).getLinkUrl())) {
                    giftCardViewHolder.button.setOnClickListener(new ResultClickListener(this, i, 6));
                } else {
                    giftCardViewHolder.button.setOnClickListener(null);
                }
                break;
            }
            case 2: {
                NewsViewHolder myShopAdapter5 = (NewsViewHolder) holder;
                myShopAdapter5.thumbnail.setVisibility(View.VISIBLE);
                // Loads the news thumbnail; the callback gets kind 6, which takes the same path as
                // every other kind.
                ImageLoader.loadImage(this.context, ((NearbyInfoAll) items.get(i)).getThumbnailImgUrl(), null, myShopAdapter5.thumbnail, null, new BitmapLoadCallback(myShopAdapter5.thumbnail, myShopAdapter5.loadingProgress, 6), true);

                NearbyInfoAll nearbyInfoAll = (NearbyInfoAll) this.items.get(i);
                myShopAdapter5.titleText.setText(nearbyInfoAll.getSiteCategory());


                NearbyInfoAll nearbyInfoAll2 = (NearbyInfoAll) this. items.get(i);
                myShopAdapter5.subtitleText.setText(nearbyInfoAll2.getSiteName());


                // %,d inserts the default locale's grouping separators, so a distance of 12345
                // becomes "12,345" in an English locale before it goes into the distance format
                // string. getSiteDist must return an integer type for %d to accept it.
                String format = String.format("%,d", nearbyInfoAll2.getSiteDist());
                myShopAdapter5.dateText.setText(this.context.getString(R.string.search_storefinder_distance_format, format));
                // Tapping the row passes its detail URL and site name to a ClickAction; with no
                // URL the listener is cleared for the reused holder.
                if (!TextUtils.isEmpty(((NearbyInfoAll) items.get(i)).getSiteDetailUrl())) {
                    myShopAdapter5.container.setOnClickListener(new ClickAction(this, ((NearbyInfoAll) items.get(i)).getSiteDetailUrl(), ((NearbyInfoAll) items.get(i)).getSiteName(), 1));
                } else {
                    myShopAdapter5.container.setOnClickListener(null);
                }
                break;
            }
            case 3: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
				
                // The header button opens the list's link URL through a ClickAction, or is cleared
                // when the URL is empty.
                if (!TextUtils.isEmpty(((NearByInfoAllList) this.items.get(i)).getLinkUrl())) {
                    headerViewHolder.button.setOnClickListener(new ClickAction(this, ((NearByInfoAllList) this.items.get(i)).getLinkUrl(), ((NearByInfoAllList) this.items.get(i)).getShopName(), 2));
                } else {
                    headerViewHolder.button.setOnClickListener(null);
                }
                headerViewHolder.label.setText(((NearByInfoAllList) this.items.get(i)).getShopName());
                List infoList = ((NearByInfoAllList) this.items.get(i)).getInfoList();
                Context context2 = this.context;
                // Fixed size tells the inner RecyclerView that adapter changes do not resize it,
                // and disabling nested scrolling keeps it out of nested scroll handling with its
                // parent.
                headerViewHolder.recyclerView.setHasFixedSize(true);
                headerViewHolder.recyclerView.setNestedScrollingEnabled(false);
				
                headerViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context2, LinearLayoutManager.HORIZONTAL, false));
                // Builds a fresh nested adapter of kind 2 on every bind and gives it this header's
                // info list, so each header row shows its own NearbyInfoAll entries in a
                // horizontal strip. Context and items are assigned after the one-argument
                // constructor, which leaves them null.
                MyShopAdapter myShopAdapter2 = new MyShopAdapter(2);
                myShopAdapter2.context = context2;
                myShopAdapter2.items = infoList;
                headerViewHolder.recyclerView.setAdapter(myShopAdapter2);
                headerViewHolder.recyclerView.getAdapter().notifyDataSetChanged();
                break;
            }
            case 4: {
                // Branches on the holder's own item view type, which getItemViewType derived from
                // the position, rather than on i.
                int itemType = holder.getItemViewType();
                if (CouponViewType.COUNT.getViewType() == itemType) {
                    CountViewHolder countViewHolder = (CountViewHolder) holder;
                    // The count is always formatted with 0, for both the visible text and its
                    // content description, whatever items holds.
                    Object[] objArr = new Integer[1];
                    objArr[0] = 0;
                    String string = this.context.getString(R.string.coupon_count_format, objArr);
                    countViewHolder.text.setText(string);
                    countViewHolder.text.setContentDescription(this.context.getString(R.string.coupon_cd_count_format, new Object[]{0}));
                    countViewHolder.container.setVisibility(View.VISIBLE);
                } else if (CouponViewType.NO_COUPON_MESSAGE.getViewType() == itemType) {
                    ((CouponMessageViewHolder) holder).container.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 5: {
                DeliveryViewHolder deliveryViewHolder2 = (DeliveryViewHolder) holder;
                // This branch hands the progress view straight to ImageLoader and passes no
                // callback, unlike the branches that use a BitmapLoadCallback.
                ImageLoader.loadImage(this.context, ((Delivery) this.items.get(i)).getImageUrl(), null, deliveryViewHolder2.image, deliveryViewHolder2.progress, null, true);
                deliveryViewHolder2.productNameText.setText(((Delivery) this.items.get(i)).getProductName());
                deliveryViewHolder2.productNameText.setContentDescription(((Delivery) this.items.get(i)).getProductName());
                deliveryViewHolder2.statusText.setText(((Delivery) this.items.get(i)).getStatus());
                deliveryViewHolder2.statusText.setContentDescription(((Delivery) this.items.get(i)).getStatus());
                // An empty delivery code hides its text view and a non-empty one shows it with
                // formatted text. Both cases set visibility explicitly because holders are reused.
                if (((Delivery) this.items.get(i)).getDeliveryCode().isEmpty()) {
                    deliveryViewHolder2.deliveryCodeText.setVisibility(View.GONE);
                } else {
                    deliveryViewHolder2.deliveryCodeText.setVisibility(View.VISIBLE);
                    deliveryViewHolder2.deliveryCodeText.setText(this.context.getString(R.string.delivery_information_delivery_cd_format, new Object[]{((Delivery) this.items.get(i)).getDeliveryCode()}));
                    deliveryViewHolder2.deliveryCodeText.setContentDescription(this.context.getString(R.string.cd_delivery_tv_delivery_cd_format, new Object[]{((Delivery) this.items.get(i)).getDeliveryCode()}));
                }
                // Same show-or-hide rule, applied to the slip number.
                if (((Delivery) this.items.get(i)).getSlipNo().isEmpty()) {
                    deliveryViewHolder2.slipNoText.setVisibility(View.GONE);
                } else {
                    deliveryViewHolder2.slipNoText.setVisibility(View.VISIBLE);
                    deliveryViewHolder2.slipNoText.setText(this.context.getString(R.string.delivery_information_slip_no_format, new Object[]{((Delivery) this.items.get(i)).getSlipNo()}));
                    deliveryViewHolder2.slipNoText.setContentDescription(this.context.getString(R.string.cd_delivery_tv_slip_no_format, new Object[]{((Delivery) this.items.get(i)).getSlipNo()}));
                }
                // The last date is passed to the format as an Integer, so the string resource
                // decides how that number is printed.
                deliveryViewHolder2.dateText.setText(this.context.getString(R.string.delivery_detail_date_format, new Object[]{Integer.valueOf(((Delivery) this.items.get(i)).getLastDate())}));
                deliveryViewHolder2.dateText.setContentDescription(this.context.getString(R.string.cd_delivery_tv_date_format, new Object[]{Integer.valueOf(((Delivery) this.items.get(i)).getLastDate())}));
                // Rows with a detail URL get a ResultClickListener bound to their position; other
                // rows have the listener cleared.
                if (!TextUtils.isEmpty(((Delivery) this.items.get(i)).getDetailUrl())) {
                    deliveryViewHolder2.container.setOnClickListener(new ResultClickListener(this, i, 7));
                    break;
                } else {
                    deliveryViewHolder2.container.setOnClickListener(null);
                }
                break;
            }
            default: {
                // Every viewType not matched above, negative values included, binds
                // PurchaseHistoryProductItem entries into a SummaryViewHolder.
                SummaryViewHolder summaryViewHolder = (SummaryViewHolder) holder;
                String productName = ((PurchaseHistoryProductItem) this.items.get(i)).getName();
                // A null or empty name falls back to the purchase_history_summary_no_name string.
                if (TextUtils.isEmpty(productName)) {
                    productName = this.context.getString(R.string.purchase_history_summary_no_name);
                }
                summaryViewHolder.labelView.setText(productName);
                // The amount goes to String.format exactly as getAmount returns it, so its type
                // must fit the amount format string; the quantity is boxed as an Integer.
                summaryViewHolder.valueView.setText(String.format(this.context.getString(R.string.purchase_history_filter_list_amount_format), ((PurchaseHistoryProductItem) this.items.get(i)).getAmount()));
                summaryViewHolder.detailView.setText(String.format(this.context.getString(R.string.purchase_history_filter_list_amount_detail_format), Integer.valueOf(((PurchaseHistoryProductItem) this.items.get(i)).getQuantity())));
            }
        }
    }

    /**
     * Inflates the layout for this adapter's viewType without attaching it to the parent, because
     * the RecyclerView attaches it. It then caches the child views in the holder fields that
     * onBindViewHolder reads. Only the coupon branch reads the view type i.
     */
    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        switch (this.viewType) {
            case 0: {
                View inflate = LayoutInflater.from(this.context).inflate(R.layout.view_shop_work_list_item, viewGroup, false);
                FavoriteStoreViewHolder favoriteStoreViewHolder = new FavoriteStoreViewHolder(inflate);
                favoriteStoreViewHolder.image = inflate.findViewById(R.id.image_shop_image);
                favoriteStoreViewHolder.progress = inflate.findViewById(R.id.progress_loading);
                favoriteStoreViewHolder.nameView = inflate.findViewById(R.id.textview_shop_name);
                favoriteStoreViewHolder.card = inflate.findViewById(R.id.red_card_shop_list_item);
                return favoriteStoreViewHolder;
            }
            case 1: {
                View inflate2 = LayoutInflater.from(this.context).inflate(R.layout.view_gift_card, viewGroup, false);
                GiftCardViewHolder giftCardViewHolder = new GiftCardViewHolder(inflate2);
                giftCardViewHolder.container = inflate2.findViewById(R.id.layout_container);
                giftCardViewHolder.image = inflate2.findViewById(R.id.imageview_card);
                giftCardViewHolder.progress = inflate2.findViewById(R.id.progress_card_loading);
                giftCardViewHolder.button = inflate2.findViewById(R.id.button_gift_action);
                giftCardViewHolder.card = inflate2.findViewById(R.id.card_gift_card);
                return giftCardViewHolder;
            }

            case 2: {
                View inflate3 = LayoutInflater.from(this.context).inflate(R.layout.view_news_item, viewGroup, false);
                NewsViewHolder newsViewHolder = new NewsViewHolder(inflate3);
                newsViewHolder.thumbnail = inflate3.findViewById(R.id.imageview_news_item_thumbnail);
                newsViewHolder.loadingProgress = inflate3.findViewById(R.id.progress_news_item_image_loading);
                newsViewHolder.titleText = inflate3.findViewById(R.id.textview_news_item_title);
                newsViewHolder.subtitleText = inflate3.findViewById(R.id.textview_news_item_subtitle);
                newsViewHolder.dateText = inflate3.findViewById(R.id.textview_news_item_date);
                newsViewHolder.container = inflate3.findViewById(R.id.layout_news_container);
                return newsViewHolder;
            }

            case 3: {
                View inflate4 = LayoutInflater.from(this.context).inflate(R.layout.view_news_category_item, viewGroup, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(inflate4);
                headerViewHolder.button = inflate4.findViewById(R.id.imgbtn_button);
                headerViewHolder.label = inflate4.findViewById(R.id.txt_label);
                headerViewHolder.recyclerView = inflate4.findViewById(R.id.content_news_category_list);
                return headerViewHolder;
            }
            case 4: {
                int type;
                LayoutInflater from = LayoutInflater.from(this.context);
                // The layout and the holder class come from the same COUNT test, so a count layout
                // is always paired with a CountViewHolder and any other type with a
                // CouponMessageViewHolder.
                if (CouponViewType.COUNT.getViewType() == i) {
                    type = R.layout.view_coupon_list_item;
                } else {
                    type = R.layout.view_coupon_list_no_coupon;
                }

                View view = from.inflate(type, viewGroup, false);


                if (CouponViewType.COUNT.getViewType() == i) {
                    return new CountViewHolder(view);
                }
                return new CouponMessageViewHolder(view);
            }
            case 5: {
                View inflate5 = LayoutInflater.from(this.context).inflate(R.layout.view_delivery_detail_summary_item, viewGroup, false);
                DeliveryViewHolder deliveryViewHolder2 = new DeliveryViewHolder(inflate5);
                deliveryViewHolder2.image = inflate5.findViewById(R.id.imageview_delivery_image);
                deliveryViewHolder2.progress = inflate5.findViewById(R.id.progress_delivery_image_loading);
                deliveryViewHolder2.productNameText = inflate5.findViewById(R.id.textview_product_name);
                deliveryViewHolder2.statusText = inflate5.findViewById(R.id.textview_status);
                deliveryViewHolder2.deliveryCodeText = inflate5.findViewById(R.id.textview_delivery_cd);
                deliveryViewHolder2.slipNoText = inflate5.findViewById(R.id.textview_slip_no);
                deliveryViewHolder2.dateText = inflate5.findViewById(R.id.textview_last_date);
                deliveryViewHolder2.container = inflate5.findViewById(R.id.layout_item_container);
                return deliveryViewHolder2;
            }
            default: {
                // Inflates with the parent's context rather than the context field, but
                // onBindViewHolder still reads the field for its strings.
                return new SummaryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_purchase_history_filter_list_item, viewGroup, false));
            }
        }
    }

}
