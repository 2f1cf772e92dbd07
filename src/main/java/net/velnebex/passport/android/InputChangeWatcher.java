/*
 * Handles MainActivity clicks by type: closing the activity, showing the version-up dialog,
 * opening the left drawer, hiding the header, and going back either inside a web view or through
 * navigation. The back actions pop the NavController first and then the nav host's child fragment
 * manager, so both stacks move together.
 */
package net.velnebex.passport.android;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import webview.PageTypeResolver;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.view.helper.CustomNavHostFragment;

/**
 * Click handler for MainActivity whose action is picked by type. Cases 4, 5 and the default all
 * need the nav host fragment in R.id.hostFragment.
 */
public final class InputChangeWatcher implements View.OnClickListener {

    public final int type;
    public final MainActivity activity;

    public InputChangeWatcher(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                this.activity.finish();
                break;
            }
            case 1: {
                this.activity.showVersionUpDialog();
                break;
            }
            case 2: {
                DrawerLayout drawer = this.activity.drawerLayout;
                // With no left-gravity drawer in the layout, openDrawer throws
                // IllegalArgumentException instead of doing nothing.
                drawer.openDrawer(Gravity.LEFT);
                break;
            }
            case 3: {
                activity.headerLayout.setVisibility(View.GONE);
                // Hiding the header also sets the activity's initialized field, so both change on
                // the same click.
                activity.initialized = true;
                break;
            }
            case 4: {
                // Precondition: the focused view, if any, must be a WebView, since this cast runs
                // before the loop below can replace it.
                WebView currentWebView = (WebView) activity.getCurrentFocus();

                // Takes the first fragment of the activity's manager as the nav host; an empty
                // list throws IndexOutOfBoundsException. The first WebFragment among its children
                // supplies the web view, so the focused view is used only when none is found.
                Fragment navHostFragment = activity.getSupportFragmentManager().getFragments().get(0);
                for (Fragment webfragment : navHostFragment.getChildFragmentManager().getFragments()) {
                    if (webfragment instanceof WebFragment) {
                        currentWebView = ((WebFragment) webfragment).getWebView();
                        break;
                    }
                }

                String url = PageTypeResolver.goBack(currentWebView);
                // Navigation is driven only when the web view had no page to go back to. Otherwise
                // the click only takes the web view back a page.
                if (TextUtils.isEmpty(url)) {
                    CustomNavHostFragment customNavHostFragment = (CustomNavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.hostFragment);
                    customNavHostFragment.getNavController().popBackStack();
                    customNavHostFragment.getChildFragmentManager().popBackStack();
                }
                break;
            }
            case 5: {
                CustomNavHostFragment customNavHostFragment = (CustomNavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.hostFragment);
                customNavHostFragment.getNavController().popBackStack();
                customNavHostFragment.getChildFragmentManager().popBackStack();
                break;
            }
            // Unlike cases 4 and 5, this uses the activity's navController field and only requires
            // a plain NavHostFragment in R.id.hostFragment.
            default: {
                activity.navController.popBackStack();
                NavHostFragment nav = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.hostFragment);
                nav.getChildFragmentManager().popBackStack();
                break;
            }
        }
    }
}
