/*
 * Shows SuggestList entries as single-line rows built from the platform's simple_list_item_1
 * layout, and passes a tap on a row to clickListener. items starts as an empty list and may be
 * replaced, and getItemCount treats a null list as empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.model.SuggestList;

/**
 * The suggestion list under the search box: one text row per suggestion; a tap goes to
 * clickListener.
 */
public class SuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int kind;
    /**
     * Every element must be a SuggestList, because onBindViewHolder casts each one.
     */
    public List items = new ArrayList();
    public Context context;
    public SuggestClickListener clickListener;

    public SuggestAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract. The row's
        // text view is looked up again on each bind through android.R.id.text1.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SuggestList item = (SuggestList) items.get(position);
        TextView text = holder.itemView.findViewById(android.R.id.text1);
        // A category row shows its name, a SKU row its product title.
        text.setText(item.getType() == SuggestList.SUGGEST_TYPE.SKU.getType() ? item.getValue() : item.getText());
        // Each bind replaces the listener, so a recycled row reports the item it now shows.
        // clickListener is read at tap time, so it may be set or changed after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onSuggestClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
