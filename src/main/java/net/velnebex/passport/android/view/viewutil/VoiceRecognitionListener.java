/*
 * Receives SpeechRecognizer callbacks and drives a shared VoiceUIView through its states:
 * readiness marks it Listening, the start of speech runs its listening animators, and partial
 * results show the newest hypothesis in its tips text. Any error, or a final result with no
 * entries, resets the view. A non-empty final result is shown and sent as a query through the
 * view's VoiceRequestHelper, with the view switched to Loading first. The listener keeps no state
 * of its own; everything it reads or changes lives on the view.
 */
package net.velnebex.passport.android.view.viewutil;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.support.CommonUtils;
import io.grpc.okhttp.internal.MultiPurposeCallback;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import app.passport.callback.ResponseCallback;
import providers.MultiPurposeHandler;
import voice.VoiceRequestHelper;

public final class VoiceRecognitionListener implements RecognitionListener {

    public final VoiceUIView view;

    public VoiceRecognitionListener(VoiceUIView view) {
        this.view = view;
    }

    @Override
    public final void onReadyForSpeech(Bundle par) {
        AppUtils.logCaller();
        view.state = VoiceUIView.VoiceState.Listening;
    }

    @Override
    public final void onBeginningOfSpeech() {
        AppUtils.logCaller();
        for (AnimatorSet set : view.listeningAnimators) {
            set.start();
        }
    }

    @Override
    public final void onRmsChanged(float v) {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
        AppUtils.logCaller();
    }

    @Override
    public final void onError(int error) {
        AppUtils.logCaller();
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH:
                AppUtils.logCaller();
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                AppUtils.logCaller();
                break;
        }
        // Whatever the error code, the view is reset; the switch only adds one extra call for the
        // no-match and timeout codes.
        VoiceUIView.resetState(this.view);
    }

    @Override
    public final void onResults(Bundle results) {

        List<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // Only the first entry of the final results is used, since the recognizer orders its
        // candidates with the most likely first; the other candidates are ignored.
        if (list.size() > 0) {
            String input = list.get(0);
            AppUtils.logCaller();

            this.view.tipsView.setText(list.get(0));
            request_Query(input);
        } else {
            AppUtils.logCaller();
            VoiceUIView.resetState(this.view);
        }
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
        final ArrayList<String> list = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (list == null || list.isEmpty()) {
            return;
        }
        // The last entry is shown, so a list of three partial hypotheses puts index 2 on screen.
        int currentIndex = list.size() - 1;
        String part = list.get(currentIndex);
        this.view.tipsView.setText(part);
    }

    private void request_Query(final String input) {

        AppUtils.logCaller();

        // The state becomes Loading before the request is sent, so the view is already in Loading
        // when the callback reports back.
        this.view.state = VoiceUIView.VoiceState.Loading;

        this.view.micButton.setBackground(this.view.buttonBackground);
        // Resource id 0 clears the mic icon, leaving only the loading background on the button.
        this.view.micButton.setImageResource(0);

        // The listening layout is hidden while the loading layout is shown, so the user sees
        // progress while the query runs.
        this.view.listeningLayout.setVisibility(View.INVISIBLE);
        this.view.loadingLayout.setVisibility(View.VISIBLE);

        MultiPurposeCallback callback = new MultiPurposeCallback(23, this.view);
        VoiceRequestHelper helper = this.view.helper;
        final Context context = helper.context;

        // The request body carries the helper's session id, the recognized text and a language
        // code read from a string resource.
        ResponseCallback provider = MultiPurposeHandler.buildParams(context);
        provider.putEntry("sessionID", helper.sessionId);
        provider.putEntry("text", input);
        provider.putEntry("languageCode", context.getString(2131820901));

        // The endpoint is built by joining a path prefix with the query path, both read from
        // string resources, and the response goes to the callback built for this view.
        helper.request(CommonUtils.joinPath(context.getString(R.string.path_prefix), context.getString(R.string.GoogleService_Query)), callback, provider, true);

    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }
}
