/*
 * Feeds a RecyclerView in one of two layouts, chosen by the constructor argument. With viewType 0,
 * it shows groups of gifts from items: row 0 is a count header, and each later row is a card. Each
 * card's button text and label follow the status of the card's first gift, and its nested list is
 * filled by a fresh MyShopAdapter. With any other viewType, it shows one editable row per entry of
 * the static deliveries list, with title, details, quantity, and decrease/increase buttons wired
 * to QuantityClickListener. context must be assigned, and items or deliveries filled, before the
 * list is laid out.
 */
package app.gift.adapter;

import app.shop.adapter.MyShopAdapter;

import app.holder.DeliveryGroupViewHolder;
import app.orderholder.DeliveryViewHolder;

import app.holder.CountViewHolder;

import app.listing.RouteClickListener;

import app.quantity.QuantityClickListener;
import app.quantity.QuantityLimit;

import image.ImageLoader;

import format.DateFormatter;

import recycler.BaseViewHolder;
import recycler.BaseRecyclerAdapter;

import app.coupon.CouponViewType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.model.Gift;
import net.velnebex.passport.android.view.fragment.favorite.UpdateCountResponseHandler;

@SuppressWarnings("unchecked")
public final class OrderListAdapter
        extends
        BaseRecyclerAdapter {


    /**
     * Static, so every instance of this adapter shares it. Holds the deliveries as they were
     * before editing, to compare against.
     */
    public static ArrayList initialDeliveries;

    public Context context;

    /**
     * Hears quantity changes (the quantity editor screen).
     */
    public UpdateCountResponseHandler listener;

    /**
     * Static, like initialDeliveries: assigning it through one adapter changes the rows of every
     * adapter in the delivery layout. getItemCount and onBindViewHolder read it directly.
     */
    public static ArrayList<Delivery> deliveries;

    /**
     * Groups of gifts shown as cards; each entry is a list of gifts.
     */
    public Object items;

    /**
     * Selects the list layout: 0 shows grouped gift cards, any other value shows the deliveries.
     */
    public final int viewType;

    public OrderListAdapter(
            final int viewType
    ) {
        this.viewType = viewType;
    }

    /**
     * Enables or disables the quantity buttons depending on whether the quantity is at its limit.
     */
    public static void updateQuantityButtons(
            final OrderListAdapter adapter,
            final DeliveryViewHolder viewHolder,
            final int quantity
    ) {
        // MIN is checked first, so at the lower limit only increasing stays possible, and at the
        // upper limit only decreasing. Should both limits be equal, the MIN branch wins.
        if (QuantityLimit.MIN.getQuantity() == quantity) {
            viewHolder.decreaseButton.setEnabled(false);
            viewHolder.increaseButton.setEnabled(true);
        } else if (QuantityLimit.MAX.getQuantity() == quantity) {
            viewHolder.decreaseButton.setEnabled(true);
            viewHolder.increaseButton.setEnabled(false);
        } else {
            viewHolder.decreaseButton.setEnabled(true);
            viewHolder.increaseButton.setEnabled(true);
        }
    }

    @Override
    public final int getItemCount() {

        switch (this.viewType) {
            case 0:
                // Each group is one row. Group 0 is only shown through the count header at
                // position 0, so cards start with group 1.
                return ((ArrayList) items).size();
            default:
                return deliveries.size();
        }
    }

    @Override
    public int getItemViewType(
            final int position
    ) {
        switch (this.viewType) {
            case 0:
                if (position == 0) {
                    return CouponViewType.COUNT.getViewType();
                }
                return CouponViewType.CARD.getViewType();
            default:
                // The delivery layout keeps the base class row type; its onCreateViewHolder
                // ignores the row type anyway.
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(
            final BaseViewHolder holder,
            final int position
    ) {
        switch (this.viewType) {
            case 0:
                // Unchecked cast of the untyped items field; the class-level annotation silences
                // the warning.
                final ArrayList<List<Gift>> groups = (ArrayList<List<Gift>>) this.items;
                if (CouponViewType.COUNT.getViewType() == holder.getItemViewType()) {
                    final CountViewHolder cViewHolder = (CountViewHolder) holder;
                    // The header is always bound at position 0, so it reads group 0. For example,
                    // a first group of four gifts shows 3. It always uses the singular strings,
                    // whatever the number.
                    cViewHolder.text.setText(this.context.getString(R.string.mypage_coupon_list_header_count_single, groups.get(position).size() - 1));
                    cViewHolder.text.setContentDescription(this.context.getString(R.string.noti_n_coupon_count_content_single, groups.get(position).size() - 1));
                    cViewHolder.container.setVisibility(View.VISIBLE);

                } else if (CouponViewType.CARD.getViewType() == holder.getItemViewType()) {
                    final DeliveryGroupViewHolder dgroupViewHolder = (DeliveryGroupViewHolder) holder;
                    // Switching on a String requires the first gift's status to be non-null, and
                    // get(0) requires each card's group to hold at least one gift. Any status
                    // other than "0", "1" or "2" leaves the button text and label empty.
                    switch ((groups.get(position).get(0).getStatus())) {
                        case "0":
                            dgroupViewHolder.button.setText(this.context.getString(R.string.couponAcquired_all));
                            // The label is stored on the holder and reused below to build the
                            // button's content description.
                            dgroupViewHolder.label = this.context.getString(R.string.noti_acquired_header);
                            break;
                        case "1":
                            dgroupViewHolder.button.setText(this.context.getString(R.string.couponTransport_all));
                            dgroupViewHolder.label = this.context.getString(R.string.noti_transport_header);
                            break;
                        case "2":
                            dgroupViewHolder.button.setText(this.context.getString(R.string.CouponCancel_all));
                            dgroupViewHolder.label = this.context.getString(R.string.noti_cancel_header);
                            break;
                        default:
                            dgroupViewHolder.button.setText("");
                            dgroupViewHolder.label = "";
                    }
                    // Only status "1" hides the container and puts the track_order drawable on the
                    // button's right side. All other statuses clear the drawables, so a recycled
                    // holder loses the icon.
                    if ("1".equals(groups.get(position).get(0).getStatus())) {
                        dgroupViewHolder.container.setVisibility(View.GONE);
                        dgroupViewHolder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.track_order, 0);
                        dgroupViewHolder.button.setContentDescription(dgroupViewHolder.label + ", " + this.context.getString(R.string.noti_n_btn_track_status));
                    } else {
                        dgroupViewHolder.container.setVisibility(View.VISIBLE);
                        dgroupViewHolder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        dgroupViewHolder.button.setContentDescription(dgroupViewHolder.label + ", " + this.context.getString(R.string.noti_n_btn_details));
                    }
                    // The listener receives the holder itself, not the position.
                    dgroupViewHolder.button.setOnClickListener(new RouteClickListener(this, 3, dgroupViewHolder));
                    // The nested list gets a new layout manager and a new MyShopAdapter(1) on
                    // every bind, each holding this card's group and this adapter's context.
                    dgroupViewHolder.recyclerViewChild.setHasFixedSize(true);
                    dgroupViewHolder.recyclerViewChild.setNestedScrollingEnabled(false);
                    dgroupViewHolder.recyclerViewChild.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
                    final MyShopAdapter myShopAdapter = new MyShopAdapter(1);
                    myShopAdapter.context = this.context;
                    myShopAdapter.items = groups.get(position);
                    dgroupViewHolder.recyclerViewChild.setAdapter(myShopAdapter);
                    (dgroupViewHolder.recyclerViewChild.getAdapter()).notifyDataSetChanged();
                }
                break;
            default:
                final DeliveryViewHolder deliveryViewHolder = (DeliveryViewHolder) holder;
                // The progress view goes straight to ImageLoader here, with no callback, unlike
                // the gift card rows.
                ImageLoader.load(this.context, deliveries.get(position).getImageUrl(), null,
                        deliveryViewHolder.image, deliveryViewHolder.progress, null, true);
                deliveryViewHolder.title.setText(deliveries.get(position).getTitle());
                deliveryViewHolder.title.setContentDescription(deliveries.get(position).getTitle());
                deliveryViewHolder.subtitle.setText(deliveries.get(position).getSubtitle());
                deliveryViewHolder.subtitle.setContentDescription(deliveries.get(position).getSubtitle());
                // isEmpty requires a non-null description. An empty description hides detailOne,
                // and otherwise it is shown through a formatted string.
                if ((deliveries.get(position).getDescription()).isEmpty()) {
                    deliveryViewHolder.detailOne.setVisibility(View.GONE);
                } else {
                    deliveryViewHolder.detailOne.setVisibility(View.VISIBLE);
                    deliveryViewHolder.detailOne.setText(this.context.getString(R.string.list_item_coupon_description,
                            deliveries.get(position).getDescription()));
                    deliveryViewHolder.detailOne.setContentDescription(this.context.getString(R.string.noti_n_coupon_rules_desc,
                            deliveries.get(position).getDescription()));
                }
                // Same rule for the expiration date and detailTwo.
                if ((deliveries.get(position).getExpiration()).isEmpty()) {
                    deliveryViewHolder.detailTwo.setVisibility(View.GONE);
                } else {
                    deliveryViewHolder.detailTwo.setVisibility(View.VISIBLE);
                    deliveryViewHolder.detailTwo.setText(this.context.getString(R.string.list_item_coupon_expires,
                            deliveries.get(position).getExpiration()));
                    deliveryViewHolder.detailTwo.setContentDescription(this.context.getString(R.string.noti_n_coupon_expires_desc,
                            deliveries.get(position).getExpiration()));
                }
                // Both the text and the spoken description format the quantity with the locale
                // from DateFormatter.getLocale().
                deliveryViewHolder.quantity.setText(String.format(DateFormatter.getLocale(),
                        this.context.getString(R.string.list_quantity), deliveries.get(position).getQuantity()));
                deliveryViewHolder.quantity.setContentDescription(String.format(DateFormatter.getLocale(),
                        this.context.getString(R.string.noti_quantity), deliveries.get(position).getQuantity()));
                // New listeners are attached on every bind so they capture the current position.
                // The decrease button passes 0 and the increase button passes 1.
                deliveryViewHolder.decreaseButton.setOnClickListener(new QuantityClickListener(this, deliveryViewHolder, position, 0));
                deliveryViewHolder.increaseButton.setOnClickListener(new QuantityClickListener(this, deliveryViewHolder, position, 1));
                break;
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(
            final ViewGroup viewGroup,
            final int viewType
    ) {
        final LayoutInflater inflater = LayoutInflater.from(this.context);
        final BaseViewHolder viewHolder;
        // Switches on the adapter field for the layout mode, while the viewType parameter (the row
        // type) shadows it inside this method.
        switch (this.viewType) {
            case 0:
                if (CouponViewType.COUNT.getViewType() == viewType) {
                    final View view = inflater.inflate(R.layout.my_order_count, viewGroup, false);
                    viewHolder = new CountViewHolder(view);
                } else if (CouponViewType.CARD.getViewType() == viewType) {
                    final View view = inflater.inflate(R.layout.my_order_list_item_card, viewGroup, false);
                    final DeliveryGroupViewHolder cardViewHolder = new DeliveryGroupViewHolder(view);
                    cardViewHolder.button = view.findViewById(R.id.my_order_button);
                    cardViewHolder.container = view.findViewById(R.id.my_order_container);
                    cardViewHolder.recyclerViewChild = view.findViewById(R.id.my_order_list);
                    viewHolder = cardViewHolder;
                } else {
                    // A row type other than COUNT or CARD yields a null holder in layout 0.
                    viewHolder = null;
                }
                break;
            default:
                // In the delivery layout, every row type uses my_order_list_item, and all the
                // quantity controls are looked up here once per holder.
                final View view = inflater.inflate(R.layout.my_order_list_item, viewGroup, false);
                final DeliveryViewHolder deliveryViewHolder = new DeliveryViewHolder(view);
                deliveryViewHolder.image = view.findViewById(R.id.list_item_coupon_image);
                deliveryViewHolder.progress = view.findViewById(R.id.list_item_coupon_image_progress);
                deliveryViewHolder.title = view.findViewById(R.id.list_item_coupon_title);
                deliveryViewHolder.subtitle = view.findViewById(R.id.list_item_coupon_subtitle);
                deliveryViewHolder.detailOne = view.findViewById(R.id.list_item_coupon_detail_one);
                deliveryViewHolder.detailTwo = view.findViewById(R.id.list_item_coupon_detail_two);
                deliveryViewHolder.quantity = view.findViewById(R.id.list_item_coupon_quantity);
                deliveryViewHolder.decreaseButton = view.findViewById(R.id.list_item_coupon_decrease);
                deliveryViewHolder.increaseButton = view.findViewById(R.id.list_item_coupon_increase);
                final ConstraintLayout linearLayout = view.findViewById(R.id.list_item_coupon_linearLayout);
                viewHolder = deliveryViewHolder;
        }
        return viewHolder;
    }

    /**
     * Returns field-by-field copies of the given deliveries.
     */
    public List<Delivery> copyDeliveries(
            final List<Delivery> deliveries
    ) {
        // An empty input returns a new empty list; the input itself is never returned.
        final List<Delivery> deliveryCopyList = new ArrayList<>();
        if (deliveries.size() != 0) {
            for (final Delivery delivery : deliveries) {
                // Each copy is a new Delivery object. Only the properties set below carry over;
                // anything else stays as new Delivery() leaves it.
                final Delivery instance = new Delivery();
                instance.setDeliveryId(delivery.getDeliveryId());
                instance.setSubtitle(delivery.getSubtitle());
                instance.setImageUrl(delivery.getImageUrl());
                instance.setExpiration(delivery.getExpiration());
                instance.setDescription(delivery.getDescription());
                instance.setNote(delivery.getNote());
                instance.setCategory(delivery.getCategory());
                instance.setGiftId(delivery.getGiftId());
                instance.setQuantity(delivery.getQuantity());
                instance.setJan(delivery.getJan());
                instance.setAddDate(delivery.getAddDate());
                instance.setLimit(delivery.getLimit());
                instance.setCode(delivery.getCode());
                instance.setTitle(delivery.getTitle());
                instance.setSelected(delivery.isSelected());
                deliveryCopyList.add(instance);
            }
        }
        return deliveryCopyList;
    }

}
