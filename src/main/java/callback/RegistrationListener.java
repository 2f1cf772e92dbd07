package callback;

import app.dispatch.ResponseHandler;
import app.ui.list.ItemListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Answer handler of a favourites list adapter's requests (its router); kind 10 the article tab,
 * 11 the event tab, 12 the product tab. Once an entry is deleted it leaves the adapter's data, its
 * index is remembered for the tab and the adapter's deleteSuccessListener drops its row; on failure
 * the row stays and the remembered index of the tab is cleared.
 */
public final class RegistrationListener implements ResponseHandler {
    public final int kind;
    public final ItemListAdapter adapter;

    public RegistrationListener(int kind, ItemListAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        // The deleted entry (the adapter's checkHolder) leaves the data; its row is the tab's index.
        List items = (List) this.adapter.data;
        setIndex(items.indexOf(this.adapter.checkHolder));
        items.remove(this.adapter.checkHolder);
        if (this.adapter.deleteSuccessListener != null) {
            this.adapter.deleteSuccessListener.onItemRemoved();
        }
    }

    @Override
    public final void onFailed(String str) {
        setIndex(-1);
    }

    @Override
    public final void onSuccessWithErrorCode(int i) {
        setIndex(-1);
    }

    private void setIndex(int index) {
        switch (this.kind) {
            case 11:
                ItemListAdapter.removedEventIndex = index;
                return;
            case 12:
                ItemListAdapter.removedProductIndex = index;
                return;
            default:
                ItemListAdapter.removedArticleIndex = index;
        }
    }
}
