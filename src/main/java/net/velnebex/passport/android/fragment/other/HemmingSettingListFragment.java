/*
 * Shows a list screen fed by a HemmingSettingList loader. onCreate builds the loader and an empty
 * list and wires in the callback, onCreateView inflates the layout, and onViewCreated shows the
 * wait spinner and starts the first load. The callback object reaches back into the fragment
 * through the static access and assign methods to read the list view and body, store the loaded
 * list and call loadingFinish. loadingFinish hides the spinner and shows either the list container
 * or the no-item message, depending on the list size. A positive click on a network alert with
 * request code -100 shows the spinner again and reloads.
 */
package net.velnebex.passport.android.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dialog.NetworkAlertListener;
import app.dispatch.HemmingSettingList;
import app.dispatch.LoadCallback;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.HemmingSetting;

public class HemmingSettingListFragment extends MujiBaseFragment implements NetworkAlertListener {
    private View mBody = null;
    private ListView listView;
    private HemmingSettingList hemmingSettingManager;
    private List<HemmingSetting> hemmingSettingList;

    /**
     * Built when the fields are initialized, before onCreate, so the handler already exists when
     * onCreate assigns it as the loader's callback; it is given this fragment so it can use the
     * static accessors below.
     */
    LoadCallback getHemmingSettingListHandler = new io.grpc.okhttp.internal.MultiPurposeCallback(13, HemmingSettingListFragment.this);

    // Static accessors used by the list handler
    public static List accessHemmingSettingList(HemmingSettingListFragment fragment) {
        return fragment.hemmingSettingList;
    }

    public static HemmingSettingList accessHemmingSettingManager(HemmingSettingListFragment fragment) {
        return fragment.hemmingSettingManager;
    }

    public static ListView accessListView(HemmingSettingListFragment fragment) {
        return fragment.listView;
    }

    public static View accessBody(HemmingSettingListFragment fragment) {
        return fragment.mBody;
    }

    /**
     * Replaces the whole list reference, and switchingNoItemMessage then reads the size of this
     * new list rather than the empty one made in onCreate.
     */
    public static void assignHemmingSettingList(HemmingSettingListFragment fragment, ArrayList hemmingSettingList) {
        fragment.hemmingSettingList = hemmingSettingList;
    }

    public static void accessLoadingFinish(HemmingSettingListFragment fragment) {
        fragment.loadingFinish();
    }

    /**
     * Reads mBody without a null check, so it must be called only after onCreateView has inflated
     * the body.
     */
    private void loadingFinish(){
        mBody.findViewById(R.id.wait).setVisibility(View.GONE);

        switchingNoItemMessage();
    }

    private void switchingNoItemMessage(){

        if (mBody == null) {
            return;
        }

        // An empty result shows the no-item container and hides the list; one or more items do the
        // reverse.
        if( hemmingSettingList.size() > 0 ){
            mBody.findViewById(R.id.no_item_msg_container).setVisibility(View.GONE);
            mBody.findViewById(R.id.list_container).setVisibility(View.VISIBLE);
        } else {
            mBody.findViewById(R.id.no_item_msg_container).setVisibility(View.VISIBLE);
            mBody.findViewById(R.id.list_container).setVisibility(View.GONE);
        }
    }

    /**
     * Resets the screen to list visible and message hidden before a reload, so the old no-item
     * message is not shown while the spinner runs.
     */
    private void initEmptyText() {

        if (mBody == null) {
            return;
        }
        mBody.findViewById(R.id.list_container).setVisibility(View.VISIBLE);
        mBody.findViewById(R.id.no_item_msg_container).setVisibility(View.GONE);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onNetworkAlertPositiveClick(int requestCode, int requestType, int requestId, Bundle requestArgs) {

        // Only request code -100 triggers a retry; any other code does nothing.
        if (requestCode == -100) {
            mBody.findViewById(R.id.wait).setVisibility(View.VISIBLE);

            initEmptyText();

            // The reload uses the same manager and callback set up in onCreate, so its answer goes
            // through loadingFinish again.
            hemmingSettingManager.load();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager and list are created once per fragment instance in onCreate, so they outlive
        // a rebuilt view; the list starts empty, so a size check made before the first answer sees
        // zero.
        hemmingSettingManager   = new HemmingSettingList(getContext());
        hemmingSettingManager.callback = getHemmingSettingListHandler;

        hemmingSettingList      = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mBody       = inflater.inflate(R.layout.layout_setting_hemming, container, false);
        // listView is kept in a field so the callback can reach it through accessListView.
        listView    = mBody.findViewById(R.id.listView);

        return mBody;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner stays visible until the answer hides it (loadingFinish, or a failed load).
        mBody.findViewById(R.id.wait).setVisibility(View.VISIBLE);

        // The load starts only once the view exists, because handling the answer touches mBody.
        hemmingSettingManager.load();
    }

    @Override
    public void updateActionBar() {

        clearHeaderItems();

        setMainTitle(getString(R.string.hemming_setting));

        setButtonBack();
    }
}
