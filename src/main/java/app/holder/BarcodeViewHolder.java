/*
 * Looks up the barcode row's four views by id once, when the holder is built, so binding code
 * reads the fields instead of searching the view tree each time.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.velnebex.passport.android.R;

import recycler.BaseViewHolder;

/**
 * Member barcode row (my_shop_barcode); finds its own views.
 */
public final class BarcodeViewHolder extends BaseViewHolder {
    public TextView text;
    public ImageView image;
    public View progress;
    public View button;

    public BarcodeViewHolder(View view) {
        super(view);
        // findViewById returns null when the view has no child with that id, so a field stays null
        // if the holder wraps another layout.
        this.text = view.findViewById(R.id.barcode_text);
        this.image = view.findViewById(R.id.barcode_image);
        this.progress = view.findViewById(R.id.barcode_progress);
        this.button = view.findViewById(R.id.barcode_button);
    }
}
