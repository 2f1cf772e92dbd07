package net.velnebex.passport.android.view.fragment.hamburger;

import app.dispatch.ResponseHandler;

import org.json.JSONObject;

/**
 * Response of the card link request sent by LinkSettingMujiCardFragment itself. It is handled as
 * the helper path handles it (HamburgerCallback type 0): hide loading, store the linked number in
 * the cached account and confirm, or show the error dialog.
 */
public final class LinkMujiCardCallback implements ResponseHandler {
    public final LinkSettingMujiCardFragment fragment;
    private final HamburgerCallback callback;

    public LinkMujiCardCallback(LinkSettingMujiCardFragment fragment) {
        this.fragment = fragment;
        this.callback = new HamburgerCallback(0, new ActionClickListener(fragment, 1));
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        callback.onSuccess(jSONObject);
    }

    @Override
    public void onFailed(String message) {
        callback.onFailed(message);
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        callback.onSuccessWithErrorCode(resultCode);
    }
}
