package link;

import android.net.Uri;
import android.widget.TextView;

import app.ui.list.ItemListAdapter;

import links.LinkHandler;

/**
 * A tapped link in a check row's label opens that row's check item.
 */
public final class LinkClickHandler implements LinkHandler {
    public final int position;
    public final ItemListAdapter adapter;

    public LinkClickHandler(int position, ItemListAdapter adapter) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void openUri(TextView textView, Uri uri) {
        ItemListAdapter.openCheckItem(this.adapter, this.position);
    }
}
