/*
 * Shows a list of deliveries from the arguments, with selection, select-all and a delete button.
 * newInstance clears each entry's selected flag and parcels the list into the arguments.
 * onCreateView reads the list back, and onViewCreated fills a RecyclerView from field-by-field
 * copies held in DeliveryAdapter's static items list. Clicks and responses go to
 * DeleteClickListener and DeliveryListResponseHandler instances built with this fragment; static
 * accessors expose the recycler, the loader and the two style setters. A confirmed delete checks
 * connectivity and starts a DeliveryListLoader. Dismissing the completion dialog returns RESULT_OK
 * and goes back.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import adapter.DeliveryAdapter;
import decoration.SpaceItemDecoration;
import dialog.DialogDismissListener;
import app.dispatch.DeliveryListLoader;
import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Delivery;

public class DeliveryListDeleteFragment extends MujiBaseFragment implements DialogDismissListener {

    /**
     * CONFIRM makes onFavoriteDeleteConfirmPositiveClick start deleteExecute; COMPLETE makes
     * onDismiss close the screen.
     */
    private static final int REQUEST_CODE_DELETE_CONFIRM = 1;
    private static final int REQUEST_CODE_DELETE_COMPLETE = 2;
    /**
     * Argument key shared by newInstance and onCreateView.
     */
    public static final String DELETE_DELIVERY_LIST = "delete_delivery_list";

    private View mView;

    private RecyclerView deliveryListRecycler;
    private AppCompatButton deleteButton;
    private TextView itemAllSelect;
    /**
     * Paint flags of the select-all text before the underline is added, so setStyleItemAllSelect
     * can restore them exactly.
     */
    private int defaultItemAllSelectTextPaintFlags;

    /**
     * Replaced in onCreateView by the argument list. The fragment must be created through
     * newInstance: a missing key gives null, and the size calls in onViewCreated would throw.
     */
    private List<Delivery> mDeliveryList = new ArrayList<>();
    /**
     * Set only by deleteExecute, so it is null until a delete has been confirmed.
     */
    private DeliveryListLoader mDeliveryManager;

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView =  inflater.inflate(R.layout.fragment_delivery_delete, container, false);
        mDeliveryList =  getArguments().getParcelableArrayList(DELETE_DELIVERY_LIST);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        itemAllSelect = mView.findViewById(R.id.item_all_select);
        // Captured before underlining so the disabled style can remove the underline without
        // losing other flags.
        defaultItemAllSelectTextPaintFlags = itemAllSelect.getPaintFlags();
        itemAllSelect.setPaintFlags(defaultItemAllSelectTextPaintFlags | Paint.UNDERLINE_TEXT_FLAG);

        deleteButton = mView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        // Starts disabled; only applyDeleteButtonStyle enables it.
        deleteButton.setEnabled(false);

        TextView deliveryNumText = mView.findViewById(R.id.delivery_num_text);
        // The count is the whole list size, for example 3 for three deliveries, filled into the
        // format string and its spoken version.
        deliveryNumText.setText(getContext().getString(R.string.delivery_num_text, mDeliveryList.size()));
        deliveryNumText.setContentDescription(getContext().getString(R.string.voice_delivery_num_text, mDeliveryList.size()));

        // Empty list: the recycler is hidden, the empty message is shown, the delete button stays
        // disabled and the select-all text gets no click listener.
        if(mDeliveryList.size() == 0){

            mView.findViewById(R.id.delivery_list_recycler).setVisibility(View.GONE);
            mView.findViewById(R.id.noDeliveryListFound).setVisibility(View.VISIBLE);
        }else{

            // Assigned only in this branch, so getDeliveryListRecycler returns null when the list
            // is empty.
            deliveryListRecycler = mView.findViewById(R.id.delivery_list_recycler);
            deliveryListRecycler.setHasFixedSize(true);

            //set sapce item decoration
            Resources resources = getResources();
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.spacing_size_12);

            deliveryListRecycler.addItemDecoration(new SpaceItemDecoration(resources, dimensionPixelSize));
            // Nested scrolling off so the list scrolls with its parent instead of on its own.
            deliveryListRecycler.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            deliveryListRecycler.setLayoutManager(layoutManager);

            DeliveryAdapter deliveryAdapter = new DeliveryAdapter(1);
            deliveryAdapter.context = getContext();

            // The adapter works on copies so the fragment's list stays unchanged
            ArrayList<Delivery> deliveries = new ArrayList<>();
            if (mDeliveryList.size() != 0) {
                for (Delivery delivery : mDeliveryList) {
                    Delivery copy = new Delivery();
                    copy.setDeliveryId(delivery.getDeliveryId());
                    copy.setProductName(delivery.getProductName());
                    copy.setLastName(delivery.getLastName());
                    copy.setCity(delivery.getCity());
                    copy.setPrefecture(delivery.getPrefecture());
                    copy.setAddress2(delivery.getAddress2());
                    copy.setFirstNameKana(delivery.getFirstNameKana());
                    copy.setPostalCode(delivery.getPostalCode());
                    copy.setAddress3(delivery.getAddress3());
                    copy.setLastNameKana(delivery.getLastNameKana());
                    copy.setPhoneNumber(delivery.getPhoneNumber());
                    copy.setAddress1(delivery.getAddress1());
                    copy.setFirstName(delivery.getFirstName());
                    // The item fields are posted again by submitDeliveries.
                    copy.setJan(delivery.getJan());
                    copy.setQuantity(delivery.getQuantity());
                    copy.setAddDate(delivery.getAddDate());
                    // The selected flag is copied too; after newInstance it is false, so every row
                    // starts unselected.
                    copy.setSelected(delivery.isSelected());
                    deliveries.add(copy);
                }
            }
            // items is static on DeliveryAdapter, so the copied list is shared by every instance
            // and outlives this view.
            DeliveryAdapter.items = deliveries;

            // Row events use a handler built with 1; the two field handlers use 0 and 2.
            deliveryAdapter.listener = new DeliveryListResponseHandler(this, 1);

            deliveryListRecycler.setAdapter(deliveryAdapter);

            deliveryListRecycler.getAdapter().notifyDataSetChanged();

            // Select-all gets a listener that also holds the adapter, unlike the delete button's
            // one-argument listener.
            itemAllSelect.setOnClickListener(new DeleteClickListener(this, deliveryAdapter));
        }
    }

    @Override
    public void updateActionBar() {
        // Header items are cleared before the title and back button are set, so items from a
        // previous screen do not remain.
        clearHeaderItems();
        setMainTitle(getContext().getString(R.string.delivery_list_title),
                getString(R.string.delivery_list_title_voice));
        setButtonBack();
    }

    /**
     * Field initializers run at construction, so this callback exists before deleteExecute
     * attaches it to the loader.
     */
    LoadCallback listResponseHandler = new DeliveryListResponseHandler(this, 0);

    ResponseHandler deliveryListEditHandler = new DeliveryListResponseHandler(this, 2);


    /**
     * With no active network (getActiveNetworkInfo returns null) or no connection, only the error
     * dialog appears and no request starts. Otherwise the loading panel shows and a new loader on
     * the application context replaces any earlier one.
     */
    private void deleteExecute(){
        ConnectivityManager connMgr = (ConnectivityManager)
                getBaseActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = (networkInfo == null) ? false : networkInfo.isConnected();
        if(isConnected) {
            setLoading(true);
            mDeliveryManager = new DeliveryListLoader(this.getActivity().getApplicationContext());

            mDeliveryManager.callback = listResponseHandler;
            mDeliveryManager.load();

        }else {
            showErrorDialog(getString(R.string.error_message), getString(R.string.error_message_voice));
        }
    }


    public void onFavoriteDeleteConfirmPositiveClick(int position) {
        // Only the confirm code starts the request; other codes are ignored.
        switch (position){
            case REQUEST_CODE_DELETE_CONFIRM:
                deleteExecute();
                break;
        }
    }

    @Override
    public void onDismiss(int position) {
        switch (position){
            case REQUEST_CODE_DELETE_COMPLETE:
                // Guards against a dismissal arriving after the fragment has left its activity.
                if (getActivity() == null)
                    return;

                // The result is set before going back so the previous screen sees RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
                break;
        }
    }


    public void setLoading(boolean isLoading) {
        // Looks the panel up from the stored root view on every call, so it only works after
        // onCreateView.
        mView.findViewById(R.id.loadingPanel).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }


    /**
     * setSelected(false) changes the caller's own objects, not copies, so the passed list is
     * altered too; the new ArrayList only holds the same objects until they are parcelled.
     */
    public static DeliveryListDeleteFragment newInstance(List<Delivery> deliveryList) {

        ArrayList<Delivery> deliveries = new ArrayList<>();
        for(Delivery delivery: deliveryList){
            delivery.setSelected(false);
            deliveries.add(delivery);
        }

        Bundle args = new Bundle();
        args.putParcelableArrayList(DELETE_DELIVERY_LIST, deliveries);

        DeliveryListDeleteFragment delete = new DeliveryListDeleteFragment();
        delete.setArguments(args);
        return delete;
    }

    public static RecyclerView getDeliveryListRecycler(final DeliveryListDeleteFragment deliveryListDeleteFragment) {
        return deliveryListDeleteFragment.deliveryListRecycler;
    }

    public static DeliveryListLoader getDeliveryManager(final DeliveryListDeleteFragment deliveryListDeleteFragment) {
        return deliveryListDeleteFragment.mDeliveryManager;
    }

    public static void applyDeleteButtonStyle(final DeliveryListDeleteFragment deliveryListDeleteFragment, boolean enabled) {
        deliveryListDeleteFragment.setStyleDeleteButton(enabled);
    }

    /**
     * The enabled state and the text colour change together: blue when enabled, gray when
     * disabled.
     */
    private void setStyleDeleteButton(boolean enabled){
        deleteButton.setEnabled(enabled);
        if(enabled) {
            deleteButton.setTextColor(getContext().getResources().getColor(R.color.base_blue));
        }else {
            deleteButton.setTextColor(getContext().getResources().getColor(R.color.base_gray_5));
        }
    }

    /**
     * Disabled restores the saved flags, removing only the underline; enabled adds it back along
     * with the black text.
     */
    private void setStyleItemAllSelect(boolean enabled){
        itemAllSelect.setEnabled(enabled);
        if(enabled) {
            itemAllSelect.setTextColor(getContext().getResources().getColor(R.color.font_black));
            itemAllSelect.setPaintFlags(defaultItemAllSelectTextPaintFlags | Paint.UNDERLINE_TEXT_FLAG);
        }else {
            itemAllSelect.setTextColor(getContext().getResources().getColor(R.color.font_gray));
            itemAllSelect.setPaintFlags(defaultItemAllSelectTextPaintFlags);
        }
    }

    public static void applyItemAllSelectStyle(final DeliveryListDeleteFragment deliveryListDeleteFragment, boolean enabled) {
        deliveryListDeleteFragment.setStyleItemAllSelect(enabled);
    }
}
