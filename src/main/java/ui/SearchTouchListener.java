/*
 * Handles touches, with kind choosing both the behavior and how target is cast: 0 a
 * SearchFragment, 1 a DismissContext, 2 a ListPopup, and any other kind a parent ViewGroup. Only
 * kind 1 on an outside touch, and the default kind on any action other than down or move, return
 * true and consume the event. Every other case returns false, so the view's own handling
 * continues.
 */
package ui;

import dismiss.DismissType;
import dismiss.Dismissible;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import callbacks.DismissibleImpl;

import display.DismissContext;
import display.DismissHelper;

import widget.ListPopup;

import net.velnebex.passport.android.view.fragment.search.SearchFragment;

public final class SearchTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public SearchTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View vp, MotionEvent e) {
        var currentKind = this.kind;
        switch(currentKind) {
            case 0:
                SearchFragment.getSearchView((SearchFragment) this.target).clearFocus();
                // Returning false lets the touch still reach the view after focus is dropped.
                return false;
            case 1:
                // A touch outside reports the dismissal and dismisses
                if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // Callbacks hear of the dismissal before it happens, with an unknown dismiss
                    // type. A null callbacks skips only the notice.
                    DismissContext dismissContext = (DismissContext) this.target;
                    Dismissible callbacks = dismissContext.controller.callbacks;
                    if (callbacks != null) {
                        DismissType dismissType = DismissType.UNKNOWN_DISMISS_TYPE;
                        ((DismissibleImpl) callbacks).onDismissed(dismissType);
                    }

                    DismissHelper.dismiss(dismissContext.controller, dismissContext.view);
                    return true;
                }
                return false;
            case 2: {
                int action = e.getAction();
                int x = (int) e.getX();
                int y = (int) e.getY();
                ListPopup listPopup = (ListPopup) this.target;
                // A press inside the shown popup schedules the delayed task, a release cancels it
                if (action == 0) {
                    PopupWindow popup = listPopup.popup;
                    if (popup != null && popup.isShowing() && x >= 0 && x < listPopup.popup.getWidth() && y >= 0
                            && y < listPopup.popup.getHeight()) {
                        // The task runs after 250 ms unless an ACTION_UP removes it first. A press
                        // outside the popup, or while it is hidden, schedules nothing.
                        listPopup.handler.postDelayed(listPopup.delayedRunnable, 250L);
                        return false;
                    }
                }

                if (action == 1) {
                    listPopup.handler.removeCallbacks(listPopup.delayedRunnable);
                }
                return false;
            }
            default: {
                int action = e.getAction();
                boolean handled = false;
                ViewGroup parent = (ViewGroup) this.target;
                // ACTION_DOWN and ACTION_MOVE ask the parent not to intercept and return false.
                // ACTION_UP lets the parent intercept again and returns true. Any other action,
                // such as ACTION_CANCEL, returns true and leaves the request unchanged.
                if (action != 0) {
                    if (action != 1) {
                        if (action == 2) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            return handled;
                        }
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }

                    handled = true;
                } else {
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                return handled;
            }
        }
    }
}
