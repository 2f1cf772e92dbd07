/*
 * Hosts a VoiceUIView inflated from its own layout and hands it to other classes through a static
 * getter. An info button is wired to a listener given mode 7 and this fragment. On each resume the
 * header is rebuilt with the voice-registration title and a back button.
 */
package net.velnebex.passport.android.view.fragment.search;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.viewutil.VoiceUIView;

public class VoiceUiFragment extends MujiBaseFragment {
    private VoiceUIView mVoiceUiView;
    private FloatingActionButton mInfoButton;

    /** Fragmentに表示しているVoiceUIViewを返却する */
    public static VoiceUIView getVoiceUiView(VoiceUiFragment fragment){
        // Null until onCreateView has inflated the layout.
        return fragment.mVoiceUiView;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_ui,container,false);
        mVoiceUiView = view.findViewById(R.id.voiceUIView);
        mInfoButton = view.findViewById((R.id.voice_info_button));
        // The listener holds this fragment, so it can act on the fragment when the info button is
        // pressed.
        mInfoButton.setOnClickListener(new AuthenticationSettingAppealClickListener(7, this));
        return view;
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so the header matches this screen after returning from another
        // one.
        updateActionBar();
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(R.string.voice_register));
        setButtonBack();
    }
}
