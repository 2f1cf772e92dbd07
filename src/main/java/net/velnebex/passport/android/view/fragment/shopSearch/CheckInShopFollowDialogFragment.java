/*
 * Asks whether to follow the shop just checked into, with yes and no buttons. The caller's
 * Parcelable listener travels in the arguments bundle and is read back in onCreate. The two button
 * handlers are created with this dialog when it is constructed, and they fetch the listener
 * through getListener only when clicked. A click therefore relies on onCreate having run.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.BaseDialogFragment;

public class CheckInShopFollowDialogFragment extends BaseDialogFragment {
    private static final String KEY_DIALOG_CLICK = "key_dialog_click";

    /**
     * Set only in onCreate, so it is null before that.
     */
    private OnClickListener mListener;

    DialogInterface.OnClickListener positiveClickListener = new ShopFollowPositiveListener(this);

    DialogInterface.OnClickListener negativeClickListener = new ShopFollowNegativeListener(this);

    public static OnClickListener getListener(CheckInShopFollowDialogFragment fragment) {
        return fragment.mListener;
    }

    /**
     * The listener must implement the Parcelable sub-interface below so it can be stored in the
     * arguments and rebuilt after the fragment is recreated.
     */
    public static CheckInShopFollowDialogFragment newInstance(Fragment parentFragment, OnClickListener listener) {
        CheckInShopFollowDialogFragment dialog = new CheckInShopFollowDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DIALOG_CLICK, listener); // インターフェースに parcelable つけて Button で使う リスナー を実装したクラスを渡す
        dialog.setArguments(bundle);
        dialog.setTargetFragment(parentFragment, 0);
        return dialog;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires creation through newInstance, because otherwise getArguments() returns
        // null here.
        mListener = getArguments().getParcelable(KEY_DIALOG_CLICK);
        // 受け取ったインターフェースで、Button 用のリスナーを実装クラスを OnClickListener に設定する
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setMessage(getString(R.string.message_desc_favorite_shop_not_favorite));
        dialog.setPositiveButton(getString(R.string.yes), positiveClickListener);
        dialog.setNegativeButton(getString(R.string.no), negativeClickListener);
        return dialog.create();
    }

    /**
     * This is a marker type with no methods; it only ties click listeners to Parcelable.
     */
    public interface OnClickListener extends Parcelable {
    }
}
