/*
 * Applies a follow to one news item in a MyShopNewsAdapter (mode 0) or a MyShopNewsListAdapter
 * (any other mode). It shows an OK-only dialog with the follow title and guide text, raises the
 * item's follower count by one, marks it clipped, re-enables the holder's buttons and asks the
 * adapter to redraw the row. position selects the News in the adapter's newsList, while index is
 * the adapter position given to notifyItemChanged, so the two may differ.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import recycler.BaseRecyclerAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import holder.NewsHolder;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.News;

public final class FavoriteDialogRunnable implements Runnable {
    public final int mode;
    public final BaseRecyclerAdapter owner;
    /**
     * Index into the owning adapter's newsList, used to read and update the News.
     */
    public final int position;
    public final NewsHolder holder;
    /**
     * Adapter position of the row to rebind, kept apart from position.
     */
    public final int index;

    public FavoriteDialogRunnable(int position, int index, int mode, NewsHolder holder, BaseRecyclerAdapter baseRecyclerAdapter) {
        this.mode = mode;
        this.owner = baseRecyclerAdapter;
        this.position = position;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MyShopNewsAdapter myShopNewsAdapter = (MyShopNewsAdapter) owner;
                // The OK button has a null listener, so pressing it only dismisses the dialog;
                // show does not wait, so the updates below run at once instead of after the dialog
                // closes.
                new AlertDialog.Builder(myShopNewsAdapter.context).setTitle(myShopNewsAdapter.context.getString(R.string.news_ugc_follow_passport)).setMessage(myShopNewsAdapter.context.getString(R.string.news_ugc_follow_guide)).setPositiveButton(myShopNewsAdapter.context.getString(R.string.common_poptit_ok), (DialogInterface.OnClickListener) null).create().show();
                ((News) myShopNewsAdapter.newsList.get(position)).setNewsFollowerCount(((News) myShopNewsAdapter.newsList.get(position)).getNewsFollowerCount().intValue() + 1);
                ((News) myShopNewsAdapter.newsList.get(position)).setClipStatus(true);
                // The buttons are re-enabled after the list entry is updated, and
                // notifyItemChanged(index) then rebinds the row from the new values, so a follower
                // count of 4 is now shown as 5; a null count would already have thrown when
                // unboxed.
                MyShopNewsAdapter.setButtonsEnabled(holder, true);
                myShopNewsAdapter.notifyItemChanged(index);
                return;
            default:
                MyShopNewsListAdapter myShopNewsListAdapter = (MyShopNewsListAdapter) owner;
                new AlertDialog.Builder(myShopNewsListAdapter.context).setTitle(myShopNewsListAdapter.context.getString(R.string.news_ugc_follow_passport)).setMessage(myShopNewsListAdapter.context.getString(R.string.news_ugc_follow_guide)).setPositiveButton(myShopNewsListAdapter.context.getString(R.string.common_poptit_ok), (DialogInterface.OnClickListener) null).create().show();
                ((News) myShopNewsListAdapter.newsList.get(position)).setNewsFollowerCount(((News) myShopNewsListAdapter.newsList.get(position)).getNewsFollowerCount().intValue() + 1);
                ((News) myShopNewsListAdapter.newsList.get(position)).setClipStatus(true);
                MyShopNewsListAdapter.setButtonsEnabled(holder, true);
                myShopNewsListAdapter.notifyItemChanged(index);
                return;
        }
    }
}
