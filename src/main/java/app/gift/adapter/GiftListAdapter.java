/*
 * Feeds a RecyclerView with a membership page in one of two layouts, chosen by the constructor
 * argument. With viewType 0, row 0 shows a gift count, row 1 the member barcode, and each later
 * row one gift card; with any other value, rows 0 and 1 are the same header rows and the remaining
 * rows show a no-coupon message. getItemViewType maps a position to a CouponViewType code,
 * onCreateViewHolder inflates the matching layout and wires its views, and onBindViewHolder fills
 * them. The barcode number is read from default shared preferences under "barcodeNo" on every
 * barcode bind, both as grouped text and as a generated bitmap.
 */
package app.gift.adapter;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import app.holder.BarcodeViewHolder;
import app.holder.CountViewHolder;
import app.holder.CouponMessageViewHolder;

import recycler.BaseViewHolder;
import recycler.BaseRecyclerAdapter;

import app.shop.adapter.ResultClickListener;

import image.ImageLoader;

import format.DateFormatter;

import gift.GiftImageCallback;

import app.barcode.BarcodeAreaListener;
import app.coupon.CouponViewType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Gift;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

@SuppressWarnings("unchecked")
public final class GiftListAdapter
    extends
        BaseRecyclerAdapter {

    /**
     * Barcode image from the most recent barcode-row bind. Each such bind overwrites it, and it
     * becomes null whenever ShopFragmentHelper.createBarcodeBitmap returns null.
     */
    public Bitmap barcodeBitmap;

    public BarcodeAreaListener barcodeAreaListener;

    /**
     * Used for inflating, resources, strings and shared preferences, so it must be assigned before
     * the list is first laid out.
     */
    public Context context;

    /**
     * Sets the row count in both layouts. In layout 0, positions 0 and 1 are the header rows and
     * gifts.get(position) is read only from index 2 on, so entries 0 and 1 are never bound as
     * cards.
     */
    public List<Gift> gifts;

    /**
     * Applied to the barcode number text in both layouts on every bind.
     */
    public Typeface typeface;

    /**
     * Selects the list layout: 0 shows gift cards, any other value shows the no-coupon message.
     */
    public final int viewType;

    public GiftListAdapter(
            final int viewType
    ) {
        this.viewType = viewType;
    }

    /**
     * Returns the stored barcode number split into groups of four digits.
     */
    public String getBarcodeText() {
        // getString returns the "" default when the key is absent, so the loop below then appends
        // nothing and the result is "".
        String barcode = PreferenceManager.getDefaultSharedPreferences(this.context).getString("barcodeNo", "");
        if ((barcode == null) || barcode.equals("")) {
            barcode = "";
        }
        final StringBuilder outputBuilder = new StringBuilder();
        // Appends a space after every fourth character unless that character is the last one. For
        // example, "123456789" gives "1234 5678 9", and "12345678" gives "1234 5678" with no
        // trailing space.
        for (int i = 0; i < barcode.length(); i++) {
            outputBuilder.append(barcode.charAt(i));
            if (((i + 1) % 4 == 0) && (i + 1 != barcode.length())) {
                outputBuilder.append(" ");
            }
        }
        return outputBuilder.toString();
    }

    @Override
    public final int getItemCount() {
        // The header rows count inside gifts.size(), so the list is exactly as long as gifts in
        // either layout. An empty list shows no rows at all, not even the headers.
        switch (viewType) {
            case 0:
                return gifts.size();
            default:
                return gifts.size();
        }
    }

    @Override
    public final int getItemViewType(
            final int position
    ) {
        // The row type depends only on the position. For example, with five gifts, positions 0 and
        // 1 are COUNT and BARCODE, and positions 2 to 4 are CARD.
        switch (viewType) {
            case 0:
                if (position == 0) {
                    return CouponViewType.COUNT.getViewType();
                } else if (position == 1) {
                    return CouponViewType.BARCODE.getViewType();
                }
                return CouponViewType.CARD.getViewType();
            default:
                // Same two header rows as layout 0, but every further position becomes the
                // no-coupon message instead of a card.
                if (position == 0) {
                    return CouponViewType.COUNT.getViewType();
                } else if (position == 1) {
                    return CouponViewType.BARCODE.getViewType();
                }
                return CouponViewType.NO_COUPON_MESSAGE.getViewType();
        }
    }

    /**
     * Suppresses warnings for android.preference.PreferenceManager, which the platform marks
     * deprecated.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onBindViewHolder(
            final BaseViewHolder holder,
            final int position
    ) {
        switch (viewType) {
            case 0:
                // Dispatches on the holder's row type as set by getItemViewType, not on the
                // position, so the casts below match what onCreateViewHolder built for that type.
                if (CouponViewType.COUNT.getViewType() == holder.getItemViewType()) {
                    final CountViewHolder myShopCountViewHolder = (CountViewHolder) holder;
                    // The shown count excludes the two header entries. For example, five gifts
                    // give 5 - 2 = 3 and use the plural strings, while exactly three gifts give 1
                    // and use the singular strings.
                    if ((gifts.size() - 2) == 1) {
                        myShopCountViewHolder.text.setText(this.context.getString(R.string.mypage_coupon_list_header_count_single, gifts.size() - 2));
                        myShopCountViewHolder.text.setContentDescription(this.context.getString(R.string.noti_n_coupon_count_content_single, gifts.size() - 2));
                    } else {
                        myShopCountViewHolder.text.setText(this.context.getString(R.string.mypage_coupon_list_header_count_multi, gifts.size() - 2));
                        myShopCountViewHolder.text.setContentDescription(this.context.getString(R.string.noti_n_coupon_count_content_multi, gifts.size() - 2));
                    }
                    myShopCountViewHolder.container.setVisibility(View.VISIBLE);
                } else if (CouponViewType.BARCODE.getViewType() == holder.getItemViewType()) {
                    final BarcodeViewHolder myShopBarcodeViewHolder = (BarcodeViewHolder) holder;
                    myShopBarcodeViewHolder.text.setTypeface(this.typeface);
                    // getBarcodeText is called twice here: once for the visible grouped text, and
                    // once to build the spoken description between two fixed strings.
                    myShopBarcodeViewHolder.text.setText(getBarcodeText());
                    myShopBarcodeViewHolder.text.setContentDescription(this.context.getString(R.string.noti_membership_number) +
                            DateFormatter.toSpeechText(this.context, getBarcodeText()) + this.context.getString(R.string.noti_n_disp_qr_code));
                    // Reads the preference again, because the bitmap is built from the raw number
                    // without the grouping spaces.
                    String barcode = PreferenceManager.getDefaultSharedPreferences(this.context).getString("barcodeNo", "");
                    if ((barcode == null) || barcode.equals("")) {
                        barcode = "";
                    }
                    // The width and height come from dimension resources in pixels, and the bitmap
                    // is rebuilt on every bind of this row.
                    this.barcodeBitmap = ShopFragmentHelper.createBarcodeBitmap(
                            this.context
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.my_shop_barcode_width),
                            this.context
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.my_shop_barcode_height),
                            barcode);
                    // When no bitmap is produced, the progress bar stays visible and the image
                    // view keeps whatever it showed before.
                    if (this.barcodeBitmap == null) {
                        myShopBarcodeViewHolder.progress.setVisibility(View.VISIBLE);
                    } else {
                        myShopBarcodeViewHolder.progress.setVisibility(View.INVISIBLE);
                        myShopBarcodeViewHolder.image.setImageBitmap(this.barcodeBitmap);
                    }
                    myShopBarcodeViewHolder.button.setOnClickListener(new AuthenticationSettingAppealClickListener(14, this));
                    myShopBarcodeViewHolder.button.setVisibility(View.VISIBLE);
                } else if (CouponViewType.CARD.getViewType() == holder.getItemViewType()) {
                    final GiftCardViewHolder cardviewHolder = (GiftCardViewHolder) holder;
                    // The card width is reset from the resource on every bind, so a recycled
                    // holder never keeps a width from earlier use.
                    final ViewGroup.LayoutParams cardviewLayoutParams = cardviewHolder.card.getLayoutParams();
                    cardviewLayoutParams.width = this.context.getResources().getDimensionPixelSize(R.dimen.my_shop_list_item_card_width);
                    cardviewHolder.card.setLayoutParams(cardviewLayoutParams);
                    // A gift with an image URL shows the image and hides the title container. Each
                    // branch sets all three views' visibility, because the holder may come back
                    // recycled from the other case.
                    if (!TextUtils.isEmpty(gifts.get(position).getImageUrl())) {
                        cardviewHolder.container.setVisibility(View.GONE);
                        cardviewHolder.image.setVisibility(View.VISIBLE);
                        cardviewHolder.image.setContentDescription(gifts.get(position).getImageDescription());
                        // The progress bar is shown before the load starts; GiftImageCallback
                        // receives both the image view and the progress bar.
                        cardviewHolder.progress.setVisibility(View.VISIBLE);
                        ImageLoader.load(this.context, gifts.get(position).getImageUrl(), null, cardviewHolder.image, null, new GiftImageCallback(this, cardviewHolder.image, cardviewHolder.progress,
                                6, false), true);
                    } else {
                        cardviewHolder.container.setVisibility(View.VISIBLE);
                        cardviewHolder.image.setVisibility(View.GONE);
                        cardviewHolder.image.setContentDescription(gifts.get(position).getImageDescription());
                        cardviewHolder.progress.setVisibility(View.GONE);
                    }
                    // Gifts without a link URL get their listener cleared, so a recycled holder
                    // cannot keep the click target of an earlier gift.
                    if (!TextUtils.isEmpty(gifts.get(position).getLinkUrl())) {
                        cardviewHolder.button.setOnClickListener(
                                new ResultClickListener(this, position, 5));
                    } else {
                        cardviewHolder.button.setOnClickListener(null);
                    }
                }
                break;
            default:
                // This layout has no cards, so the count is always the singular string with 0.
                if (CouponViewType.COUNT.getViewType() == holder.getItemViewType()) {
                    final CountViewHolder nonCouponCountViewHolder = (CountViewHolder) holder;
                    nonCouponCountViewHolder.text.setText(this.context.getString(
                            R.string.mypage_coupon_list_header_count_single,
                            0));
                    nonCouponCountViewHolder.text.setContentDescription(this.context.getString(
                            R.string.noti_n_coupon_count_content_single,
                            0));
                    nonCouponCountViewHolder.container.setVisibility(View.VISIBLE);
                } else if (CouponViewType.BARCODE.getViewType() == holder.getItemViewType()) {
                    final BarcodeViewHolder nonCouponBarcodeViewHolder = (BarcodeViewHolder) holder;
                    nonCouponBarcodeViewHolder.text.setTypeface(this.typeface);
                    // Same grouping as getBarcodeText, written inline. For example, "12345678" is
                    // shown as "1234 5678".
                    String barcode = PreferenceManager.getDefaultSharedPreferences(this.context).getString("barcodeNo", "");
                    if ((barcode == null) || barcode.equals("")) {
                        barcode = "";
                    }
                    final StringBuilder outputBuilder = new StringBuilder();
                    for (int i = 0; i < barcode.length(); ++i) {
                        outputBuilder.append(barcode.charAt(i));
                        if (((i + 1) % 4 == 0) && (i + 1 != barcode.length())) {
                            outputBuilder.append(" ");
                        }
                    }
                    nonCouponBarcodeViewHolder.text.setText(outputBuilder.toString());
                    // The raw number is read once more for the bitmap, so the spaces added above
                    // do not reach the barcode generator.
                    String bitmapBarcode = PreferenceManager.getDefaultSharedPreferences(this.context).getString("barcodeNo", "");
                    if ((bitmapBarcode == null) || bitmapBarcode.equals("")) {
                        bitmapBarcode = "";
                    }
                    this.barcodeBitmap = ShopFragmentHelper.createBarcodeBitmap(
                            this.context
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.my_shop_barcode_width),
                            this.context
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.my_shop_barcode_height),
                            bitmapBarcode);
                    if (this.barcodeBitmap == null) {
                        nonCouponBarcodeViewHolder.progress.setVisibility(View.VISIBLE);
                    } else {
                        nonCouponBarcodeViewHolder.progress.setVisibility(View.INVISIBLE);
                        nonCouponBarcodeViewHolder.image.setImageBitmap(this.barcodeBitmap);
                    }
                    // Same button setup as the barcode row in layout 0, but the listener is built
                    // with 28 instead of 14.
                    nonCouponBarcodeViewHolder.button.setOnClickListener(new AuthenticationSettingAppealClickListener(28, this));
                    nonCouponBarcodeViewHolder.button.setVisibility(View.VISIBLE);
                } else if (CouponViewType.NO_COUPON_MESSAGE.getViewType() == holder.getItemViewType()) {
                    final CouponMessageViewHolder nonCouponViewHolder = (CouponMessageViewHolder) holder;
                    nonCouponViewHolder.container.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(
            final ViewGroup parent,
            final int viewType
    ) {
        // Inflates from the adapter's own context, not from the parent's.
        final LayoutInflater inflater = LayoutInflater.from(this.context);
        final BaseViewHolder viewHolder;
        // Switches on the adapter field this.viewType, the layout mode, while the viewType
        // parameter is the row type; the parameter shadows the field inside this method.
        switch (this.viewType) {
            case 0: {
                if (CouponViewType.COUNT.getViewType() == viewType) {
                    final View view = inflater.inflate(R.layout.my_shop_count, parent, false);
                    viewHolder = new CountViewHolder(view);
                } else if (CouponViewType.BARCODE.getViewType() == viewType) {
                    final View view = inflater.inflate(R.layout.my_shop_barcode, parent, false);
                    viewHolder = new BarcodeViewHolder(view);
                } else if (CouponViewType.CARD.getViewType() == viewType) {
                    final View view = inflater.inflate(R.layout.my_shop_list_item_card, parent, false);
                    final GiftCardViewHolder holder = new GiftCardViewHolder(view);
                    // The card's title area is the view with id card_title. It is what
                    // onBindViewHolder hides when the gift has an image.
                    holder.container = view.findViewById(R.id.card_title);
                    holder.image = view.findViewById(R.id.card_image);
                    holder.progress = view.findViewById(R.id.card_image_progress);
                    holder.button = view.findViewById(R.id.card_button);
                    holder.card = view.findViewById(R.id.card_view);
                    viewHolder = holder;
                } else {
                    // Any row type other than COUNT, BARCODE or CARD yields a null holder in
                    // layout 0.
                    viewHolder = null;
                }
                break;
            }
            default: {
                if (CouponViewType.COUNT.getViewType() == viewType) {
                    final View view = inflater.inflate(R.layout.my_shop_count, parent, false);
                    viewHolder = new CountViewHolder(view);
                } else if (CouponViewType.BARCODE.getViewType() == viewType) {
                    final View view = inflater.inflate(R.layout.my_shop_barcode, parent, false);
                    viewHolder = new BarcodeViewHolder(view);
                } else {
                    final View view = inflater.inflate(R.layout.my_shop_no_coupon, parent, false);
                    viewHolder = new CouponMessageViewHolder(view);
                }
            }
        }
        return viewHolder;
    }

}
