/*
 * Holds a header row's label, button and nested list. The constructor only hands the row view to
 * the base holder, so all three fields stay null until they are set from outside.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends BaseViewHolder {

    public TextView label;

    public AppCompatButton button;

    public RecyclerView recyclerView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

}
