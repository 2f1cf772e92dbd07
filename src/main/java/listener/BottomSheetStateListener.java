package listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.support2.PeekStatus;

import net.velnebex.passport.android.view.fragment.shopSearch.DelayedAction;
import net.velnebex.passport.android.view.fragment.shopSearch.MapCameraAnimator;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchMapFragment;

/**
 * Follows the map screen's bottom sheet (kind 1). With the shop detail open: expanded shows the
 * full detail, collapsed shows it on single lines and brings the camera back to the area looked at.
 * With the shop list: the peek status follows the state, and a hidden sheet is brought back.
 */
public final class BottomSheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    public final int kind;
    public final Object owner;

    public BottomSheetStateListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        ShopSearchMapFragment fragment = (ShopSearchMapFragment) this.owner;
        boolean detailShown = ShopSearchMapFragment.getNearShopDetailContents(fragment).getVisibility() == View.VISIBLE;
        switch (newState) {
            case BottomSheetBehavior.STATE_EXPANDED:
                if (detailShown) {
                    ShopSearchMapFragment.setShopDetailPeekStatus(fragment, PeekStatus.MAX.getStatus());
                    ShopSearchMapFragment.setDetailSingleLine(fragment, false);
                } else {
                    ShopSearchMapFragment.setShopListPeekStatus(fragment, PeekStatus.MAX.getStatus());
                }
                return;
            case BottomSheetBehavior.STATE_COLLAPSED:
                if (detailShown) {
                    ShopSearchMapFragment.setShopDetailPeekStatus(fragment, PeekStatus.MIN.getStatus());
                    ShopSearchMapFragment.setDetailSingleLine(fragment, true);
                    ShopSearchMapFragment.getHandler(fragment).post(new MapCameraAnimator(this));
                } else {
                    ShopSearchMapFragment.setShopListPeekStatus(fragment, PeekStatus.MIN.getStatus());
                }
                return;
            case BottomSheetBehavior.STATE_HIDDEN:
                ShopSearchMapFragment.getHandler(fragment).postDelayed(new DelayedAction(2, this), 100L);
                return;
            default:
        }
    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
