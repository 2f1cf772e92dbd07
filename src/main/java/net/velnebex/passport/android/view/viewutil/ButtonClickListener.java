package net.velnebex.passport.android.view.viewutil;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Tap on the voice UI tips balloon: the tips are not shown again (pref "voiceUiIsFirstShow") and
 * the balloon closes.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final VoiceUIView.VoiceUITipsBalloonFragment fragment;

    public ButtonClickListener(VoiceUIView.VoiceUITipsBalloonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.getContext() != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
            editor.putBoolean("voiceUiIsFirstShow", false);
            editor.commit();
        }
        fragment.closeDialog();
    }
}
