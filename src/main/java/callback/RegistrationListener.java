package callback;

import app.dispatch.ResponseHandler;
import app.ui.list.ItemListAdapter;

import org.json.JSONObject;

/**
 * Answer handler of a favourites list adapter's requests (its router); kind 10 the article tab,
 * 11 the event tab, 12 the product tab. Once an entry is deleted the adapter's
 * deleteSuccessListener drops its row; on failure the row stays and the remembered index of the
 * tab is cleared.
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
        if (this.adapter.deleteSuccessListener != null) {
            this.adapter.deleteSuccessListener.onItemRemoved();
        }
    }

    @Override
    public final void onFailed(String str) {
        clearIndex();
    }

    @Override
    public final void onSuccessWithErrorCode(int i) {
        clearIndex();
    }

    private void clearIndex() {
        switch (this.kind) {
            case 11:
                ItemListAdapter.unsetIndex2 = -1;
                return;
            case 12:
                ItemListAdapter.unsetIndex3 = -1;
                return;
            default:
                ItemListAdapter.unsetIndex1 = -1;
        }
    }
}
