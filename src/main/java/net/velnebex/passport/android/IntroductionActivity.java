/*
 * Serves as the entry screen: its login, signup and restore buttons use ButtonClickListener with
 * indices 0, 1 and 2, and the sign-in provider choice arrives in onSelectList. Provider sign-in
 * runs as AppleLoginActivity or GoogleLoginActivity for a result; a 410 result moves on to
 * AgreementActivity, and any other result clears the stored barcode number and auth key. A
 * positive click on dialog 1 also leads to the agreement.
 */
package net.velnebex.passport.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import app.dialog.ConfirmDialogListener;
import app.dialog.RestoreActivityListener;
import app.dialog.SelectListListener;

public class IntroductionActivity extends LocalizedActivity implements RestoreActivityListener, SelectListListener, ConfirmDialogListener {
    public final ButtonClickListener loginClickListener = new ButtonClickListener(this, 0);
    public final ButtonClickListener signupClickListener = new ButtonClickListener(this, 1);

    public final void goToAgreement() {
        startActivity(new Intent(this, AgreementActivity.class));
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 2, 5 and 6 are handled; 5 and 6 are the ones onSelectList uses.
        if (requestCode != 2 && requestCode != 5 && requestCode != 6) {
            return;
        }

        if (resultCode == 410) {
            goToAgreement();
        } else {
            // 保存済みのバーコード番号と認証キーを削除
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // barcodeNo is the key BarcodeSyncTask reads, and commit writes each removal
            // synchronously before the next step.
            editor.remove("barcodeNo");
            editor.commit();

            SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor2.remove("app_auth_key");
            editor2.commit();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);

        findViewById(2131296782).setOnClickListener(this.loginClickListener);
        findViewById(2131296781).setOnClickListener(this.signupClickListener);
        findViewById(R.id.intro_restore_only_button).setOnClickListener(new ButtonClickListener(this, 2));

        findViewById(2131296777).setVisibility(View.GONE);
    }

    @Override
    public final void onPositiveClick(int id, int resultCode) {
        if (id == 1) {
            goToAgreement();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public final void onSelectList(int id, int resultCode, String value) {
        // 連携先選択肢
        if (id == 1) {
            // Choice 0 starts AppleLoginActivity with request code 6 and choice 1 starts
            // GoogleLoginActivity with 5; type 2 selects their restore fragments, and any other
            // choice does nothing.
            if (resultCode == 0) {
                // apple認証
                Intent appleIntent = new Intent(this, AppleLoginActivity.class);
                appleIntent.putExtra("googleProcessingType", 2);
                startActivityForResult(appleIntent, 6);

            } else if (resultCode == 1) {
                Intent googleIntent = new Intent(this, GoogleLoginActivity.class);
                googleIntent.putExtra("googleProcessingType", 2);
                startActivityForResult(googleIntent, 5);
            }
        }
    }
}
