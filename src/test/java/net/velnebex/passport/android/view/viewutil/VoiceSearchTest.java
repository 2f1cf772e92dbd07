package net.velnebex.passport.android.view.viewutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import net.velnebex.passport.android.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Voice search: the voice button shows on the Shopping tab when switched on; the mic starts
 * speech recognition, partial words show as they come, and the final words are sent as a query.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @Before
    public void setUp() {
        MainActivity.currentTab = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("barcodeNo", "1234567890123").putBoolean("voiceUiIsFirstShow", false).commit();
    }

    @After
    public void tearDown() {
        MainActivity.currentTab = null;
    }

    private static Bundle words(String... words) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return bundle;
    }

    @Test
    public void micListensShowsPartialWordsAndSendsTheQuery() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.speech";
        recognizer.serviceInfo.name = "com.example.speech.Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        VoiceUIView voice = main.voiceUiView;
        assertEquals(View.GONE, voice.getVisibility());

        // Voice search is switched on: it shows on the Shopping tab only. (Checked without running
        // the page switch: see MainNavigationTest about androidx.core:core-ktx.)
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("isVoiceUi", true).commit();
        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu().getItem(MainActivity.MainTab.SHOPPING.getIndex()).getItemId());
        assertEquals(View.VISIBLE, voice.getVisibility());

        voice.micButton.performClick();
        SpeechRecognizer speech = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent listening = shadowOf(speech).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        assertTrue(listening.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
        assertEquals(VoiceUIView.VoiceState.Listening, voice.state);

        shadowOf(speech).triggerOnPartialResults(words("bath"));
        assertEquals("bath", voice.tipsView.getText().toString());
        shadowOf(speech).triggerOnResults(words("bath towel"));
        assertEquals("bath towel", voice.tipsView.getText().toString());
        assertEquals(VoiceUIView.VoiceState.Loading, voice.state);
        assertEquals(View.VISIBLE, voice.loadingLayout.getVisibility());

        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu().getItem(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex()).getItemId());
        assertEquals(View.GONE, voice.getVisibility());
    }
}
