/*
 * Binds one of four row kinds, chosen by the constructor's viewType: 0 shows the static
 * checkItems, 1 favorite articles, 2 favorite events, and any other value favorite products, the
 * last three read from data as a List. onCreateViewHolder inflates and wires a holder for that
 * kind, and onBindViewHolder fills it and attaches listeners carrying this adapter, a position or
 * item, and an int code. The request methods check connectivity first: online they send through
 * presenter, with router as response handler, and offline they show a retry dialog. context, data,
 * presenter and router are assigned from outside before use.
 */
package app.ui.list;

import listener.ImageLoadListener;
import listener.PositionClickListener;

import app.listing.ClickAction;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;


import app.support2.ImageProcessor;

import app.dialog.ListClickListener;

import favorite.FavoriteArticleManager;
import app.manager.FavoriteEventManager;

import holder.ArticleViewHolder;
import holder.CheckClickListener;
import holder.EventViewHolder;
import holder.ProductViewHolder;

import image.ImageLoader;

import app.dispatch.FavoriteProductLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import link.LinkClickHandler;

import net.velnebex.passport.android.AgreementCallback;
import net.velnebex.passport.android.dialog.OpenBrowserDialogFragment;
import net.velnebex.passport.android.fragment.other.ForwardingClickListener;
import net.velnebex.passport.android.fragment.other.FixedUrlTransformFilter;
import net.velnebex.passport.android.model.CheckItem;
import net.velnebex.passport.android.model.FavoriteProduct;
import net.velnebex.passport.android.model.favorite.FavoriteArticle;
import net.velnebex.passport.android.model.favorite.FavoriteEvent;

import app.passport.callback.ResponseCallback;

import providers.MultiPurposeHandler;

import app.dispatch.ResponseHandler;

import text.LinkMovementHandler;


import app.support.CommonUtils;

public final class ItemListAdapter extends BaseRecyclerAdapter {

    /**
     * For viewType 0, openCheckItem casts this to a WebView. For every other viewType,
     * getItemCount and onBindViewHolder cast it to a List of rows.
     */
    public Object data;
    /**
     * Used to inflate layouts, read string resources, check connectivity and build dialogs, so it
     * must be set before any of these methods runs.
     */
    public Context context;
    /**
     * Cast to ScrollView by openCheckItem, which scrolls it to the top.
     */
    public Object scrollView;
    /**
     * Holds the check-box holder most recently created or bound. Each type 0 onCreateViewHolder or
     * bind overwrites it.
     */
    public Object checkHolder;
    /**
     * Cast to FavoriteProductLoader, FavoriteArticleManager or FavoriteEventManager, depending on
     * the calling method.
     */
    public Object presenter;
    /**
     * Cast to ResponseHandler for requests and to AgreementCallback in openCheckItem.
     */
    public Object router;
    /**
     * Told when an entry has been deleted (the article tab).
     */
    public app.listener.DeleteSuccessListener deleteSuccessListener;
    /**
     * Fixed at construction. This field, not the type argument RecyclerView passes, picks the
     * layout and the binding branch.
     */
    public final int viewType;

    /**
     * Shared by every adapter instance. It must be assigned before a type 0 adapter is counted,
     * bound or opened, because its size and items are read without a null check.
     */
    public static ArrayList checkItems;
    /**
     * These three start at -1, which is never a valid list index, and are shared by all instances.
     */
    public static int removedArticleIndex = -1;
    public static int removedEventIndex = -1;
    public static int removedProductIndex = -1;

    /**
     * Sets only viewType. Every other instance field stays null until the caller fills it.
     */
    public ItemListAdapter(int viewType) {
        super();
        this.viewType = viewType;
    }

