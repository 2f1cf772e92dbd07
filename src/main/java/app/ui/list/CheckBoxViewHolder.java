/*
 * Row holder for a check item. The adapter's onCreateViewHolder fills checkBox and label after
 * construction, so both stay null until then.
 */
package app.ui.list;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public final class CheckBoxViewHolder extends BaseViewHolder {

    public CheckBox checkBox;
    public TextView label;

    public CheckBoxViewHolder(View view) {
        super(view);
    }
}
