/*
 * Holds one category row's title view and the nested list that ShopMenuAdapter fills with that
 * category's subcategories.
 */
package app.listing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseViewHolder;

public final class CategoryViewHolder extends BaseViewHolder {
    public TextView titleView;
    public RecyclerView subCategoryList;

    public CategoryViewHolder(View view) {
        super(view);
    }
}
