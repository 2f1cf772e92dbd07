/*
 * Binds a list of check-in records into grid cells. onCreateViewHolder inflates item_stamp into a
 * StampViewHolder, and onBindViewHolder fills that holder from the record at the same position.
 * The label it shows depends on the sort type given at construction. The adapter reads the list
 * and the sort type but does not modify either.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import image.ImageLoader;
import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.CheckinHistory;
import net.velnebex.passport.android.view.fragment.shopSearch.StampBookFragment;

/**
 * One cell per stamp of the stamp book grid: the stamp image, the shop name (check-in list) or the
 * country/prefecture name (prefectures list), and the check-in date. An entry without a stamp is
 * padding and shows an empty cell.
 */
public final class StampAdapter extends BaseRecyclerAdapter {

    public final Context context;
    /**
     * Read by position on every bind, and getItemCount reports its size, so it must not be null.
     */
    public final List<CheckinHistory> items;
    /**
     * Only SortType.CheckIn picks the shop name. Any other value picks the country/prefecture
     * name, including null, because the check calls CheckIn.equals(sortType).
     */
    public final StampBookFragment.SortType sortType;

    public StampAdapter(Context context, List<CheckinHistory> items, StampBookFragment.SortType sortType) {
        this.context = context;
        this.items = items;
        this.sortType = sortType;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StampViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stamp, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        StampViewHolder holder = (StampViewHolder) baseViewHolder;
        CheckinHistory history = items.get(position);
        // The URL is picked for the screen density from the context's resources. A null or empty
        // result marks a padding cell.
        String imageUrl = history.getStampImageForDensity(context.getResources());
        if (TextUtils.isEmpty(imageUrl)) {
            // Both the drawable and the view's tag are cleared, so nothing from the view's
            // previous binding stays on a recycled cell.
            holder.image.setImageDrawable(null);
            holder.image.setTag(null);
        } else {
            ImageLoader.load(context, imageUrl, null, holder.image, null, null, true);
        }
        String name = StampBookFragment.SortType.CheckIn.equals(sortType) ? history.getShopName() : history.getCountryPrefName();
        holder.name.setText(name);
        // The date is blanked for padding cells, so an empty cell shows no date even when the
        // record has one.
        holder.date.setText(TextUtils.isEmpty(imageUrl) ? "" : history.getFormattedCheckinDate());
    }

    /** Cell views of R.layout.item_stamp. */
    public static final class StampViewHolder extends BaseViewHolder {
        public final ImageView image;
        public final TextView name;
        public final TextView date;

        public StampViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_stamp);
            name = view.findViewById(R.id.text_stamp_name);
            date = view.findViewById(R.id.text_stamp_date);
        }
    }
}
