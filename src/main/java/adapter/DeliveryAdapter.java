package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.ArrayList;

import app.holder.DeliveryViewHolder;
import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.view.fragment.favorite.DeliveryListResponseHandler;

/**
 * The delivery delete list: one row with a check box per entry of the shared static list items.
 * A toggle sets the entry's selected flag and asks the listener to recompute the buttons.
 */
public final class DeliveryAdapter extends BaseRecyclerAdapter {

    /** The entries shown, shared with the delete screen's handlers. */
    public static ArrayList<Delivery> items = new ArrayList<>();

    public final int kind;
    public Context context;
    public DeliveryListResponseHandler listener;

    public DeliveryAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_delivery_delete, viewGroup, false);
        DeliveryViewHolder holder = new DeliveryViewHolder(view);
        holder.checkBox = view.findViewById(R.id.checkbox_delivery);
        holder.title = view.findViewById(R.id.text_delivery_title);
        holder.subtitle = view.findViewById(R.id.text_delivery_subtitle);
        return holder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        final DeliveryViewHolder holder = (DeliveryViewHolder) baseViewHolder;
        final Delivery delivery = items.get(position);
        String title = delivery.getProductName();
        if (TextUtils.isEmpty(title)) {
            title = (delivery.getLastName() + " " + delivery.getFirstName()).trim();
        }
        holder.title.setText(title);
        holder.subtitle.setText((delivery.getPostalCode() + " " + delivery.getPrefecture() + delivery.getCity()
                + delivery.getAddress1() + delivery.getAddress2() + delivery.getAddress3()).trim());
        // The listener is removed before the state is set so that binding does not count as a toggle.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(delivery.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                delivery.setSelected(isChecked);
                if (listener != null) {
                    listener.updateSelectionState();
                }
            }
        });
    }
}
