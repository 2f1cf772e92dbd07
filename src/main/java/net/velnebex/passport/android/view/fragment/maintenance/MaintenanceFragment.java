/*
 * Shows a maintenance screen built from the GeneralItem that newInstance stores in the arguments
 * bundle. onCreateView reads the item back, inflates the layout, finds the loading view and then
 * calls setData, which fills the title and underlined link from the item. When the default shared
 * preferences hold a non-empty "barcodeNo", setData also shows it as a spaced card number and a
 * barcode bitmap, and makes the mile-info frame clickable. The header gets a fixed title and back
 * label.
 */
package net.velnebex.passport.android.view.fragment.maintenance;

import listener.ClickAction;

import format.DateFormatter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.viewmodel.CreationExtras;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

public class MaintenanceFragment extends MujiBaseFragment {

    /**
     * Asset file name given to Typeface.createFromAsset, so that file must be present in the app's
     * assets.
     */
    private final String MUJI_FONT = "MUJI FONT Light.otf";
    private GeneralItem mGeneralItem;
    private View mView;
    private Bitmap mBarcodeImage;
    private View mBarcodeLoading;

    // Accessor used by the click handlers
    public static GeneralItem getGeneralItem(MaintenanceFragment fragment) {
        return fragment.mGeneralItem;
    }

    /**
     * The arguments key must match the one onCreateView reads, so a fragment built any other way
     * has no item to show.
     */
    public static MaintenanceFragment newInstance(GeneralItem item) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_MAINTENANCE_ITEM", item);
        MaintenanceFragment fragment = new MaintenanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setData() {
        Typeface font_light = Typeface.createFromAsset(getActivity().getAssets(), MUJI_FONT);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String barcodeUrl = sharedPref.getString("barcodeNo", "");
        // A null value becomes "", so the isEmpty check below cannot throw.
        barcodeUrl = barcodeUrl == null || barcodeUrl.equals("") ? "" : barcodeUrl;
        // With no stored number, the card number, barcode and mile-frame listener are all left as
        // the layout defines them.
        if (!barcodeUrl.isEmpty()) {
            ConstraintLayout mileFrame = mView.findViewById(R.id.layoutMileInfo);
            mileFrame.setOnClickListener(mileOnClickListener);
            // Group the card number in blocks of four characters
            StringBuilder cardNumber = new StringBuilder();
            // A space goes after every fourth character except the last, so "1234567890" becomes
            // "1234 5678 90" and "12345678" becomes "1234 5678" with no trailing space.
            for (int i = 0; i < barcodeUrl.length(); i++) {
                cardNumber.append(barcodeUrl.charAt(i));
                if ((i + 1) % 4 == 0 && (i + 1) != barcodeUrl.length()) {
                    cardNumber.append(" ");
                }
            }
            TextView mCardNumberTextView = mView.findViewById(R.id.cardNumber);
            mCardNumberTextView.setTypeface(font_light);

            // The spoken description joins the card-number label, a speech form of the grouped
            // number and a closing string.
            mCardNumberTextView.setContentDescription(getString(R.string.cardno) + DateFormatter.toSpeechText(getContext(), cardNumber.toString()) + getContext().getString(R.string.text_over));
            mCardNumberTextView.setText(cardNumber.toString());
            ImageView mBarcodeImageView = mView.findViewById(R.id.barcode);

            // The barcode encodes the raw stored value, not the spaced text, at the pixel size
            // given by the two dimension resources.
            mBarcodeImage = ShopFragmentHelper.createBarcodeBitmap(getResources().getDimensionPixelSize(R.dimen.width_mile_barcode),
                    getResources().getDimensionPixelSize(R.dimen.height_mile_barcode), barcodeUrl);
            // If no bitmap could be made, the loading view is shown in its place.
            if (mBarcodeImage == null) {
                mBarcodeLoading.setVisibility(View.VISIBLE);
            }
            mBarcodeImageView.setImageBitmap(mBarcodeImage);
        }

        TextView mTitleTextView = mView.findViewById(R.id.maintenanceTitle);
        mTitleTextView.setText(mGeneralItem.getOption1());
        mTitleTextView.setContentDescription(mGeneralItem.getOption1());

        TextView linkTextView = mView.findViewById(R.id.tv_link);
        // OR-ing the underline flag keeps the paint flags the view already has.
        linkTextView.setPaintFlags(linkTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkTextView.setText(mGeneralItem.getOption2());
        linkTextView.setContentDescription(mGeneralItem.getOption2());
        linkTextView.setOnClickListener(new action.HeaderClickAction(8, this));
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() is only set by newInstance, so this fragment must be created through it.
        mGeneralItem = getArguments().getParcelable("KEY_MAINTENANCE_ITEM");
        mView = inflater.inflate(R.layout.fragment_maintenance, container, false);
        mBarcodeLoading = mView.findViewById(R.id.layoutBarcode);
        // setData reads mView, mGeneralItem and mBarcodeLoading, so all three must be assigned
        // before this call.
        setData();
        return mView;
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(R.string.maintenanceTV), getString(R.string.btBack));
    }

    /**
     * The field initializer runs at construction, so the listener already exists when setData
     * attaches it.
     */
    View.OnClickListener mileOnClickListener = new ClickAction(25, this);
}
