/*
 * Click handler for list rows whose behaviour is fixed by an integer type at construction. Types
 * 0, 1, 2 and any value outside 0 to 5 open a web view for the stored title and URL, using the
 * owning adapter's context. Types 3 to 5 instead show a delete confirmation dialog whose OK button
 * hands this action to a DialogClickListener tagged 6, 7 or 8. Each branch casts owner to its own
 * adapter class, so a mismatched owner throws ClassCastException.
 */
package app.listing;

import app.shop.adapter.MyShopAdapter;
import app.ui.list.ItemListAdapter;

import recycler.BaseRecyclerAdapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.shopping.ShoppingCallback;

import listener.ClickListenerBase;

public final class ClickAction extends ClickListenerBase
{
    /**
     * Adapter that created this action; each branch casts it, so its concrete class has to match
     * type.
     */
    public final BaseRecyclerAdapter owner;
    public final String title;
    /**
     * Holds either the ServerItem or the URL string; the web branches cast it to String, so they
     * need the URL constructor.
     */
    public final Object data;
    public final int type;

    public ClickAction(final BaseRecyclerAdapter owner, final ServerItem item, final String title, int type)
    {
        this.type = type;
        this.owner = owner;
        this.data = item;
        this.title = title;
    }

    /**
     * Stores param as the title and webUrl as data, which is the form the web-view branches read.
     */
    public ClickAction(final BaseRecyclerAdapter owner, String param, String webUrl, int type)
    {
        this.type = type;
        this.owner = owner;
        this.title = param;
        this.data = webUrl;
    }

    @Override
    public final void onClick(View view)
    {
        switch (type)
        {
            case 0:
                // Every branch calls the base handler before doing its own work.
                super.onClick(view);
                // Type 0 needs a ShoppingContentAdapter whose listener is a ShoppingCallback; that
                // callback's error dialog is shown before the web view is started.
                final ShoppingContentAdapter sca = (ShoppingContentAdapter)owner;
                ((ShoppingCallback)sca.listener).showErrorDialog();
                // The title goes into both the second and the fourth argument.
                Intent aIntent = WebViewActivity.createIntent(sca.context, title, (String)data, title);
                sca.context.startActivity(aIntent);
                break;
            case 1:
                // Types 1 and 2 run identical steps on a MyShopAdapter.
                super.onClick(view);
                MyShopAdapter adapter = (MyShopAdapter) owner;
                aIntent = WebViewActivity.createIntent(adapter.context, title, (String) data, title);
                adapter.context.startActivity(aIntent);
                break;
            case 2:
                super.onClick(view);
                adapter = (MyShopAdapter) owner;
                aIntent = WebViewActivity.createIntent(adapter.context, title, (String) data, title);
                adapter.context.startActivity(aIntent);
                break;
            case 3:
                super.onClick(view);
                ItemListAdapter aItemListAdapter1 = (ItemListAdapter)owner;
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(aItemListAdapter1.context);
                // Cancel has no listener, so it only closes the dialog; only OK reaches
                // DialogClickListener, with code 6 and this action.
                aBuilder.setMessage(aItemListAdapter1.context.getString(R.string.lastview_delete_message_single))
                        .setCancelable(true)
                        .setPositiveButton(aItemListAdapter1.context.getString(R.string.lastview_ok), new app.dialog.DialogClickListener(6, this))
                        .setNegativeButton(aItemListAdapter1.context.getString(R.string.lastview_cancel), null);

                aBuilder.create().show();
                break;
            case 4:
                super.onClick(view);
                aItemListAdapter1 = (ItemListAdapter)owner;
                aBuilder = new AlertDialog.Builder(aItemListAdapter1.context);
                // Same dialog as type 3, but the OK listener gets code 7.
                aBuilder.setMessage(aItemListAdapter1.context.getString(R.string.lastview_delete_message_single))
                        .setCancelable(true)
                        .setPositiveButton(aItemListAdapter1.context.getString(R.string.lastview_ok), new app.dialog.DialogClickListener(7, this))
                        .setNegativeButton(aItemListAdapter1.context.getString(R.string.lastview_cancel), null);

                aBuilder.create().show();
                break;
            case 5:
                super.onClick(view);
                aItemListAdapter1 = (ItemListAdapter)owner;
                aBuilder = new AlertDialog.Builder(aItemListAdapter1.context);
                // Same dialog again, with code 8 on OK.
                aBuilder.setMessage(aItemListAdapter1.context.getString(R.string.lastview_delete_message_single))
                        .setCancelable(true)
                        .setPositiveButton(aItemListAdapter1.context.getString(R.string.lastview_ok), new app.dialog.DialogClickListener(8, this))
                        .setNegativeButton(aItemListAdapter1.context.getString(R.string.lastview_cancel), null);

                aBuilder.create().show();
                break;
            // Every other type value, negatives included, opens the multiple-choice web view on an
            // ItemListAdapter's context.
            default:
                super.onClick(view);
                aItemListAdapter1 = (ItemListAdapter)owner;
                aIntent = WebViewActivity.createMultipleChoiceIntent(aItemListAdapter1.context, title, (String)data);
                aItemListAdapter1.context.startActivity(aIntent);
                break;
        }
    }

}
