package net.velnebex.passport.android;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.view.fragment.membershipcard.MembershipCardFragment;

/**
 * The side menu of MainActivity: while it is moving or open, the membership card's GL surface
 * (which is drawn above other views) is covered; once it is closed again the cover goes.
 */
public final class DrawerStateListener implements DrawerLayout.DrawerListener {
    public final MainActivity activity;

    public DrawerStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setCardCover(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setCardCover(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (newState != DrawerLayout.STATE_IDLE) {
            setCardCover(true);
        } else if (activity.drawerLayout != null) {
            // A drag that ends with the menu still closed reports no onDrawerClosed.
            setCardCover(activity.drawerLayout.isDrawerOpen(Gravity.START));
        }
    }

    private void setCardCover(boolean cover) {
        Fragment current = NavigationItemListener.currentFragment(activity);
        if (current instanceof MembershipCardFragment) {
            ((MembershipCardFragment) current).setSurfaceViewCover(cover);
        }
    }
}
