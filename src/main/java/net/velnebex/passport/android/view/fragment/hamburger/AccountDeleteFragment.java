/*
 * Account deletion screen: the delete button is enabled only while the confirmation checkbox is
 * ticked. Confirming the dialog tagged REQUEST_CODE_DELETE_BUTTON opens AccountDeleteActivity for
 * a result. When the view is built, the account is requested through AccountRepository with an
 * AccountDeleteCallback bound to this fragment. Clicks on the checkbox, the delete button and the
 * activity's back button go to FragmentClickListener instances given this fragment and the ids 0,
 * 1 and 2.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.button.MaterialButton;

import app.dialog.ConfirmDialogListener;

import app.dispatch.AccountRepository;

import net.velnebex.passport.android.AccountDeleteActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Account;

public class AccountDeleteFragment extends MujiBaseFragment implements ConfirmDialogListener {
	/**
	 * 退会するボタンDeleteボタン　クリック
	 */
	public static int REQUEST_CODE_DELETE_BUTTON = 900;
	public static int RESULT_CODE_DELETE_ACCOUNT = 903;

	private MaterialButton mDeleteAccountButton;
	private CheckBox mCheckBox;
	private Account mAccount;
	private AccountRepository mAccountManager;
	/**
	 * Registered at construction because registerForActivityResult must be called before the
	 * fragment is created; onPositiveClick launches it, and the result goes to an
	 * AccountDeleteCallback.
	 */
	ActivityResultLauncher mOnActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AccountDeleteCallback(this));

	public AccountDeleteFragment() {
	}

	@Override
	public void onMainTabChanged() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.delete_account_fragment, container, false);

		mCheckBox = v.findViewById(R.id.main_checkBox);
		mDeleteAccountButton = v.findViewById(R.id.delete_account_button);
		
        // Only a ModalActivity host shows its close button.
        if (getActivity() != null) {
            if (getActivity() instanceof ModalActivity) {
            		((ModalActivity) getActivity()).setCloseButtonVisible(true);
            }
        }
		mAccountManager = new AccountRepository(getContext());
		
		// Runs on every view creation, so coming back to this fragment from the back stack fetches
		// the account again.
		mAccountManager.requestWithCallback(new AccountDeleteCallback(this), false);
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCheckBox.setOnClickListener(new FragmentClickListener(this, 0));
		mDeleteAccountButton.setOnClickListener(new FragmentClickListener(this, 1));

		if (getActivity() != null) {
			// The back button is in the host activity's layout; without btn_back,
			// setOnClickListener throws.
			View backBtn  = getActivity().findViewById(R.id.btn_back);
			backBtn.setOnClickListener(new FragmentClickListener(this, 2));
			backBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateActionBar() {
		clearHeaderItems();
		setMainTitle(getString(R.string.menu_title_account_delete));
		setButtonBack();
	}

	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	public static AccountRepository getAccountManager(AccountDeleteFragment fragment) {
		return fragment.mAccountManager;
	}

	/**
	 * 退会するボタンの有効状態 refresh
	 *
	 */
	private void changeCheckBoxStatus() {
		// With the box unchecked the delete button is disabled, so deletion can't start without
		// the tick.
		mDeleteAccountButton.setEnabled(mCheckBox.isChecked());
	}

	public static void refreshCheckBoxStatus(AccountDeleteFragment fragment) {
		fragment.changeCheckBoxStatus();
	}

	public static void setAccount(AccountDeleteFragment fragment, Account account) {
		fragment.mAccount = account;
	}

	@Override
	public void onPositiveClick(int dialogId, int buttonId) {
		if (dialogId == REQUEST_CODE_DELETE_BUTTON) {
			Intent intent = new Intent(getContext(), AccountDeleteActivity.class);
			mOnActivityResult.launch(intent);
			if (getActivity() != null) {
				// Zero for both animations turns off the transition into AccountDeleteActivity.
				getActivity().overridePendingTransition(0,0);
			}
		}
	}
}