    /**
     * When connected, sends the list as one comma-joined value. The list must hold Strings,
     * because each element is cast to String in the loop.
     */
    public static void sendItemList(ItemListAdapter adapter, List list) {
        Context adapterContext = adapter.context;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) adapterContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. It takes the offline branch, the
        // same as a network that is not connected.
        if (activeNetworkInfo == null ? false : activeNetworkInfo.isConnected()) {
            ResponseHandler listener = (ResponseHandler) adapter.router;
            FavoriteProductLoader api = (FavoriteProductLoader) adapter.presenter;
            Context apiContext = api.context;
            // The endpoint is two string resources, read from the presenter's context and joined
            // by CommonUtils.joinPath.
            String url = CommonUtils.joinPath(apiContext.getString(2131821772), apiContext.getString(2131820896));
            MultiPurposeHandler.create(apiContext);
            ResponseCallback params = MultiPurposeHandler.buildDefaultParams();
            StringBuilder builder = new StringBuilder();
            // Each item is followed by a comma, so for ["a", "b"] the builder holds "a,b," before
            // the trailing comma is removed.
            for (String item : (List<String>) list) {
                builder.append(item);
                builder.append(",");
            }
            // Drop the trailing separator, if any.
            int lastComma = builder.lastIndexOf(",");
            // An empty list leaves the builder empty and lastIndexOf returns -1. Nothing is
            // deleted, so item_list is sent as an empty string.
            if (lastComma >= 0) {
                builder.deleteCharAt(lastComma);
            }
            params.putEntry("item_list", builder.toString());
            // router is passed as the ResponseHandler that receives the reply.
            api.sendRequest(url, listener, params, false);
        } else {
            // Offline: the positive button gives ListClickListener this adapter, code 4 and the same
            // list. The negative button only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(adapterContext);
            builder.setTitle(2131821395).setMessage(2131821396)
                    .setPositiveButton(2131821546, new ListClickListener(adapter, 4, list))
                    .setNegativeButton(2131821498, null);
            builder.show();
        }
    }

    /**
     * position must be a valid index into checkItems. If the external URL is not empty
     * URL, only OpenBrowserDialogFragment is shown. Otherwise an anchor may be loaded into the
     * WebView, and the scroll view always returns to the top.
     */
    public static void openCheckItem(ItemListAdapter adapter, int position) {
        if (!TextUtils.isEmpty(((CheckItem) checkItems.get(position)).getLinkUrl())) {
            String url = ((CheckItem) checkItems.get(position)).getLinkUrl();
            // The dialog is shown through the support fragment manager of router's activity, so
            // router must be an AgreementCallback whose activity is set.
            AgreementCallback navigator = (AgreementCallback) adapter.router;
            OpenBrowserDialogFragment.newInstance(url).show(navigator.activity.getSupportFragmentManager());
        } else {
            // With an empty section id nothing is loaded, and only the scroll reset below runs.
            if (!TextUtils.isEmpty(((CheckItem) checkItems.get(position)).getSectionId())) {
                // When the iframe id is empty, the URL comes from template 2131820887 with the
                // section id alone. Otherwise template 2131820886 gets the iframe id and the
                // anchor. Example: iframe id "f1" and section id "top" give the second template
                // filled with "f1" and "#top".
                boolean noPage = TextUtils.isEmpty(((CheckItem) checkItems.get(position)).getIFrameId());
                Context adapterContext = adapter.context;
                // The anchor gets a leading "#" when it has none.
                String url = !noPage
                        ? ((CheckItem) checkItems.get(position)).getSectionId().startsWith("#")
                        ? adapterContext.getString(2131820886, ((CheckItem) checkItems.get(position)).getIFrameId(),
                                ((CheckItem) checkItems.get(position)).getSectionId())
                        : adapterContext.getString(2131820886, ((CheckItem) checkItems.get(position)).getIFrameId(),
                                "#" + ((CheckItem) checkItems.get(position)).getSectionId())
                        : adapterContext.getString(2131820887, ((CheckItem) checkItems.get(position)).getSectionId());
                ((WebView) adapter.data).loadUrl(url);
            }
            ((ScrollView) adapter.scrollView).scrollTo(0, 0);
        }
    }

    /**
     * Shows a dialog with the message and one button labelled from a string resource. The button's
     * listener is null, so pressing it only closes the dialog.
     */
    public static void showMessage(ItemListAdapter adapter, String message) {
        Context adapterContext = adapter.context;
        new AlertDialog.Builder(adapterContext).setMessage(message)
                .setPositiveButton(adapterContext.getString(2131821498), null).create().show();
    }

    /**
     * Same as showMessage, with a title added.
     */
    public static void showTitledMessage(ItemListAdapter adapter, String title, String message) {
        Context adapterContext = adapter.context;
        new AlertDialog.Builder(adapterContext).setTitle(title).setMessage(message)
                .setPositiveButton(adapterContext.getString(2131821498), null).create().show();
    }

    /**
     * Builds the same untitled one-button dialog as showMessage.
     */
    public static void showMessageAlert(ItemListAdapter adapter, String message) {
        Context adapterContext = adapter.context;
        new AlertDialog.Builder(adapterContext).setMessage(message)
                .setPositiveButton(adapterContext.getString(2131821498), null).create().show();
    }

    /**
     * Builds the same titled one-button dialog as showTitledMessage.
     */
    public static void showTitledAlert(ItemListAdapter adapter, String title, String message) {
        Context adapterContext = adapter.context;
        new AlertDialog.Builder(adapterContext).setTitle(title).setMessage(message)
                .setPositiveButton(adapterContext.getString(2131821498), null).create().show();
    }

    /**
     * Builds the same untitled one-button dialog as showMessage.
     */
    public static void showMessageDialog(ItemListAdapter adapter, String message) {
        Context adapterContext = adapter.context;
        new AlertDialog.Builder(adapterContext).setMessage(message)
                .setPositiveButton(adapterContext.getString(2131821498), null).create().show();
    }

    /**
     * Builds the same titled one-button dialog as showTitledMessage.
     */
    public static void showTitledDialog(ItemListAdapter adapter, String title, String message) {
        Context adapterContext = adapter.context;
        new AlertDialog.Builder(adapterContext).setTitle(title).setMessage(message)
                .setPositiveButton(adapterContext.getString(2131821498), null).create().show();
    }

    /**
     * Type 0 counts the shared checkItems. Every other type counts the data list, so data must be
     * a List for those types.
     */
    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
                return checkItems.size();
            case 1:
                return ((List) data).size();
            case 2:
                return ((List) data).size();
            default:
                return ((List) data).size();
        }
    }

    /**
     * Fills the holder for position from the row list chosen by viewType. Several branches clear a
     * listener or hide a view in their else arm, because RecyclerView reuses holders and values
     * from an earlier row would otherwise remain.
     */
    @Override
    public final void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        switch (viewType) {
            case 0: {
                CheckBoxViewHolder holder = (CheckBoxViewHolder) viewHolder;
                // The holder is stored in checkHolder, and the rest of this case reads it back
                // through that field, so checkHolder ends up as the last bound check row.
                checkHolder = holder;
                ((CheckBoxViewHolder) checkHolder).checkBox
                        .setChecked(((CheckItem) checkItems.get(position)).isChecked());
                CheckBoxViewHolder current = (CheckBoxViewHolder) checkHolder;
                // CheckClickListener receives this adapter, the position, the holder and code 2.
                current.checkBox.setOnClickListener(new CheckClickListener(this, position, current, 2));
                // When the link text is not empty, the label reads title(linkText),
                // for example "Terms(here)", and the text is made clickable.
                if (!TextUtils.isEmpty(((CheckItem) checkItems.get(position)).getLinkText())) {
                    ((CheckBoxViewHolder) checkHolder).label
                            .setText(((CheckItem) checkItems.get(position)).getText() + "("
                                    + ((CheckItem) checkItems.get(position)).getLinkText() + ")");
                    ((CheckBoxViewHolder) checkHolder).label
                            .setContentDescription(((CheckItem) checkItems.get(position)).getText() + "("
                                    + ((CheckItem) checkItems.get(position)).getLinkText() + ")");
                    // The link text is quoted before compiling, so characters such as "(" or "."
                    // in it match as literal text.
                    Pattern pattern = Pattern.compile(Pattern.quote(((CheckItem) checkItems.get(position)).getLinkText()));
                    // The link's target is built from template 2131820887 and the item's section
                    // id. openCheckItem uses the same template when the iframe id is empty.
                    Object[] args = {((CheckItem) checkItems.get(position)).getSectionId()};
                    String linkUrl = context.getString(2131820887, args);
                    TextView label = ((CheckBoxViewHolder) checkHolder).label;
                    // Every match of the quoted link text in the label becomes a link. linkUrl is
                    // passed both as the scheme and to FixedUrlTransformFilter with code 1.
                    Linkify.addLinks(label, pattern, linkUrl, null, new FixedUrlTransformFilter(linkUrl, 1));
                    // A highlight color of 0 is fully transparent, so a tapped link is not
                    // highlighted.
                    label.setHighlightColor(0);
                    // "accessibility" is the value of Context.ACCESSIBILITY_SERVICE. It is read
                    // from the application context, not from this adapter's.
                    AccessibilityManager accessibilityManager =
                            (AccessibilityManager) ImageProcessor.instance.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    // With touch exploration on, the whole label handles the tap instead of the link.
                    if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                        ((CheckBoxViewHolder) checkHolder).label.setLinksClickable(false);
                        ((CheckBoxViewHolder) checkHolder).label
                                .setOnClickListener(new ForwardingClickListener(position, 1, this));
                    } else {
                        ((CheckBoxViewHolder) checkHolder).label.setLinksClickable(true);
                        // Without touch exploration, taps on the link go through
                        // LinkMovementHandler to a LinkClickHandler that knows this position and
                        // adapter.
                        LinkMovementHandler movement = new LinkMovementHandler();
                        movement.callback = new LinkClickHandler(position, this);
                        ((CheckBoxViewHolder) checkHolder).label.setMovementMethod(movement);
                    }
                } else {
                    ((CheckBoxViewHolder) checkHolder).label
                            .setText(((CheckItem) checkItems.get(position)).getText());
                    ((CheckBoxViewHolder) checkHolder).label
                            .setContentDescription(((CheckItem) checkItems.get(position)).getText());
                }
                return;
            }
            case 1: {
                // Article rows use the title text as the content description as well.
                ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
                TextView title = holder.title;
                List items = (List) data;
                title.setText(((FavoriteArticle) items.get(position)).getTitle());
                String description = ((FavoriteArticle) items.get(position)).getTitle();
                holder.title.setContentDescription(description);
                // The progress bar is shown before the load starts, and ImageLoadListener gets the
                // image, the bar and code 7. An empty thumbnail URL skips the load and leaves both
                // views as they were.
                if (!TextUtils.isEmpty(((FavoriteArticle) items.get(position)).getThumbnailImgUrl())) {
                    ProgressBar progressBar = holder.progressBar;
                    progressBar.setVisibility(View.VISIBLE);
                    String imageUrl = ((FavoriteArticle) items.get(position)).getThumbnailImgUrl();
                    ImageView image = holder.image;
                    ImageLoadListener loadListener = new ImageLoadListener(image, progressBar, 7);
                    ImageLoader.load(context, imageUrl, null, image, null, loadListener, true);
                }
                String id = ((FavoriteArticle) items.get(position)).getNewsId();
                FavoriteArticle article = (FavoriteArticle) items.get(position);
                // The action button's ClickAction carries the article, its news id and code 3.
                ClickAction clickListener = new ClickAction(this, article, id, 3);
                holder.actionButton.setOnClickListener(clickListener);
                // The whole row is clickable only when the article has a link URL, through
                // PositionClickListener with code 8. Otherwise the listener is cleared, so a
                // reused holder drops the one set for an earlier row.
                if (!TextUtils.isEmpty(((FavoriteArticle) items.get(position)).getLinkUrl())) {
                    PositionClickListener containerListener = new PositionClickListener(this, position, 8);
                    holder.container.setOnClickListener(containerListener);
                } else {
                    holder.container.setOnClickListener(null);
                }
                return;
            }
            case 2: {
                // Event rows mirror article rows and add a store-name subtitle. The image listener
                // uses code 8, and the action button's ClickAction carries the event, its id and
                // code 4. The row listener uses code 9 and is set only when an event detail URL is
                // present.
                EventViewHolder holder = (EventViewHolder) viewHolder;
                TextView title = holder.title;
                List items = (List) data;
                title.setText(((FavoriteEvent) items.get(position)).getEventName());
                String description = ((FavoriteEvent) items.get(position)).getEventName();
                holder.title.setContentDescription(description);
                String subtitleText = ((FavoriteEvent) items.get(position)).getStoreName();
                TextView subtitle = holder.subtitle;
                subtitle.setText(subtitleText);
                subtitle.setContentDescription(((FavoriteEvent) items.get(position)).getStoreName());
                if (!TextUtils.isEmpty(((FavoriteEvent) items.get(position)).getEventImgUrl())) {
                    ProgressBar progressBar = holder.progressBar;
                    progressBar.setVisibility(View.VISIBLE);
                    String imageUrl = ((FavoriteEvent) items.get(position)).getEventImgUrl();
                    ImageView image = holder.image;
                    ImageLoadListener loadListener = new ImageLoadListener(image, progressBar, 8);
                    ImageLoader.load(context, imageUrl, null, image, null, loadListener, true);
                }
                String id = ((FavoriteEvent) items.get(position)).getEventId();
                FavoriteEvent event = (FavoriteEvent) items.get(position);
                ClickAction clickListener = new ClickAction(this, event, id, 4);
                holder.actionButton.setOnClickListener(clickListener);
                if (!TextUtils.isEmpty(((FavoriteEvent) items.get(position)).getEventDetailUrl())) {
                    PositionClickListener containerListener = new PositionClickListener(this, position, 9);
                    holder.container.setOnClickListener(containerListener);
                } else {
                    holder.container.setOnClickListener(null);
                }
                return;
            }
            default: {
                ProductViewHolder holder = (ProductViewHolder) viewHolder;
                TextView name = holder.name;
                List items = (List) data;
                // The name and detail are joined by U+3000, the ideographic space. For name "Tea"
                // and detail "500ml" the text is "Tea", U+3000, "500ml", and the same string is
                // used as the content description.
                name.setText(((FavoriteProduct) items.get(position)).getName() + "\u3000"
                        + ((FavoriteProduct) items.get(position)).getDetail());
                String description = ((FavoriteProduct) items.get(position)).getName() + "\u3000"
                        + ((FavoriteProduct) items.get(position)).getDetail();
                holder.name.setContentDescription(description);
                if (!TextUtils.isEmpty(((FavoriteProduct) items.get(position)).getImageUrl())) {
                    ProgressBar progressBar = holder.progressBar;
                    progressBar.setVisibility(View.VISIBLE);
                    String imageUrl = ((FavoriteProduct) items.get(position)).getImageUrl();
                    ImageView image = holder.image;
                    // Product images use ImageLoadListener code 9.
                    ImageLoadListener loadListener = new ImageLoadListener(image, progressBar, 9);
                    ImageLoader.load(context, imageUrl, null, image, null, loadListener, true);
                }
                String label = ((FavoriteProduct) items.get(position)).getLabel();
                Context adapterContext = context;
                TextView labelText = holder.labelText;
                // Label and note are shown only when non-null and non-empty. Each is formatted
                // into one resource for the text and another for the content description.
                // Otherwise the view is set to GONE, so a reused holder hides stale text.
                if (label != null && !((FavoriteProduct) items.get(position)).getLabel().isEmpty()) {
                    labelText.setVisibility(View.VISIBLE);
                    labelText.setText(adapterContext.getResources()
                            .getString(2131821158, ((FavoriteProduct) items.get(position)).getLabel()));
                    labelText.setContentDescription(adapterContext.getResources()
                            .getString(2131820655, ((FavoriteProduct) items.get(position)).getLabel()));
                } else {
                    labelText.setVisibility(View.GONE);
                }
                String note = ((FavoriteProduct) items.get(position)).getNote();
                TextView noteText = holder.noteText;
                if (note != null && !((FavoriteProduct) items.get(position)).getNote().isEmpty()) {
                    noteText.setVisibility(View.VISIBLE);
                    noteText.setText(adapterContext.getResources()
                            .getString(2131821157, ((FavoriteProduct) items.get(position)).getNote()));
                    noteText.setContentDescription(adapterContext.getResources()
                            .getString(2131820654, ((FavoriteProduct) items.get(position)).getNote()));
                } else {
                    noteText.setVisibility(View.GONE);
                }
                // getDate is used without a null check, so each product must carry a non-null date
                // string. An empty one hides the date row.
                boolean noDate = ((FavoriteProduct) items.get(position)).getDate().isEmpty();
                TextView dateText = holder.dateText;
                if (noDate) {
                    dateText.setVisibility(View.GONE);
                } else {
                    dateText.setVisibility(View.VISIBLE);
                    Object[] args = new Object[1];
                    String displayFormat = adapterContext.getString(2131821096);
                    // The stored date is parsed with the pattern yyyyMMddHHmmss, fourteen digits
                    // from year down to second, and reformatted with the display pattern from
                    // resources. The spoken form uses a second pattern for the content
                    // description.
                    args[0] = CommonUtils.formatDate(((FavoriteProduct) items.get(position)).getDate(),
                            "yyyyMMddHHmmss", displayFormat);
                    String spokenFormat = adapterContext.getString(2131820623);
                    String spokenDate = CommonUtils.formatDate(((FavoriteProduct) items.get(position)).getDate(),
                            "yyyyMMddHHmmss", spokenFormat);
                    dateText.setText(adapterContext.getResources().getString(2131821156, args));
                    dateText.setContentDescription(adapterContext.getResources().getString(2131820653, spokenDate));
                }
                boolean disabled = ((FavoriteProduct) items.get(position)).isDisabled();
                View container = holder.container;
                // A disabled product's row is only made unclickable. An enabled product with a
                // non-empty id gets a ClickAction carrying its id, name and code 6. Without an id,
                // the listener is cleared.
                if (disabled) {
                    container.setClickable(false);
                } else if (!TextUtils.isEmpty(((FavoriteProduct) items.get(position)).getId())) {
                    String productId = ((FavoriteProduct) items.get(position)).getId();
                    String productName = ((FavoriteProduct) items.get(position)).getName();
                    container.setOnClickListener(new ClickAction(this, productId, productName, 6));
                } else {
                    container.setOnClickListener(null);
                }
                String id = ((FavoriteProduct) items.get(position)).getId();
                FavoriteProduct product = (FavoriteProduct) items.get(position);
                // The action button always gets a ClickAction with the product, its id and code 5,
                // even when the row is disabled.
                ClickAction clickListener = new ClickAction(this, product, id, 5);
                holder.actionButton.setOnClickListener(clickListener);
                return;
            }
        }
    }

    /**
     * Chooses the layout from the viewType field and ignores the type argument, so all holders
     * from one adapter share a layout. Each view is inflated with attachToRoot false, and its
     * child views are looked up once and kept in holder fields.
     */
    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(context).inflate(2131492921, parent, false);
                CheckBoxViewHolder holder = new CheckBoxViewHolder(view);
                holder.checkBox = (CheckBox) view.findViewById(2131296523);
                holder.label = (TextView) view.findViewById(2131296524);
                // checkHolder is also set here, before the holder is bound.
                checkHolder = holder;
                return holder;
            }
            case 1: {
                View view = LayoutInflater.from(context).inflate(2131492952, parent, false);
                ArticleViewHolder holder = new ArticleViewHolder(view);
                holder.title = (TextView) view.findViewById(2131296624);
                holder.image = (ImageView) view.findViewById(2131296618);
                holder.progressBar = (ProgressBar) view.findViewById(2131296619);
                holder.actionButton = (Button) view.findViewById(2131296617);
                holder.container = (ConstraintLayout) view.findViewById(2131296627);
                return holder;
            }
            case 2: {
                View view = LayoutInflater.from(context).inflate(2131492953, parent, false);
                EventViewHolder holder = new EventViewHolder(view);
                holder.title = (TextView) view.findViewById(2131296639);
                holder.subtitle = (TextView) view.findViewById(2131296640);
                holder.image = (ImageView) view.findViewById(2131296633);
                holder.progressBar = (ProgressBar) view.findViewById(2131296634);
                holder.actionButton = (Button) view.findViewById(2131296632);
                holder.container = (ConstraintLayout) view.findViewById(2131296628);
                return holder;
            }
            default: {
                View view = LayoutInflater.from(context).inflate(2131492954, parent, false);
                ProductViewHolder holder = new ProductViewHolder(view);
                holder.name = (TextView) view.findViewById(2131296629);
                holder.image = (ImageView) view.findViewById(2131296647);
                holder.progressBar = (ProgressBar) view.findViewById(2131296648);
                holder.labelText = (TextView) view.findViewById(2131296651);
                holder.noteText = (TextView) view.findViewById(2131296645);
                holder.dateText = (TextView) view.findViewById(2131296646);
                holder.actionButton = (Button) view.findViewById(2131296652);
                holder.container = (LinearLayout) view.findViewById(2131296644);
                return holder;
            }
        }
    }

    /**
     * Online, asks the FavoriteArticleManager in presenter to handle id, with router as the
     * ResponseHandler. Offline, shows the same retry dialog as sendItemList, with
     * ListClickListener getting this adapter, code 2 and the id.
     */
    public void sendRequest(String id) {
        Context adapterContext = context;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) adapterContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null ? false : activeNetworkInfo.isConnected()) {
            ResponseHandler listener = (ResponseHandler) this.router;
            ((FavoriteArticleManager) presenter).request(id, listener);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapterContext);
            builder.setTitle(2131821395).setMessage(2131821396)
                    .setPositiveButton(2131821546, new ListClickListener(this, 2, id))
                    .setNegativeButton(2131821498, null);
            builder.show();
        }
    }

    /**
     * Online, sends event_id with favorite_flag "0" to an endpoint joined from two string
     * resources of the FavoriteEventManager's context. Offline, shows the retry dialog whose
     * ListClickListener gets this adapter, code 3 and the event id.
     */
    public void removeFavoriteEvent(String eventId) {
        Context adapterContext = context;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) adapterContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null ? false : activeNetworkInfo.isConnected()) {
            ResponseHandler listener = (ResponseHandler) this.router;
            FavoriteEventManager api = (FavoriteEventManager) this.presenter;
            Context apiContext = api.context;
            String url = CommonUtils.joinPath(apiContext.getString(2131821772), apiContext.getString(2131820956));
            MultiPurposeHandler.create(apiContext);
            // These parameters start from buildParamsWithBarcode, whereas sendItemList starts from
            // buildDefaultParams.
            ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
            params.putEntry("event_id", eventId);
            params.putEntry("favorite_flag", "0");
            api.sendRequest(url, listener, params, false);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapterContext);
            builder.setTitle(2131821395).setMessage(2131821396)
                    .setPositiveButton(2131821546, new ListClickListener(this, 3, eventId))
                    .setNegativeButton(2131821498, null);
            builder.show();
        }
    }
}
