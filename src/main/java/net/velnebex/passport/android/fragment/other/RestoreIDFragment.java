/*
 * First restore screen, offering two routes: one button restores with a card and the other checks
 * an ID, each handled by RestoreIdClickListener with code 0 or 1. Results from child screens with
 * request codes 2, 5 and 6 are checked, and a 410 result is passed up to this activity, which then
 * finishes, so success further along the flow closes the whole chain.
 */
package net.velnebex.passport.android.fragment.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dialog.ConfirmDialogListener;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

/**
 * 引き継ぎ - ID認証
 */
public class RestoreIDFragment extends MujiBaseFragment implements ConfirmDialogListener {

    private static final int REQUEST_RESTORE_SUCCESS = 1;
    private View view = null;

    @Override
    public void updateActionBar() {

        clearHeaderItems();
        setMainTitle(getString(R.string.check_restore_id), getString(R.string.restore_load_title));
        setButtonBack();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState
    ) {

        // The soft keyboard is kept hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        view = getActivity().getLayoutInflater().inflate(R.layout.layout_restore_id, null);

        AppCompatButton restoreCard;
        restoreCard = view.findViewById(R.id.restore_card_btn);
        restoreCard.setOnClickListener(new RestoreIdClickListener(this, 0));

        AppCompatButton idCheckBtn;
        idCheckBtn = view.findViewById(R.id.id_check_btn);
        idCheckBtn.setOnClickListener(new RestoreIdClickListener(this, 1));

        // The left (back) button is part of this screen's layout; the modal's header has none.
        view.findViewById(R.id.layout_common_btn_left).setOnClickListener(
                view -> {

                    getActivity().onBackPressed();
                }
        );

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        switch (requestCode) {
            case 2:
            case 5:
            case 6:

                // Any other result code, or any request code not listed, leaves the user on this
                // screen.
                if (resultCode == 410) {
                    getActivity().setResult(410, new Intent());
                    getActivity().finish();
                }
                break;

        }

    }

    @Override
    public void onPositiveClick(int requestCode, int requestType) {

    }


    /**
     * ローディング表示制御
     *
     * @param loading ロード中、非ロード中ステータス
     */
    private void setLoading(boolean loading) {

        if (getActivity() != null) {

            getActivity().findViewById(R.id.loading_root).setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
