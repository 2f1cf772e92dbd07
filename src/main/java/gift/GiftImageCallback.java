package gift;

import android.graphics.Bitmap;
import android.view.View;

import app.dispatch.ResponseHandler;
import app.image.BitmapCallback;

import org.json.JSONObject;

/**
 * One callback object for several owners; kind picks the branch.
 * BitmapCallback: 6 gift card of GiftListAdapter and 7 gift card of MyShopAdapter (first = the
 * card image, second = its progress view, hidden once the bitmap is there).
 * ResponseHandler: 21 shop check-in (owner = CheckinManager, first = the CallbackHandler of the
 * check-in row, second = the shop id): the answer goes on to that handler.
 */
public final class GiftImageCallback implements ResponseHandler, BitmapCallback {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final boolean flag;

    public GiftImageCallback(Object owner, Object first, Object second, int kind, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        switch (this.kind) {
            case 6:
            case 7:
                if (this.second != null) {
                    ((View) this.second).setVisibility(View.GONE);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        switch (this.kind) {
            case 21:
                ((ResponseHandler) this.first).onSuccess(jSONObject);
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailed(String message) {
        switch (this.kind) {
            case 21:
                ((ResponseHandler) this.first).onFailed(message);
                return;
            default:
                return;
        }
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        switch (this.kind) {
            case 21:
                ((ResponseHandler) this.first).onSuccessWithErrorCode(resultCode);
                return;
            default:
                return;
        }
    }
}
