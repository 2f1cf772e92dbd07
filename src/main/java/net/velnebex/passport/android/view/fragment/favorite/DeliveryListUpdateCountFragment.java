/*
 * Shows deliveries from the arguments in a list with an update button. newInstance copies the
 * caller's list into the arguments and onCreateView reads it back. onViewCreated fills two static
 * lists on OrderListAdapter through separate copyDeliveries calls: the working deliveries and
 * initialDeliveries. Clicks and responses go to UpdateCountClickListener and
 * UpdateCountResponseHandler instances built with this fragment. Static accessors expose the
 * update button and the loader, and the loader is only ever set from outside. Dismissing the
 * completion dialog returns RESULT_OK and goes back.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import decoration.SpaceItemDecoration;
import dialog.DialogDismissListener;
import app.dispatch.DeliveryListLoader;
import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.gift.adapter.OrderListAdapter;

import android.app.Activity;
import android.content.res.Resources;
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

public class DeliveryListUpdateCountFragment extends MujiBaseFragment implements DialogDismissListener {

    /**
     * The only code onDismiss reacts to.
     */
    private static final int REQUEST_CODE_EDIT_COMPLETE = 1;

    public static final String UPDATE_COUNT_DELIVERY_LIST = "update_count_delivery_list";

    private View mView;
    private AppCompatButton updateButton;

    private List<Delivery> mDeliveryList = new ArrayList<>();
    /**
     * Never created in this class; null until setDeliveryManager assigns it.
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
        mView =  inflater.inflate(R.layout.fragment_update_count, container, false);
        // Must come from newInstance: a missing key gives null, and onViewCreated's size calls
        // would throw.
        mDeliveryList =  getArguments().getParcelableArrayList(UPDATE_COUNT_DELIVERY_LIST);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateButton = mView.findViewById(R.id.update_button);
        updateButton.setOnClickListener(onClickListener);
        // Starts disabled; other code enables it through getUpdateButton.
        updateButton.setEnabled(false);

        TextView deliveryTextView = mView.findViewById(R.id.delivery_num_text);
        deliveryTextView.setText(getContext().getString(R.string.delivery_num_text, mDeliveryList.size()));
        deliveryTextView.setContentDescription(getContext().getString(R.string.voice_delivery_num_text, mDeliveryList.size()));

        // Empty list: no adapter is set, and the static OrderListAdapter lists keep whatever an
        // earlier screen left in them.
        if(mDeliveryList.size() == 0){
            mView.findViewById(R.id.delivery_list_recycler).setVisibility(View.GONE);
            mView.findViewById(R.id.noDeliveryListFound).setVisibility(View.VISIBLE);
        }else{
            RecyclerView deliveryListRecycler = mView.findViewById(R.id.delivery_list_recycler);
            deliveryListRecycler.setHasFixedSize(true);

            //set sapce item decoration
            Resources resources = getResources();
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.spacing_size_12);
            deliveryListRecycler.addItemDecoration(new SpaceItemDecoration(resources, dimensionPixelSize));

            deliveryListRecycler.setNestedScrollingEnabled(false);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            deliveryListRecycler.setLayoutManager(layoutManager);

            OrderListAdapter deliveryAdapter = new OrderListAdapter(1);
            deliveryAdapter.context = getContext();
            // The working list and the initial list come from two separate copyDeliveries calls,
            // both stored statically so they outlive this view. The casts require copyDeliveries
            // to return an ArrayList.
            OrderListAdapter.deliveries = (ArrayList<Delivery>) deliveryAdapter.copyDeliveries(mDeliveryList);

            OrderListAdapter.initialDeliveries = (ArrayList<Delivery>) deliveryAdapter.copyDeliveries(mDeliveryList);
            // Row events use a handler built with 1; the field handlers use 0 and 2.
            deliveryAdapter.listener = new UpdateCountResponseHandler(this, 1);

            deliveryListRecycler.setAdapter(deliveryAdapter);

            deliveryListRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getContext().getString(R.string.order_list_title),
                getString(R.string.order_list_title_voice));
        setButtonBack();
    }

    /**
     * Field initializers run at construction, so this listener exists before onViewCreated
     * attaches it.
     */
    View.OnClickListener onClickListener = new UpdateCountClickListener(this);

    LoadCallback listResponseHandler = new UpdateCountResponseHandler(this, 0);

    ResponseHandler deliveryListEditHandler = new UpdateCountResponseHandler(this, 2);

    @Override
    public void onDismiss(int position) {
        switch (position){
            case REQUEST_CODE_EDIT_COMPLETE:
                // Guards against a dismissal arriving after the fragment has left its activity.
                if (getActivity() == null)
                    return;

                // The result is set before going back so the previous screen sees RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Copies only references and leaves each object as it is, unlike the delete screen's
     * newInstance, which clears selection.
     */
    public static DeliveryListUpdateCountFragment newInstance(List<Delivery> deliveryList) {

        ArrayList<Delivery> deliveries = new ArrayList<>();
        for(Delivery delivery: deliveryList){
            deliveries.add(delivery);
        }

        Bundle args = new Bundle();
        args.putParcelableArrayList(UPDATE_COUNT_DELIVERY_LIST, deliveries);

        DeliveryListUpdateCountFragment updateCount = new DeliveryListUpdateCountFragment();
        updateCount.setArguments(args);
        return updateCount;
    }

    public static DeliveryListLoader getDeliveryManager(final DeliveryListUpdateCountFragment deliveryListUpdateCountFragment) {
        return deliveryListUpdateCountFragment.mDeliveryManager;
    }

    public static AppCompatButton getUpdateButton(final DeliveryListUpdateCountFragment deliveryListUpdateCountFragment) {
        return deliveryListUpdateCountFragment.updateButton;
    }

    public void setLoading(boolean isLoading) {
        // Looks the panel up from the stored root view on each call, so it requires onCreateView
        // to have run.
        mView.findViewById(R.id.loadingPanel).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * The only place the loader field is assigned; getDeliveryManager returns whatever was set
     * here.
     */
    public static void setDeliveryManager(final DeliveryListUpdateCountFragment deliveryListUpdateCountFragment, DeliveryListLoader deliveryListLoader) {
        deliveryListUpdateCountFragment.mDeliveryManager = deliveryListLoader;
    }
}
