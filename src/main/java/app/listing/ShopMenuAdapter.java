/*
 * Renders a two-level shop menu with one adapter class. Kind 0 lists Categories, and each row
 * holds a title and a nested two-column grid. That grid is driven by a new ShopMenuAdapter of kind
 * 1 listing the category's SubCategories. The parent copies its context, categoryCallback and
 * listener into each child, so those fields must be set before the first bind. Subcategory tiles
 * load their image and become clickable only when they carry a URL.
 */
package app.listing;

import app.shop.adapter.BitmapLoadCallback;
import app.shop.adapter.ShopDetailClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpacingItemDecoration;

import java.util.List;

import net.velnebex.passport.android.model.shopping.Categories;
import net.velnebex.passport.android.model.shopping.SubCategories;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import image.ImageLoader;

public final class ShopMenuAdapter extends BaseRecyclerAdapter {
    public Context context;
    public List items;
    public SubCategoryClickListener categoryCallback;
    public FavoriteClickListener listener;
    /**
     * Fixed at construction; 0 means category rows and any other value means subcategory tiles, in
     * onCreateViewHolder and onBindViewHolder alike.
     */
    public final int kind;

    public ShopMenuAdapter(int i) {
        this.kind = i;
    }

    @Override
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                // Both branches count the same list, so items must be assigned before the view
                // asks for a count.
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        int i2 = this.kind;
        List list = this.items;
        switch (i2) {
            case 0:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) baseViewHolder;
                categoryViewHolder.titleView.setText(((Categories) list.get(i)).getCategoryName());
                Context context = this.context;
                // Left and right spacing come from the same dimension, as do top and bottom, so
                // each tile gets symmetric gaps.
                int dimensionPixelSize = context.getResources().getDimensionPixelSize(2131165514);
                int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(2131165312);
                int dimensionPixelSize3 = context.getResources().getDimensionPixelSize(2131165514);
                int dimensionPixelSize4 = context.getResources().getDimensionPixelSize(2131165312);
                SpacingItemDecoration decoration = new SpacingItemDecoration();
                decoration.left = dimensionPixelSize;
                decoration.top = dimensionPixelSize2;
                decoration.right = dimensionPixelSize3;
                decoration.bottom = dimensionPixelSize4;
                RecyclerView recyclerView = categoryViewHolder.subCategoryList;
                // Holders are recycled, so the decoration is added only on the first bind; adding
                // it every time would stack the spacing once per rebind.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(decoration);
                }
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                List subCategories = ((Categories) list.get(i)).getSubCategories();
                // A fresh child adapter is built on every bind and given the parent's context and
                // both callbacks; it is also the owner passed to each tile's
                // ShopDetailClickListener.
                ShopMenuAdapter childAdapter = new ShopMenuAdapter(1);
                childAdapter.items = subCategories;
                childAdapter.context = context;
                childAdapter.categoryCallback = this.categoryCallback;
                childAdapter.listener = this.listener;
                recyclerView.setAdapter(childAdapter);
                recyclerView.getAdapter().notifyDataSetChanged();
                return;
            default:
                SubCategoryViewHolder subCategoryViewHolder = (SubCategoryViewHolder) baseViewHolder;
                // The progress bar is shown before the load starts and is handed, with the image
                // view, to BitmapLoadCallback; ImageLoader gets null as its own progress bar
                // argument.
                subCategoryViewHolder.progressBar.setVisibility(View.VISIBLE);
                String subCategoryImg = ((SubCategories) list.get(i)).getSubCategoryImg();
                Context context2 = this.context;
                ProgressBar progressBar = subCategoryViewHolder.progressBar;
                ImageView imageView = subCategoryViewHolder.imageView;
                ImageLoader.loadImage(context2, subCategoryImg, (String) null, imageView, (ProgressBar) null, new BitmapLoadCallback(imageView, progressBar, 1), true);
                String subCategoryName = ((SubCategories) list.get(i)).getSubCategoryName();
                subCategoryViewHolder.nameView.setText(subCategoryName);
                // Tiles without a URL get their click listener cleared, since a recycled holder
                // would otherwise keep the listener of the tile it showed before.
                if (!TextUtils.isEmpty(((SubCategories) list.get(i)).getSubCategoryUrl())) {
                    String subCategoryUrl = ((SubCategories) list.get(i)).getSubCategoryUrl();
                    subCategoryViewHolder.cardView.setOnClickListener(new ShopDetailClickListener(this, 1, subCategoryUrl));
                    return;
                }
                subCategoryViewHolder.cardView.setOnClickListener(null);
                return;
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.kind) {
            case 0:
                // Kind 0 inflates the category row with its title and nested list; every other
                // kind inflates a subcategory tile and looks up its four views.
                View inflate = LayoutInflater.from(this.context).inflate(2131493081, viewGroup, false);
                CategoryViewHolder categoryViewHolder = new CategoryViewHolder(inflate);
                categoryViewHolder.titleView = (TextView) inflate.findViewById(2131297176);
                categoryViewHolder.subCategoryList = (RecyclerView) inflate.findViewById(2131297175);
                return categoryViewHolder;
            default:
                View inflate2 = LayoutInflater.from(this.context).inflate(2131493079, viewGroup, false);
                SubCategoryViewHolder subCategoryViewHolder = new SubCategoryViewHolder(inflate2);
                subCategoryViewHolder.imageView = (ImageView) inflate2.findViewById(2131297051);
                subCategoryViewHolder.progressBar = (ProgressBar) inflate2.findViewById(2131297050);
                subCategoryViewHolder.nameView = (TextView) inflate2.findViewById(2131297052);
                subCategoryViewHolder.cardView = (CardView) inflate2.findViewById(2131297174);
                return subCategoryViewHolder;
        }
    }
}
