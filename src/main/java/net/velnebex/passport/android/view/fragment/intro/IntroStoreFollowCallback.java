/*
 * Routes the results of the intro screen's store loads and push-status registration back into
 * IntroStoreFollowFragment, implementing both LoadCallback and ResponseHandler in one object. The
 * mode fixed at construction chooses the follow-up step: the fragment builds mode 0 for the
 * recommended-store load, 1 for the nearby-store load and 2 for push-status registration. Success,
 * cancel and loaded events hide the progress bar and hand the loader's items back through the
 * fragment's static bridge methods. Either failure path shows an alert whose request code lets the
 * fragment retry.
 */
package net.velnebex.passport.android.view.fragment.intro;

import androidx.fragment.app.Fragment;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;
import app.dispatch.ResponseHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

public final class IntroStoreFollowCallback implements LoadCallback, ResponseHandler {
    /**
     * 0 selects the recommended path and 1 the nearby path; any other value only changes
     * onSuccess, while onCancel and onLoaded treat every non-zero mode as the nearby path.
     */
    public final int mode;
    public final IntroStoreFollowFragment fragment;

    public IntroStoreFollowCallback(IntroStoreFollowFragment fragment, int mode) {

        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {

        // Mode 0 applies the recommended list, which then asks for location permission or a
        // location fix, so the nearby load is chained after it.
        switch (mode) {
            case 0: {
                AppUtils.logCaller();
                IntroStoreFollowFragment.setLoadingState(fragment, fragment.getView());
                IntroStoreFollowFragment.applyRecommendStores(fragment);
                break;
            }
            case 1: {
                AppUtils.logCaller();
                IntroStoreFollowFragment.setLoadingState(fragment, fragment.getView());
                IntroStoreFollowFragment.applyNearbyStores(fragment);
                break;
            }
            default: {
                AppUtils.logCaller();
                // Reached for mode 2 when push-status registration succeeds; it starts the
                // recommended-store load, the same step a positive answer to the notification
                // dialog takes.
                IntroStoreFollowFragment.requestRecommendStores(fragment);
                break;
            }
        }
    }

    @Override
    public void onCancel() {
        switch (mode) {
            case 0: {
                AppUtils.logCaller();
                IntroStoreFollowFragment.setLoadingState(fragment, fragment.getView());
                IntroStoreFollowFragment.applyRecommendStores(fragment);
                break;
            }
            default: {
                AppUtils.logCaller();
                IntroStoreFollowFragment.setLoadingState(fragment, fragment.getView());
                IntroStoreFollowFragment.applyNearbyStores(fragment);
                break;
            }
        }
    }

    /**
     * Same dispatch as onCancel, so the progress bar is hidden and whatever list the loader holds
     * is applied, even an empty one.
     */
    @Override
    public void onLoaded(ServerListLoader loader) {
        switch (mode) {
            case 0: {
                AppUtils.logCaller();
                IntroStoreFollowFragment.setLoadingState(fragment, fragment.getView());
                IntroStoreFollowFragment.applyRecommendStores(fragment);
                break;
            }
            default: {
                AppUtils.logCaller();
                IntroStoreFollowFragment.setLoadingState(fragment, fragment.getView());
                IntroStoreFollowFragment.applyNearbyStores(fragment);
                break;
            }
        }
    }

    @Override
    public void onFailed(String errorCode) {
        AppUtils.logCaller();
        Fragment fragment = this.fragment;
        // 300 equals the fragment's REQUEST_CODE_NOTIFICATION_API_ERROR, which its two-argument
        // onPositiveClick answers by reloading recommended stores.
        AlertDialogFragment.newInstance(fragment, 300, fragment.getResources().getString(R.string.MUJI_PASSPORT_ANDROID_004_010)).show(fragment.getFragmentManager());
    }

    @Override
    public void onSuccessWithErrorCode(int errorCode) {
        // The server's error code is not shown to the user; the same retry alert as onFailed
        // appears.
        AppUtils.logCaller();
        Fragment fragment = this.fragment;
        AlertDialogFragment.newInstance(fragment, 300, fragment.getResources().getString(R.string.MUJI_PASSPORT_ANDROID_004_010)).show(fragment.getFragmentManager());
    }
}
