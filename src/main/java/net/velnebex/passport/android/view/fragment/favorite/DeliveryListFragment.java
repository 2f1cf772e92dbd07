/*
 * Shows the stored barcode above a delivery list and starts loading that list. All setup happens
 * in onCreateView: it starts an account fetch and reads the barcode number from default shared
 * preferences. It then formats the number in groups of four for display and speech, draws it as a
 * bitmap, and starts a DeliveryListLoader whose callback is mListResponseHandler. The delete, add
 * and barcode views each get a DeliveryListClickListener with its own index. Static accessors let
 * other code read or replace the list, and read the loader and the root view. Each resume records
 * a page view.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import format.DateFormatter;
import app.support2.AnalyticsTracker;
import app.dispatch.AccountRepository;
import app.dispatch.DeliveryListLoader;
import app.dispatch.LoadCallback;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;

public class DeliveryListFragment extends MujiBaseFragment{

    private View mView;
    /**
     * Empty until setDeliveryList swaps in another list; the reference is replaced, not copied.
     */
    private List<Delivery> mDeliveryList = new ArrayList<Delivery>();
    private Bitmap mBarcodeImage;
    private Typeface mFace;
    private AccountRepository mAccountManager;
    private DeliveryListLoader mDeliveryManager;
    /**
     * Font asset loaded in onCreateView for the barcode digits.
     */
    private final String MUJI_FONT = "MUJI FONT Light.otf";

    /**
     * Made visible only when the barcode bitmap comes back null.
     */
    private View mBarcodeLoading = null;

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
        mView =  inflater.inflate(R.layout.fragment_delivery_list, container, false);

        // Loaded from assets on every view creation; createFromAsset throws if the file is
        // missing.
        mFace = Typeface.createFromAsset(getActivity().getAssets(), MUJI_FONT);

        mAccountManager = new AccountRepository(getActivity());
        mAccountManager.fetchAccount();

        mBarcodeLoading = mView.findViewById(R.id.barcodeImageLoading);

        ConstraintLayout barcodePanel = (ConstraintLayout) mView.findViewById(R.id.barcodePanel);

        barcodePanel.setOnClickListener(barcodeOnClickListener);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String barcodeNo = prefs.getString("barcodeNo", "");

        // A stored null and an unset key both end up as an empty string, which the grouping loop
        // turns into empty text.
        if (barcodeNo == null || barcodeNo.equals("")) {
            barcodeNo = "";
        }

        String barcodeReplace = "";

        // Group the barcode digits in blocks of four
        StringBuilder builder=new StringBuilder();
        for( int i=0; i<barcodeNo.length(); i++ ) {
            char c=barcodeNo.charAt(i);
            builder.append(c);
            // A space follows every fourth character except the last one: "123456789" becomes
            // "1234 5678 9", and "12345678" becomes "1234 5678" with no trailing space.
            if( ((i+1)%4 == 0) && ((i+1) != barcodeNo.length())){
                builder.append(" ");
            }
        }
        barcodeReplace=builder.toString();

        TextView barcodeNumbers = (TextView) mView.findViewById(R.id.showcardnumber);
        barcodeNumbers.setTypeface(mFace);
        barcodeNumbers.setText(barcodeReplace);
        // Screen readers hear the label string followed by the speech form of the grouped number.
        barcodeNumbers.setContentDescription(getContext().getString(R.string.barcode_code_voice) +
                DateFormatter.toSpeechText(getContext(), barcodeReplace));

        AppCompatImageView barcodeImage = (AppCompatImageView) mView.findViewById(R.id.showcardimage);
        // The bitmap is drawn from the raw number, not the grouped text, at the sizes given by the
        // dimension resources.
        mBarcodeImage = ShopFragmentHelper.createBarcodeBitmap(getResources().
                        getDimensionPixelSize(R.dimen.barcode_width),
                getResources().getDimensionPixelSize(R.dimen.barcode_height),
                barcodeNo);
        // On a null bitmap the loading view stays visible and setImageBitmap(null) leaves the
        // image empty.
        if (mBarcodeImage == null )
            mBarcodeLoading.setVisibility(View.VISIBLE);
        barcodeImage.setImageBitmap(mBarcodeImage);

        mDeliveryManager = new DeliveryListLoader(getActivity());

        // Field initializers run before onCreateView, so mListResponseHandler already exists when
        // attached here.
        mDeliveryManager.callback = mListResponseHandler;
        mDeliveryManager.load();

        TextView deleteButton = (TextView) mView.findViewById(R.id.delete_text_button);
        deleteButton.setPaintFlags(deleteButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Index 0 is delete and 1 is add; the barcode panel's listener uses 2.
        deleteButton.setOnClickListener(new DeliveryListClickListener(this, 0));

        TextView addDeliveryButton = (TextView) mView.findViewById(R.id.add_delivery_button);
        addDeliveryButton.setPaintFlags(addDeliveryButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        addDeliveryButton.setOnClickListener(new DeliveryListClickListener(this, 1));
        return mView;
    }

    @Override
    public void onResume() {
        // Tracking runs before super.onResume, on every resume, with an empty ContextData.
        AnalyticsTracker tagManager = AnalyticsTracker.create(getContext());
        tagManager.trackPage(getActivity(),getString(R.string.DETAIL_INFORMATION_PAGE_NAME), new ContextData());
        super.onResume();
    }

    LoadCallback mListResponseHandler = new DeliveryListResponseHandler(this, 3);

    View.OnClickListener barcodeOnClickListener = new DeliveryListClickListener(this, 2);

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getContext().getString(R.string.d_header_text),
                getString(R.string.d_header_voice));
        setButtonBack();
    }

    /**
     * Replaces the list reference with the one passed in; no copy is made.
     */
    public static void setDeliveryList(final DeliveryListFragment deliveryListFragment, ArrayList<Delivery> deliveries) {
        deliveryListFragment.mDeliveryList = deliveries;
    }

    /**
     * Returns the raw List type, so callers must cast the elements to Delivery themselves.
     */
    public static List getDeliveryList(final DeliveryListFragment deliveryListFragment) {
        return  deliveryListFragment.mDeliveryList;
    }

    public static DeliveryListLoader getDeliveryManager(final DeliveryListFragment deliveryListFragment) {
        return deliveryListFragment.mDeliveryManager;
    }

    public static View getRootView(final DeliveryListFragment deliveryListFragment) {
        return deliveryListFragment.mView;
    }
}
