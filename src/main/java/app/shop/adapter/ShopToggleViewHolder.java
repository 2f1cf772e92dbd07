/*
 * Holds the container, favorite toggle, name and address views of one shop row; ShopToggleAdapter
 * looks them up when it creates the holder and fills them on each bind.
 */
package app.shop.adapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ShopToggleViewHolder extends BaseViewHolder {

    public ConstraintLayout container;
    public ToggleButton toggle;
    public TextView nameView;
    public TextView addressView;

    public ShopToggleViewHolder(View itemView) {
        super(itemView);
    }

}
