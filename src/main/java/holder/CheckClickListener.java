package holder;

import android.view.View;

import app.ui.list.CheckBoxViewHolder;
import app.ui.list.ItemListAdapter;

import net.velnebex.passport.android.AgreementActivity;
import net.velnebex.passport.android.AgreementCallback;
import net.velnebex.passport.android.model.CheckItem;

/**
 * The check box of one agreement check row (kind 2): keeps the item's checked state, and once
 * every item is checked enables the agree button of the screen the adapter reports to.
 */
public final class CheckClickListener implements View.OnClickListener {
    public final ItemListAdapter adapter;
    public final int position;
    public final CheckBoxViewHolder holder;
    public final int kind;

    public CheckClickListener(ItemListAdapter adapter, int position, CheckBoxViewHolder holder, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ((CheckItem) ItemListAdapter.checkItems.get(this.position)).setChecked(this.holder.checkBox.isChecked());
        for (Object item : ItemListAdapter.checkItems) {
            if (!((CheckItem) item).isChecked()) {
                return;
            }
        }
        if (this.adapter.router instanceof AgreementCallback) {
            AgreementActivity.enableAgreeButton(((AgreementCallback) this.adapter.router).activity);
        }
    }
}
