/*
 * Support menu screen whose five buttons each get a SupportClickListener told apart by an index
 * from 0 to 4. On the first onCreateView after onCreate, it blocks touches on the window, shows
 * the progress bar and starts a MasterList load. That load reports to a HamburgerCallback holding
 * this fragment, and apiFlg keeps later view rebuilds from loading again. The terms and
 * personal-information URLs are stored and read through static setters and getters, and
 * createLinkUrl turns a CheckItem into one of those link URLs.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import app.dispatch.LoadCallback;
import app.dispatch.MasterList;

import com.amazonaws.mobileconnectors.pinpoint.internal.core.util.StringUtil;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.CheckItem;

/**
 * サポートページ.
 */
public class SupportFragment extends MujiBaseFragment {

    /** 利用規約 */
    private static String TERMS_OF_SERVICE_KEY = "termsofuse";
    /** プライバシーポリシー */
    private static String PRIVACY_POLICY_KEY = "privacypolicy";

    private ProgressBar mProgress;
    private Button mTermsOfServiceButton;
    private Button mPersonalInformationButton;
    // APIの重複呼び出しの防止フラグ
    private boolean apiFlg;
    private MasterList mGeneralListManager;
    /**
     * Stays null until set through setPersonalInformationUrl; the getter returns whatever was last
     * stored.
     */
    private String mPersonalInformationUrl;
    private String mTermsOfServiceLinkUrl;

    @Override
    public androidx.lifecycle.viewmodel.CreationExtras getDefaultViewModelCreationExtras() {
        return androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
    }

    /**
     * onCreate runs once per fragment instance while onCreateView can run again when the view is
     * rebuilt, so arming the flag here limits the master load to the first view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // trueがセットされている場合のみAPIを呼び出す
        apiFlg = true;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 入力レイアウトのインフレート
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);

        // プログレス取得
        mProgress = rootView.findViewById(R.id.support_loading);

        // 「利用規約」ボタン取得
        mTermsOfServiceButton = rootView.findViewById(R.id.tou);
        Button pppotButton = rootView.findViewById(R.id.pppot);
        pppotButton.setOnClickListener(new SupportClickListener(this, 0));

        // 「よくあるご質問」ボタン取得とイベント設定
        Button faqPage = rootView.findViewById(R.id.faq_page);
        faqPage.setOnClickListener(new SupportClickListener(this, 1));

        // 「お問い合わせ」ボタン取得とイベント設定
        Button contactUs = rootView.findViewById(R.id.contactUs);
        contactUs.setOnClickListener(new SupportClickListener(this, 2));

        // 「個人情報の取り扱いについて」ボタン取得
        mPersonalInformationButton = rootView.findViewById(R.id.personalInformationBtn);

        // 初回のみマスタAPIを呼び出す
        if (apiFlg) {
            // ウィンドウ操作を無効化
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // ローディングの表示
            mProgress.setVisibility(View.VISIBLE);
            // APIのリクエスト情報をセットする
            // マスタデータ 取得
            mGeneralListManager = new MasterList(getContext());
            // The handler field is set by its initializer at construction, so it is non-null here
            // although it is declared lower in the class.
            mGeneralListManager.callback = mGetGeneralListHandler;
            // APIのリクエスト
            mGeneralListManager.load();
            // フラグをfalseにセット
            apiFlg= false;
        }

        // 利用規約
        mTermsOfServiceButton.setOnClickListener(
                new SupportClickListener(this, 3));

        // 個人情報の取り扱い
        mPersonalInformationButton.setOnClickListener(
                new SupportClickListener(this, 4));

        return rootView;
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // キャンセル
        if (mGeneralListManager != null) {
            // Null when no view was created with the flag set, so no load was ever started.
            mGeneralListManager.cancel();
        }
    }

    /**
     * アクションバーの更新.
     */
    @Override
    public void updateActionBar() {
        clearHeaderItems();

        // タイトルをセット
        setMainTitle(getString(R.string.title_hamburger_support),
                getString(R.string.title_hamburger_support_en));

        // 戻るを表示
        setButtonBack();
    }

    /** マスタＡＰＩ呼び出しのハンドルー */
    LoadCallback mGetGeneralListHandler = new HamburgerCallback(4, this);

    /**
     * 利用規約、個人情報保護方針のリンクURLを作成する.
     * @param checkItem マスタデータ
     * @return リンクURL（セクションIDがない場合は空文字）
     */
    private String createLinkUrl(CheckItem checkItem) {
        // Starts empty and is returned unchanged when StringUtil.b is true for the section ID.
        String ret = "";

        // セクションID
        if (!StringUtil.b(checkItem.getSectionId())) {
            // iframe
            if (!StringUtil.b(checkItem.getIFrameId())) {
                // A '#' is added only when missing, so section ID faq with iframe ID x formats the
                // guide URL with x and #faq, and #faq is passed through as is.
                if (checkItem.getSectionId().startsWith("#")) {
                    ret = getContext().getString(R.string.contents_user_guide_url,
                            checkItem.getIFrameId(), checkItem.getSectionId());
                } else {
                    ret = getContext().getString(R.string.contents_user_guide_url,
                            checkItem.getIFrameId(), "#" + checkItem.getSectionId());
                }
            } else {
                // Without an iframe ID, the section ID alone fills the passport_lp format string.
                ret = getContext().getString(R.string.passport_lp, checkItem.getSectionId());
            }
        }
        return ret;
    }

    public static String getPersonalInformationUrl(SupportFragment aFragment) {
        return aFragment.mPersonalInformationUrl;
    }

    public static void setPersonalInformationUrl(SupportFragment aFragment, String aUrl) {
        aFragment.mPersonalInformationUrl = aUrl;
    }

    public static String buildLinkUrl(SupportFragment aFragment, CheckItem aItem) {
        return aFragment.createLinkUrl(aItem);
    }

    // インナークラスから利用できるようにするもの
    public static ProgressBar getProgress(SupportFragment aFragment) {
        return aFragment.mProgress;
    }

    public static MasterList getGeneralListManager(SupportFragment aFragment) {
        return aFragment.mGeneralListManager;
    }

    public static String getTermsOfServiceLinkUrl(SupportFragment aFragment) {
        return aFragment.mTermsOfServiceLinkUrl;
    }

    public static void setTermsOfServiceLinkUrl(SupportFragment aFragment, String aUrl) {
        aFragment.mTermsOfServiceLinkUrl = aUrl;
    }

    public static String getTermsOfServiceKey() {
        return TERMS_OF_SERVICE_KEY;
    }

    public static String getPrivacyPolicyKey() {
        return PRIVACY_POLICY_KEY;
    }
}
