/*
 * Holds a list row's layout, button and two text views; the constructor only passes the view
 * upward, so these fields stay null until something assigns them.
 */
package app.shop.adapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemViewHolder extends BaseViewHolder {
    public ConstraintLayout layout;
    public AppCompatButton button;
    public TextView titleText;
    public TextView subtitleText;

    public ItemViewHolder(View view) {
        super(view);
    }
}
