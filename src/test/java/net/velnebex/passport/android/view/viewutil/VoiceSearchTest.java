/*
 * Drives voice search end to end under Robolectric. A local backend from MainTabs answers the
 * queries, and installRecognizer makes a speech service and the record permission visible. Each
 * test opens the Shopping tab, reaches the search page and opens the voice overlay before it
 * touches the mic. Recognition events are fired through the shadow of the latest SpeechRecognizer,
 * and awaitResultPage polls the started-activity queue for the WebViewActivity intent that carries
 * the query. The second test checks that empty partial results leave the overlay listening.
 */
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
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import backend.BackendServer;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;
import net.velnebex.passport.android.view.fragment.search.SearchFragment;
import net.velnebex.passport.android.view.fragment.shopping.ShoppingTopTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Voice search, from the Shopping tab's product search: the page's voice button beside the search
 * box opens the voice overlay; the mic starts speech recognition, partial words show as they come,
 * and the final words are sent as a query whose answer opens its result page, after which the mic
 * listens again.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    /**
     * Backend started in setUp and registered through MainTabs, then stopped in tearDown, so each
     * test gets its own server.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = MainTabs.startServer();
        MainTabs.register(server);
    }

    @After
    public void tearDown() {
        // currentTab is a static field that outlives the activity, so it is reset here along with
        // stopping the server.
        MainActivity.currentTab = null;
        MainTabs.stop(server);
    }

    /**
     * Builds the results Bundle the way a recognizer delivers it: the phrases go under
     * SpeechRecognizer.RESULTS_RECOGNITION as an ArrayList, and with no words it holds an empty
     * list rather than no key.
     */
    private static Bundle words(String... words) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return bundle;
    }

    /** Waits until the app starts the result page (WebViewActivity) of the query. */
    private static void awaitResultPage(MainActivity main, String query) {
        MainTabs.await(() -> {
            // getNextStartedActivity removes the intent it returns, so each poll looks at the next
            // started activity, and an intent seen here is gone for later calls.
            Intent next = shadowOf(main).getNextStartedActivity();
            // Matches only a WebViewActivity intent whose web_view_url ends with the encoded
            // query. For example, the phrase bath towel must arrive as
            // /search_result?q=bath+towel. The 10 and the message are passed on to MainTabs.await.
            return next != null && new ComponentName(main, WebViewActivity.class).equals(next.getComponent())
                    && next.getStringExtra("web_view_url").endsWith("/search_result?q=" + query);
        }, 10, "no result page of " + query);
    }

    /** Microphone permission and a speech recognizer service, as the voice overlay needs them. */
    private static void installRecognizer() {
        // The permission is granted and a service answering RecognitionService.SERVICE_INTERFACE
        // is registered, because SpeechRecognizer.isRecognitionAvailable looks for such a service
        // before the overlay can use one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.speech";
        recognizer.serviceInfo.name = "com.example.speech.Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
    }

    @Test
    public void voiceButtonOpensOverlayAndEachPhraseOpensItsResults() {
        installRecognizer();

        MainActivity main = ShoppingTopTest.openShoppingTab();
        VoiceUIView voice = main.voiceUiView;
        // The overlay starts hidden; here it is shown only through the search page's voice button.
        assertEquals(View.GONE, voice.getVisibility());
        main.findViewById(R.id.button_shopping_search).performClick();
        // MainTabs.idle runs the pending navigation, so the SearchFragment and its view exist
        // before voiceButton is looked up.
        MainTabs.idle();
        // the page's voice button beside the search box
        View voiceButton = MainTabs.find(main, SearchFragment.class).requireView().findViewById(R.id.voiceButton);
        assertTrue(voiceButton.isShown());
        voiceButton.performClick();
        MainTabs.idle();
        assertEquals(View.VISIBLE, voice.getVisibility());
        // the first-time tips balloon over it closes on a tap
        voice.tipsFragment.getContentView().performClick();

        // After the mic click, getLatestSpeechRecognizer returns the recognizer created last, and
        // every later event in this test is fired through its shadow.
        voice.micButton.performClick();
        SpeechRecognizer speech = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent listening = shadowOf(speech).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        // EXTRA_PARTIAL_RESULTS set to true is what lets the recognizer send the partial words
        // that are then shown in tipsView.
        assertTrue(listening.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
        shadowOf(speech).triggerOnPartialResults(words("bath"));
        assertEquals("bath", voice.tipsView.getText().toString());
        // A final result sends the query and the loading layout shows while the answer is pending.
        // Once awaitResultPage sees the result page, the state is back to Ready and loading is
        // INVISIBLE rather than GONE.
        shadowOf(speech).triggerOnResults(words("bath towel"));
        assertEquals(View.VISIBLE, voice.loadingLayout.getVisibility());
        awaitResultPage(main, "bath+towel");
        assertEquals(VoiceUIView.VoiceState.Ready, voice.state);
        assertEquals(View.INVISIBLE, voice.loadingLayout.getVisibility());

        // the overlay listens again for a second phrase
        voice.micButton.performClick();
        // A second mic click moves the state from Ready to Listening, and the next results are
        // fired on the same recognizer fetched earlier.
        assertEquals(VoiceUIView.VoiceState.Listening, voice.state);
        assertEquals(View.VISIBLE, voice.listeningLayout.getVisibility());
        shadowOf(speech).triggerOnResults(words("linen shirt"));
        awaitResultPage(main, "linen+shirt");

        // Selecting the membership card tab by its MainTab index sets the overlay to GONE.
        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu().getItem(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex()).getItemId());
        assertEquals(View.GONE, voice.getVisibility());
    }

    @Test
    public void partialResultsWithoutWordsKeepTheOverlayListening() {
        installRecognizer();
        MainActivity main = ShoppingTopTest.openShoppingTab();
        VoiceUIView voice = main.voiceUiView;
        main.findViewById(R.id.button_shopping_search).performClick();
        MainTabs.idle();
        MainTabs.find(main, SearchFragment.class).requireView().findViewById(R.id.voiceButton).performClick();
        MainTabs.idle();
        voice.tipsFragment.getContentView().performClick();
        voice.micButton.performClick();
        SpeechRecognizer speech = ShadowSpeechRecognizer.getLatestSpeechRecognizer();

        // Neither an empty word list nor a Bundle without the results key changes the Listening
        // state. A later non-empty partial result still updates tipsView.
        shadowOf(speech).triggerOnPartialResults(words());
        shadowOf(speech).triggerOnPartialResults(new Bundle());
        assertEquals(VoiceUIView.VoiceState.Listening, voice.state);
        shadowOf(speech).triggerOnPartialResults(words("bath"));
        assertEquals("bath", voice.tipsView.getText().toString());
    }
}
