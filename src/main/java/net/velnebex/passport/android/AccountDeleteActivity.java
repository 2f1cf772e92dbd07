/*
 * Shows the account deletion progress screen. onCreate loads the stored account from
 * AccountRepository, tints the spinner and starts the exchange by asking LoginUrlRequest for the
 * account status with firstStepCallback. Back presses are swallowed, so the screen closes only
 * through finish, which also turns off the exit transition.
 */
package net.velnebex.passport.android;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;


import app.dispatch.AccountRepository;
import app.dispatch.LoginUrlRequest;

import net.velnebex.passport.android.model.Account;

public class AccountDeleteActivity extends LocalizedActivity {
    public int deleteStep;

    public Account account;
    public String deleteToken;

    public AccountRepository repository;
    /**
     * Eight AccountDeleteCallback objects share this activity and differ only by index, 0 through
     * 7; inside this class only firstStepCallback is handed out.
     */
    public final AccountDeleteCallback firstStepCallback = new AccountDeleteCallback(this, 0);
    public final AccountDeleteCallback secondStepCallback = new AccountDeleteCallback(this, 1);
    public final AccountDeleteCallback thirdStepCallback = new AccountDeleteCallback(this, 2);
    public final AccountDeleteCallback fourthStepCallback = new AccountDeleteCallback(this, 3);
    public final AccountDeleteCallback fifthStepCallback = new AccountDeleteCallback(this, 4);
    public final AccountDeleteCallback sixthStepCallback = new AccountDeleteCallback(this, 5);
    public final AccountDeleteCallback seventhStepCallback = new AccountDeleteCallback(this, 6);
    public final AccountDeleteCallback eighthStepCallback = new AccountDeleteCallback(this, 7);

    @Override
    public final void finish() {
        super.finish();

        // Passing 0 for both animations makes the screen close with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onBackPressed() {
        // 戻る操作を無効にする
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492893);
        this.repository = new AccountRepository(getApplicationContext());
        this.account = this.repository.fetchAccount();

        ProgressBar progressBar = findViewById(2131296317);
        // MULTIPLY blends the indeterminate drawable with the current theme's orangeAccent color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orangeAccent, getTheme()), PorterDuff.Mode.MULTIPLY);

        new LoginUrlRequest(getApplicationContext()).fetchAccountStatus(this.firstStepCallback);
    }
}
