/*
 * Serves as the page callback for two web fragments, with the mode choosing which one. In mode 0
 * it stamps wall-clock load start and finish times on a PerformanceTestWebFragment, using that
 * fragment's date format. On finish it shows those times, together with the fragment's view
 * creation times, as four labelled lines in a long Toast. In any other mode it runs a
 * ShopDetailWebFragment's login-error URL check and then its scheme toast around the base
 * page-finished handling.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Date;

import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.fragment.common.WebFragmentClient;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopDetailWebFragment;

public final class FavoriteWebViewClient extends WebFragmentClient {
    /**
     * Cast to PerformanceTestWebFragment in mode 0 and to ShopDetailWebFragment otherwise. A
     * fragment of the wrong type for the mode throws ClassCastException.
     */
    public final WebFragment fragment;
    public final int mode;

    public FavoriteWebViewClient(WebFragment webFragment, int i) {
        super(webFragment);
        this.mode = i;
        this.fragment = webFragment;
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.mode) {
            case 0:
                // Both branches call super first, so the base client's start handling always runs.
                // Only mode 0 also records a time.
                super.onPageStarted(webView, str, bitmap);
                // Times are stored as formatted strings, not milliseconds. The toast therefore
                // shows clock times, and no duration is computed.
                Date date = new Date(System.currentTimeMillis());
                WebFragment webFragment = this.fragment;
                PerformanceTestWebFragment performanceTestWebFragment = (PerformanceTestWebFragment) webFragment;
                String format = PerformanceTestWebFragment.getDateFormat(performanceTestWebFragment).format(date);
                PerformanceTestWebFragment.setLoadStartTime(performanceTestWebFragment, format);
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                return;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (this.mode) {
            case 0:
                // In mode 0, super runs before the end time is stamped, so the base client's
                // finish handling is included in the measured load time.
                super.onPageFinished(webView, str);
                Date date = new Date(System.currentTimeMillis());
                WebFragment webFragment = this.fragment;
                PerformanceTestWebFragment performanceTestWebFragment = (PerformanceTestWebFragment) webFragment;
                String format = PerformanceTestWebFragment.getDateFormat(performanceTestWebFragment).format(date);
                PerformanceTestWebFragment.setLoadEndTime(performanceTestWebFragment, format);
                // Each line is made of a label, the stored time string and a newline. The two
                // create times are read from the fragment as already stored.
                StringBuilder createStartBuilder = new StringBuilder();
                createStartBuilder.append("WebView");
                createStartBuilder.append((char) 12398);
                createStartBuilder.append("描画領域");
                createStartBuilder.append((char) 12398);
                createStartBuilder.append("作成開始：");
                createStartBuilder.append(PerformanceTestWebFragment.getCreateStartTime(performanceTestWebFragment));
                createStartBuilder.append('\n');
                String createStartLine = createStartBuilder.toString();
                StringBuilder createEndBuilder = new StringBuilder();
                createEndBuilder.append("WebView");
                createEndBuilder.append((char) 12398);
                createEndBuilder.append("描画領域");
                createEndBuilder.append((char) 12398);
                createEndBuilder.append("作成終了：");
                createEndBuilder.append(PerformanceTestWebFragment.getCreateEndTime(performanceTestWebFragment));
                createEndBuilder.append('\n');
                String createEndLine = createEndBuilder.toString();
                StringBuilder loadStartBuilder = new StringBuilder();
                loadStartBuilder.append("URL");
                loadStartBuilder.append((char) 12398);
                loadStartBuilder.append("読み込み開始：");
                loadStartBuilder.append(PerformanceTestWebFragment.getLoadStartTime(performanceTestWebFragment));
                loadStartBuilder.append('\n');
                String loadStartLine = loadStartBuilder.toString();
                StringBuilder loadEndBuilder = new StringBuilder();
                loadEndBuilder.append("URL");
                loadEndBuilder.append((char) 12398);
                loadEndBuilder.append("読み込み終了：");
                loadEndBuilder.append(PerformanceTestWebFragment.getLoadEndTime(performanceTestWebFragment));
                loadEndBuilder.append('\n');
                String loadEndLine = loadEndBuilder.toString();
                AppUtils.logCaller();
                PerformanceTestWebFragment.getCreateStartTime(performanceTestWebFragment);
                AppUtils.logCaller();
                PerformanceTestWebFragment.getCreateEndTime(performanceTestWebFragment);
                AppUtils.logCaller();
                PerformanceTestWebFragment.getLoadStartTime(performanceTestWebFragment);
                AppUtils.logCaller();
                PerformanceTestWebFragment.getLoadEndTime(performanceTestWebFragment);
                AppUtils.logCaller();
                // The header line is followed by the create start, create end, load start and load
                // end lines. LENGTH_LONG gives the multi-line text more time on screen.
                Toast.makeText(performanceTestWebFragment.getContext(), "【WebView" + (char) 12398 + "表示速度結果】\n" + createStartLine + createEndLine + loadStartLine + loadEndLine, Toast.LENGTH_LONG).show();
                return;
            default:
                WebFragment webFragment2 = this.fragment;
                ShopDetailWebFragment shopDetailWebFragment = (ShopDetailWebFragment) webFragment2;
                // The login-error URL check runs before super.onPageFinished, and the scheme toast
                // runs after it.
                shopDetailWebFragment.isLoginErrorURL(shopDetailWebFragment.getContext(), str);
                super.onPageFinished(webView, str);
                ShopDetailWebFragment.runCheckSchemeToast(shopDetailWebFragment);
                return;
        }
    }
}
