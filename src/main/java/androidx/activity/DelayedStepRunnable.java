package androidx.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.Fragment;

import app.chart.PieChartView;

import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.fragment.membershipcard.MembershipCardFragment;
import net.velnebex.passport.android.view.adapter.myshop.DelayedClickListener;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsAdapter;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsListAdapter;
import net.velnebex.passport.android.view.adapter.myshop.NewsAnimationListener;

/**
 * The app's delayed-step Runnable (its package name is only a leftover of obfuscation); kind
 * selects what owner is and what run does. 12: the net-account login page, 100 ms after the FAQ
 * modal was opened from the "linked already" dialog, is left (back press of its activity), so the
 * user returns from the FAQ to the settings screen.
 * 14 / 16: a tap on an article's like area (owner a DelayedClickListener of a MyShopNewsAdapter /
 * MyShopNewsListAdapter): the like controls are disabled, the button shows the new state and a
 * short animation runs, whose end sends the like or unlike (NewsAnimationListener).
 * 15 / 17: the like could not be sent because the device is offline (owner a
 * NewsAnimationListener): the controls come back on and the row is redrawn from the unchanged
 * article.
 */
public final class DelayedStepRunnable implements Runnable {

    public final int kind;
    public final Object owner;
    public final View view;

    public DelayedStepRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.view = null;
    }

    public DelayedStepRunnable(Object owner, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        switch (kind) {
            case 19: {
                // 1 s after the card data is shown: the mile ring starts growing and the mile
                // text counts up with it (PieChartView).
                MembershipCardFragment fragment = (MembershipCardFragment) owner;
                PieChartView chart = MembershipCardFragment.getPieChartView(fragment);
                if (chart != null && !chart.animating) {
                    chart.currentStep = 0;
                    chart.frameIndex = 0;
                    chart.animating = true;
                }
                break;
            }
            case 12: {
                Fragment fragment = (Fragment) owner;
                if (fragment.getActivity() != null && fragment.isAdded()) {
                    fragment.getActivity().onBackPressed();
                }
                break;
            }
            case 14: {
                DelayedClickListener listener = (DelayedClickListener) owner;
                MyShopNewsAdapter adapter = (MyShopNewsAdapter) listener.owner;
                News news = (News) adapter.newsList.get(listener.index);
                MyShopNewsAdapter.setButtonsEnabled(listener.holder, false);
                listener.holder.likeButton.setChecked(!news.isClipStatus());
                startLikeAnimation(listener, 0);
                break;
            }
            case 16: {
                DelayedClickListener listener = (DelayedClickListener) owner;
                MyShopNewsListAdapter adapter = (MyShopNewsListAdapter) listener.owner;
                News news = (News) adapter.newsList.get(listener.index);
                MyShopNewsListAdapter.setButtonsEnabled(listener.holder, false);
                listener.holder.likeButton.setChecked(!news.isClipStatus());
                startLikeAnimation(listener, 1);
                break;
            }
            case 15: {
                NewsAnimationListener listener = (NewsAnimationListener) owner;
                MyShopNewsAdapter.setButtonsEnabled(listener.holder, true);
                ((MyShopNewsAdapter) listener.owner).notifyItemChanged(listener.position);
                break;
            }
            case 17: {
                NewsAnimationListener listener = (NewsAnimationListener) owner;
                MyShopNewsListAdapter.setButtonsEnabled(listener.holder, true);
                ((MyShopNewsListAdapter) listener.owner).notifyItemChanged(listener.position);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A short pop of the like button; its end hands over to a NewsAnimationListener of the given
     * mode (0 MyShopNewsAdapter, 1 MyShopNewsListAdapter).
     */
    private static void startLikeAnimation(DelayedClickListener listener, int mode) {
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200L);
        animation.setAnimationListener(new NewsAnimationListener(listener.position, listener.index, mode, listener.holder, listener.owner));
        listener.holder.likeButton.startAnimation(animation);
    }
}
