/*
 * List row holder for a shop item's name, price, thumbnail, container and loading spinner; the
 * fields stay null until binding code assigns them.
 */
package app.listing;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ShopItemViewHolder extends BaseViewHolder
{
    public TextView price;
    public ImageView thumbnail;
    public LinearLayout container;
    public TextView name;
    public ProgressBar loading;

    public ShopItemViewHolder(View itemView)
    {
        super(itemView);
    }
}
