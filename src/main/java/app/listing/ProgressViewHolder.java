/*
 * Row holder for a progress bar, icon and title; the constructor only passes the view up, so
 * callers must assign the fields.
 */
package app.listing;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressViewHolder extends BaseViewHolder
{
    public ProgressBar progress;
    public ImageView icon;
    public TextView title;

    public ProgressViewHolder(View itemView)
    {
        super(itemView);
    }
}
