/*
 * Holds the label, value and detail text views of a summary row, each found once by id when the
 * holder is constructed.
 */
package purchasehistory;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

public final class SummaryViewHolder extends BaseViewHolder {

    public final TextView labelView;
    public final TextView valueView;
    public final TextView detailView;

    public SummaryViewHolder(View v) {
        super(v);
        labelView = v.findViewById(2131297351);
        valueView = v.findViewById(2131297350);
        detailView = v.findViewById(2131297352);
    }
}
