/*
 * Reacts to a language radio button being checked. It reads the button's tag as JSON into a
 * LocaleEntity, saves the locale code and a changed flag to default shared preferences, then
 * starts RestartActivity in a new task with the current process id. Nothing happens when the check
 * is cleared (-1), when the group has one child or fewer, when the checked view is not an
 * AppCompatRadioButton, or when its tag is empty.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.gson.Gson;

import net.velnebex.passport.android.RestartActivity;
import net.velnebex.passport.android.common.lang.entity.LocaleEntity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public final class LangChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final LangSettingsFragment fragment;
    /**
     * Used only to count the options; the checked view itself is looked up in the fragment's mView
     * by id.
     */
    public final RadioGroup group;

    public LangChangeListener(LangSettingsFragment langSettingsFragment, RadioGroup radioGroup) {
        this.fragment = langSettingsFragment;
        this.group = radioGroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup rg, int i) {
        if (i != -1) {
            // A group with a single option offers no other language, so selecting it changes
            // nothing.
            if (this.group.getChildCount() <= 1) {
                return;
            }
            if (this.fragment.mView.findViewById(i) instanceof AppCompatRadioButton) {
                // The tag must be a String holding JSON; any other tag type throws
                // ClassCastException.
                String tag = (String) ((AppCompatRadioButton) this.fragment.mView.findViewById(i)).getTag();
                if (!TextUtils.isEmpty(tag)) {
                    // Gson maps the tag's JSON onto LocaleEntity, and malformed JSON throws
                    // JsonSyntaxException before anything is saved.
                    LocaleEntity entity = new Gson().fromJson(tag, LocaleEntity.class);
                    Context ctx = this.fragment.getContext();
                    String langSetting = entity.getLocaleCode();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("applicationLangSetting", langSetting);
                    // commit writes synchronously, so the chosen locale code is stored before the
                    // restart intent is sent below.
                    editor.commit();

                    AppUtils.logCaller();

                    SharedPreferences.Editor flagEditor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getContext()).edit();
                    // LangSettingFlg is written with its own synchronous commit, also before the
                    // restart starts.
                    flagEditor.putBoolean("LangSettingFlg", true);
                    flagEditor.commit();

                    // Restart the app so the selected language takes effect
                    Context activityContext = this.fragment.getContext();
                    int restartCode = RestartActivity.restartCode;
                    Intent intent = new Intent();
                    intent.setClassName(activityContext.getPackageName(), RestartActivity.class.getName());
                    // FLAG_ACTIVITY_NEW_TASK starts RestartActivity in a new task rather than on
                    // top of the current back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("RestartActivity.main_pid", android.os.Process.myPid());
                    this.fragment.startActivity(intent);
                }
            }
        }
    }
}
