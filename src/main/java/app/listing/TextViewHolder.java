/*
 * Holder for a single text label row; the label must be assigned after construction.
 */
package app.listing;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder extends BaseViewHolder
{
    public TextView label;

    public TextViewHolder(View itemView)
    {
        super(itemView);
    }
}
