package net.velnebex.passport.android;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.lang.LangSettingsLoader;

/**
 * Plain base of the activities without the app header (SplashActivity, IntroductionActivity,
 * AgreementActivity, AppleLoginActivity, GoogleLoginActivity, AccountDeleteActivity,
 * StoreFollowActivity): an AppCompatActivity in the chosen app language.
 */
public class LocalizedActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LangSettingsLoader.applyLocale(newBase));
    }
}
