package app.anim;

import android.animation.Animator;
import android.view.View;

import net.velnebex.passport.android.view.fragment.myshop.ShopDetailWebFragment;

/**
 * Listener of a toast's fade animation; kind picks the toast. Kind 4: the following-store toast of
 * ShopDetailWebFragment is shown when the animation starts and hidden again when it ends or is
 * cancelled.
 */
public final class ToastAnimatorListener implements Animator.AnimatorListener {
    public final int kind;
    public final Object owner;

    public ToastAnimatorListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        View toast = getToast();
        if (toast != null) {
            toast.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        View toast = getToast();
        if (toast != null) {
            toast.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        onAnimationEnd(animator);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    private View getToast() {
        switch (kind) {
            case 4:
                return ShopDetailWebFragment.getToastFollowingStore((ShopDetailWebFragment) owner);
            default:
                return null;
        }
    }
}
