/*
 * A compound view for voice input: a mic button with a bar-wave listening animation and a
 * three-dot loading animation stacked over it, plus a tips text line. The state field holds Ready,
 * Listening, Loading or Disable. onMicClicked starts or stops a SpeechRecognizer whose callbacks
 * go to a VoiceRecognitionListener, and resetState returns the view to the mic icon and Ready.
 * Sizes are built first for a 50dp icon and rebuilt in onLayout from the real height; the compact
 * style attribute chooses a full-height bordered icon without tips instead of a smaller icon with
 * tips. showTipsBalloon can show a balloon dialog explaining the feature.
 */
package net.velnebex.passport.android.view.viewutil;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.speech.RecognizerIntent;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;
import voice.VoiceRequestHelper;
import androidx.lifecycle.viewmodel.CreationExtras;
import net.velnebex.passport.android.BaseActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.ThemeAttributes;
import net.velnebex.passport.android.dialog.BaseBalloonDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class VoiceUIView extends LinearLayout {

    public final BaseActivity activity;
    public final Fragment fragment;

    /**
     * A single object shared by micButton, listeningLayout and loadingLayout, so the resize in
     * onLayout changes all three stacked layers at once.
     */
    public final FrameLayout.LayoutParams iconParams;
    /**
     * Created on the first mic tap that starts listening and reused after that.
     */
    public SpeechRecognizer speechRecognizer;

    public final GradientDrawable circleBackground;
    public final LayerDrawable buttonBackground;
    public final AppCompatImageButton micButton;
    public final FrameLayout listeningLayout;
    public final FrameLayout loadingLayout;
    public final TextView tipsView;
    public final FrameLayout container;

    /**
     * Read from the first attribute of ThemeAttributes.themeAttributeIds, defaulting to false.
     */
    public Boolean compact = false;

    /**
     * One AnimatorSet per bar or dot; both lists are cleared and refilled together with their
     * child views whenever onLayout resizes.
     */
    public final ArrayList<AnimatorSet> listeningAnimators = new ArrayList<>();
    public final ArrayList<AnimatorSet> loadingAnimators = new ArrayList<>();

    /**
     * Pixels per dp, used by the animation builders; onLayout refreshes it before rebuilding.
     */
    public float density = getResources().getDisplayMetrics().density; //デバイスのピクセル密度
    public static final int DEFAULT_STATE = 0;

    public enum VoiceState {
        Ready,
        Listening,
        Loading,
        Disable
    }
    public VoiceState state = VoiceState.Ready; //開始時の状態

    public final VoiceRequestHelper helper = new VoiceRequestHelper(getContext());
    /**
     * The balloon last created by showTipsBalloon, or null before that.
     */
    public VoiceUITipsBalloonFragment tipsFragment = null;

    public VoiceUIView(Context context, AttributeSet attr) {
        super( context, attr );
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.audio_input_layout, this, true);

        container = (FrameLayout) view.findViewById(R.id.voice_view_container);
        tipsView = (TextView) view.findViewById(R.id.voice_ui_tips);
        // The hosting context must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getContext();
        // Whatever fragment sits in content_frame at construction time; this may be null.
        fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        TypedArray typedArray = context.obtainStyledAttributes(attr, ThemeAttributes.themeAttributeIds);
        compact = typedArray.getBoolean(0, false);
        typedArray.recycle();

        AppUtils.logCaller();

        final float scale = getResources().getDisplayMetrics().density;
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The cast holds because LinearLayout.LayoutParams extends MarginLayoutParams. The 5dp
        // right and bottom margins come to 10px at density 2.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.rightMargin = params.bottomMargin = (int) ( 5 * scale );
        setLayoutParams( params );
        setOrientation(LinearLayout.VERTICAL);
        setGravity( Gravity.CENTER_HORIZONTAL );

        final int iconSize = (int) ( 50 * scale );
        //マイクアイコン親レイアウトのサイズ
        iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        circleBackground = new GradientDrawable();
        if (this.compact) {
            // Only the compact style gets the white fill and border. A 25dp radius is half of the
            // 50dp icon, which makes a circle.
            int cornerSize = (int) (25 * scale);
            circleBackground.setCornerRadius(cornerSize);
            circleBackground.setColor(Color.WHITE);
            // (int)scale truncates before multiplying, e.g. density 2.75 gives a 2px border.
            circleBackground.setStroke((int) scale * 1, ContextCompat.getColor(getContext(), R.color.muji_red));
        }
        // The circle is the bottom layer of the button background, so later changes to
        // circleBackground show on the button.
        final LayerDrawable buttonBackground = new LayerDrawable(new Drawable[]{circleBackground, new GradientDrawable()});
        this.buttonBackground = buttonBackground;
        micButton = new AppCompatImageButton(getContext(), null);
        micButton.setLayoutParams(iconParams);
        micButton.setBackgroundDrawable(this.buttonBackground);
        micButton.setImageResource(R.drawable.ic_mic_black_24dp);
        //マイクの権限チェックによる状態の切り替え
        if(!getAuthorizeStatus()){
            // The button is grey and disabled only when getAuthorizeStatus returns false, which
            // also sets state to Disable. mutate keeps the color filter from reaching other users
            // of the same drawable.
            micButton.getDrawable().mutate().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_ATOP);
            micButton.setEnabled(false);
        }else{
            micButton.getDrawable().mutate().setColorFilter(getResources().getColor(R.color.muji_red), PorterDuff.Mode.SRC_ATOP);
            micButton.setEnabled(true);
        }
        micButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        micButton.setAdjustViewBounds(true);

        //マイクボタンのクリックイベント
        micButton.setOnClickListener(new AuthenticationSettingAppealClickListener(27, this));

        //マイクアニメーションの生成
        listeningLayout = new FrameLayout(getContext());
        listeningLayout.setLayoutParams(iconParams);
        // Built for a 36dp width, which is the 50dp icon minus 7dp on each side; onLayout rebuilds
        // the animations from the measured height.
        setListeningAnimation(36);
        loadingLayout = new FrameLayout(getContext());
        loadingLayout.setLayoutParams(iconParams);
        setLoadingAnimation(36);
        //ローディングアニメーションの非表示
        loadingLayout.setVisibility(View.INVISIBLE);
        //リスニングアニメーションの非表示
        listeningLayout.setVisibility(View.INVISIBLE);
        // Added in this order so both animation layers draw above the mic button inside the
        // FrameLayout.
        container.addView(micButton);
        container.addView(loadingLayout);
        container.addView(listeningLayout);

        //ヒントの表示
        tipsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iconSize));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((int)( 16 * scale ));
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke((int)scale * 1, ContextCompat.getColor(getContext(), R.color.grey248));
        tipsView.setBackground(gradientDrawable);
        if (this.compact) {
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Request code of the microphone permission asked for by a mic tap.
     */
    public static final int REQUEST_CODE_RECORD_AUDIO = 3001;

    /**
     * Mic tap: while ready, listening starts (the microphone permission is asked for first when
     * missing); while listening, it stops. Without a speech recognition service on the device the
     * view stays ready.
     */
    public static void onMicClicked(VoiceUIView view) {
        Context context = view.getContext();
        if (view.state == VoiceState.Listening) {
            if (view.speechRecognizer != null) {
                view.speechRecognizer.stopListening();
            }
            resetState(view);
            return;
        }
        // Loading and Disable ignore taps.
        if (view.state != VoiceState.Ready) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The result goes to the activity's permission callback; state stays Ready, so a later
            // tap tries again.
            ActivityCompat.requestPermissions(view.activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
            return;
        }
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            AppUtils.logCaller();
            return;
        }
        // The listener is attached once, when the recognizer is created.
        if (view.speechRecognizer == null) {
            view.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            view.speechRecognizer.setRecognitionListener(new VoiceRecognitionListener(view));
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The recognition language comes from a string resource.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, context.getString(2131820901));
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        view.tipsView.setText("");
        // Clearing the icon leaves only the listening bars visible over the button background.
        view.micButton.setImageResource(0);
        view.listeningLayout.setVisibility(View.VISIBLE);
        view.state = VoiceState.Listening;
        view.speechRecognizer.startListening(intent);
    }

    /**
     * 待機状態に戻す
     *
     * @param view 対象のVoiceUIView
     */
    public static void resetState(VoiceUIView view) {
        AppUtils.logCaller();
        // resetUi only restores visuals, so state is reset separately here; calling resetUi or
        // stopAnimations alone leaves state as it was.
        view.resetUi();
        view.state = VoiceState.Ready;
    }

    /**
     * フラグメントのViewとフラグメントの対応を子フラグメントも含めて集める
     *
     * @param src  対象のフラグメント一覧
     * @param dest 格納先
     */
    public static void collectFragmentViews(List<Fragment> src, ArrayMap<View, Fragment> dest) {
        if (src == null) {
            return;
        }
        // The walk is depth-first: a fragment's view is mapped before its children's. A null
        // fragment or one without a view is skipped together with its children, and a view seen
        // twice keeps the later fragment.
        for (Fragment fragment : src) {
            if (fragment == null || fragment.getView() == null) {
                continue;
            }
            dest.put(fragment.getView(), fragment);
            collectFragmentViews(fragment.getChildFragmentManager().getFragments(), dest);
        }
    }

    /**
     * マイク有効判定
     * @return マイクが使用可能な場合はtrue
     */
    private boolean getAuthorizeStatus(){
        //権限がなく、権限の説明を表示すべき状態なら無効判定にする
        int permissionCheck = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // With the permission missing, only a true rationale result marks the mic unusable. A
        // false result, as before the first request, still counts as usable so a tap can ask.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            state = VoiceState.Disable;
            return false;
        } else {
            return true;
        }
    }

    /**
     * リスニングアニメーション
     * @param parentWidth IconLayoutの横幅
     */
    private void setListeningAnimation(int parentWidth){
        // For parentWidth 36: height 12, iconWidth 3 and spWidth (36-18)/7 = 2. The bars are 3dp
        // by 12dp, their left margins 9 + 5i dp (9 up to 34) and their top margin 19dp.
        int height = parentWidth/3;
        int iconWidth = parentWidth/12;
        int spWidth = (parentWidth - iconWidth*6)/7;
        //アイコン分ループ
        for(int i=0;i<6;i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(this.density*iconWidth), (int)(this.density*iconWidth*4));

            params.leftMargin = (int)(this.density*(7 + spWidth + ( iconWidth + spWidth ) * i ));
            params.topMargin = (int)(this.density*(height + 7));
            View childView = new View(getContext());
            childView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.muji_red));
            childView.setLayoutParams(params);
            // Each bar shrinks to 30% height over 300ms and back, repeating without end.
            ObjectAnimator hAnimator = ObjectAnimator.ofFloat( childView, "scaleY", 0.3f );
            hAnimator.setDuration( 300 );
            hAnimator.setRepeatMode( ValueAnimator.REVERSE );
            hAnimator.setRepeatCount( ValueAnimator.INFINITE );
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play( hAnimator );
            // The 100ms step between bars makes the wave; end leaves each set not running once
            // built.
            animatorSet.setStartDelay( i * 100 );
            animatorSet.end();
            listeningAnimators.add(animatorSet);
            listeningLayout.addView(childView);
        }
    }

    /**
     * ローディングアニメーションの生成
     * @param parentWidth IconLayoutの横幅
     */
    private void setLoadingAnimation(int parentWidth){
        // For parentWidth 36: iconWidth 7 and spWidth (36-21)/4 = 3. The dots are 7dp squares with
        // a 3dp corner radius, left margins 10, 20 and 30dp, and a 21dp top margin.
        int iconWidth = parentWidth/5;
        int spWidth = (parentWidth - iconWidth*3)/4;
        // One drawable shared by all three dots.
        GradientDrawable dotIcon = new GradientDrawable();
        dotIcon.setCornerRadius( (int)(iconWidth/2 * this.density) );
        dotIcon.setColor( ContextCompat.getColor( getContext(), R.color.muji_red) );
        //アイコン3分ループ
        for(int i=0;i<3;i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( (int)(iconWidth * this.density), (int)(iconWidth * this.density));
            params.leftMargin = (int)(this.density*(7 + spWidth + ( iconWidth + spWidth ) * i ));
            params.topMargin = (int)(this.density*(iconWidth * 2 + 7));
            View childView = new View(getContext());
            childView.setBackground(dotIcon);
            childView.setLayoutParams(params);
            //拡大縮小アニメーション
            ObjectAnimator hAnimator = ObjectAnimator.ofFloat( childView, "scaleX", 0.3f);
            hAnimator.setDuration( 300 );
            hAnimator.setRepeatMode( ValueAnimator.REVERSE );
            hAnimator.setRepeatCount( ValueAnimator.INFINITE );
            ObjectAnimator vAnimator = ObjectAnimator.ofFloat( childView, "scaleY", 0.3f);
            vAnimator.setDuration( 300 );
            vAnimator.setRepeatMode( ValueAnimator.REVERSE );
            vAnimator.setRepeatCount( ValueAnimator.INFINITE );
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play( hAnimator ).with( vAnimator );
            animatorSet.setStartDelay(i * 100);
            // These sets start at once and are already running when loadingLayout is shown.
            // resetUi and stopAnimations end only the listening sets.
            animatorSet.start();
            loadingAnimators.add(animatorSet);
            loadingLayout.addView(childView);
        }
    }

    /**
     * Restores the mic icon, hides both animation layers and ends the listening sets, leaving
     * state unchanged.
     */
    public final void resetUi(){
        //マイクアイコンを戻す
        micButton.setImageResource(R.drawable.ic_mic_black_24dp);
        //リスニングアニメーションの非表示
        listeningLayout.setVisibility(INVISIBLE);
        //ローディングアニメーションの非表示
        loadingLayout.setVisibility(INVISIBLE);
        //リスニングアニメーションを停止
        for(AnimatorSet listeningAnimator: listeningAnimators){
            listeningAnimator.end();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int width, int height) {
        super.onLayout(changed, left, top, width, height);
        if(changed) {
            this.density = getResources().getDisplayMetrics().density;
            // With View.onLayout's arguments, height - top is the view's height in px, converted
            // here to dp. For example, top 0 and bottom 150px at density 3 gives 50dp and ratio 1,
            // so nothing is rebuilt.
            int scaledHeight = (int)( (height-top) / this.density );
            float ratio = scaledHeight / (float) 50;
            // Any other height rebuilds sizes. For example, 120dp without compact gives a 40dp
            // icon (size/3), a 30dp tips height, a 30dp tips top margin and animations built for
            // 26dp; with compact the icon is 120dp and the animations are built for 106dp.
            if((float) 1 != ratio) {
                int size = (int)( scaledHeight * this.density );
                //マイクアイコン親レイアウトの領域のサイズが変更された場合のアイコンのサイズ変更
                if(compact) {
                    iconParams.height = iconParams.width = size;
                } else {
                    iconParams.height = iconParams.width = size / 3;
                    LinearLayout.LayoutParams params;
                    // ヒントの表示領域の大きさ・マージンも再調整
                    params =
                            (LinearLayout.LayoutParams) tipsView.getLayoutParams();
                    params.height =
                            (int)(( (int)(scaledHeight / 3) - 10 ) * this.density );
                    tipsView.setLayoutParams(params);
                    ViewGroup.MarginLayoutParams viewMargin =
                            (ViewGroup.MarginLayoutParams) tipsView.getLayoutParams();
                    viewMargin.topMargin = (int)( (int)( scaledHeight / 4 ) * this.density );
                    tipsView.setLayoutParams(viewMargin);
                }
                // Setting the shared params again makes each layer pick up the new width and
                // height.
                micButton.setLayoutParams(iconParams);
                listeningLayout.setLayoutParams(iconParams);
                loadingLayout.setLayoutParams(iconParams);
                circleBackground.setCornerRadius(size/2);
                int width2 = scaledHeight - 7*2;
                if (!compact) {
                    width2 = (int)( scaledHeight / 3 ) - 7*2; // マイクアイコンの大きさにあわせて波形の大きさを再調整
                }
                // The old bars, dots and their sets are dropped before rebuilding, so each list
                // keeps one set per child view.
                listeningLayout.removeAllViews();
                listeningAnimators.clear();
                setListeningAnimation(width2);
                loadingLayout.removeAllViews();
                loadingAnimators.clear();
                setLoadingAnimation(width2);
            }
        }
    }

    /**
     * Same steps as resetUi: restores the icon, hides both layers, ends only the listening sets
     * and does not touch state.
     */
    public final void stopAnimations(){
        //マイクアイコンを戻す
        micButton.setImageResource(R.drawable.ic_mic_black_24dp);
        //リスニングアニメーションの非表示
        listeningLayout.setVisibility(INVISIBLE);
        //ローディングアニメーションの非表示
        loadingLayout.setVisibility(INVISIBLE);
        //リスニングアニメーションを停止
        for(AnimatorSet listeningAnimator: listeningAnimators){
            listeningAnimator.end();
        }
    }

    public final void showTipsBalloon(Fragment targetFragment) {
        // 初回表示時のみ
        if ( !( PreferenceManager.getDefaultSharedPreferences(getContext() ).getBoolean("voiceUiIsFirstShow", true ) ) ) {
            return;
        }
        // バルーンを表示するためのBundle
        Bundle tipsBundle = new Bundle();
        tipsBundle.putString("text", getResources().getString(R.string.audio_input_tips));
        VoiceUITipsBalloonFragment tipsBalloon = new VoiceUITipsBalloonFragment(true);
        tipsFragment = tipsBalloon;
        // Not cancelable, so back presses and outside touches leave it open.
        tipsBalloon.setCancelable(false);
        tipsBalloon.setArguments(tipsBundle);
        tipsBalloon.setTargetFragment(targetFragment, 0);
        // Shown through the target fragment's manager and linked to it as target fragment.
        tipsBalloon.show(targetFragment.getFragmentManager());
    }

    @SuppressWarnings("deprecation" )
    public static class VoiceUITipsBalloonFragment extends BaseBalloonDialogFragment {
        private Boolean mIsFirstCheck;
        private View baseView;
        /**
         * Created together with the fragment, so every dialog built by this instance uses the same
         * listener.
         */
        private View.OnClickListener closeListener = new ButtonClickListener( this );

        public VoiceUITipsBalloonFragment() {
            // The no-argument form is the one the framework calls when it recreates the fragment,
            // and it sets the flag to true.
            this(true);
        }

        public VoiceUITipsBalloonFragment( Boolean isFirstCheck) {
            mIsFirstCheck = isFirstCheck;
        }
        public static Boolean getIsFirstCheck(VoiceUITipsBalloonFragment fragment) { return fragment.mIsFirstCheck; }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //Viewを付加
            baseView = getActivity().getLayoutInflater().inflate(R.layout.features_balloon_fragment, null);
            ( (TextView) baseView.findViewById(R.id.features_balloon_text) )
                    .setText( R.string.audio_input_tips );
            // The text comes straight from the string resource, not from the text argument that
            // showTipsBalloon puts in the Bundle.
            baseView.setOnClickListener( closeListener );
            //Viewをセット
            dialog.setContentView(baseView);
            //背景を透明にする
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //背景を暗くしない
            dialog.getWindow().setFlags(
                    0,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Full width with content height; this is applied after setContentView.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            return dialog;
        }

        public void closeDialog() {
            dismiss();
        }

        @Override
        public CreationExtras getDefaultViewModelCreationExtras() {
            // Returns empty extras, so ViewModel factories that read creation extras find no
            // entries.
            return CreationExtras.Empty.INSTANCE;
        }

        @Override
        public View getContentView() {
            // Null until onCreateDialog has run.
            return baseView;
        }
    }
}
