/*
 * Sends page-view tracking to the Adobe Mobile SDK. create binds a Context that trackPage later
 * uses to read the stored barcode number from the default shared preferences. identifyUser
 * registers a barcode number as an authenticated visitor ID. trackPage checks its arguments and
 * sets that number as the visitor identifier. It then attaches the SDK to the activity's
 * application and passes the page name with the context-data map.
 */
package app.support2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.VisitorID;

import java.util.Map;

import app.util.MathStringUtils;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * アナリティクス処理クラス
 *
 */
public final class AnalyticsTracker {

    /**
     * コンテキスト
     */
    public Context context;

    /**
     * インスタンス生成。
     *
     * @param context コンテキスト
     * @return AnalyticsTracker
     */
    public static AnalyticsTracker create(Context context) {
        // No check is made here, but trackPage reads preferences through this context, so it must
        // hold a usable Context before trackPage runs.
        AnalyticsTracker instance = new AnalyticsTracker();
        instance.context = context;
        return instance;
    }

    /**
     * バーコード番号を認証済みとして登録する。
     *
     * @param barcodeNo バーコード番号
     */
    public static void identifyUser(String barcodeNo) {

        // TextUtils.isEmpty is true for both null and "", so either one is rejected before
        // anything reaches Identity.
        if (TextUtils.isEmpty(barcodeNo)) {
            throw new IllegalArgumentException("Argument barcodeNo is a required parameter.");
        }
        Identity.b(barcodeNo, VisitorID.AuthenticationState.AUTHENTICATED);
    }

    public final void trackPage(FragmentActivity activity, String pageName, ContextData contextData) {
        if (activity == null) {
            throw new IllegalArgumentException("Argument activity is a required parameter.");
        }

        if (TextUtils.isEmpty(pageName)) {
            throw new IllegalArgumentException("Argument pageName is a required parameter.");
        }

        // The number is read again on every call, so a value stored after create is still picked
        // up; a missing key yields "".
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this.context);
        String barcodeNo = preference.getString("barcodeNo", "");
        if (barcodeNo == null || barcodeNo.equals("")) {
            barcodeNo = "";
        }

        String param = "";

        // contextData must be non-null. For the map {a=1, b=2} the loop builds "a=1, b=2", in the
        // map's iteration order.
        for (Map.Entry<String, String> entry : contextData.toMap().entrySet()) {
            // The separator is added only when text is already present, so the string has no
            // leading comma.
            if (!param.isEmpty()) {
                param += ", ";
            }
            param = MathStringUtils.newBuilder(param)
                    .append(entry.getKey()).append("=").append(entry.getValue()).toString();
        }

        AppUtils.logCaller();

        // The identifier is set before the page is sent below, and an empty stored number is
        // passed as "".
        Analytics.setVisitorIdentifier(barcodeNo);
        MobileCore.setApplication(activity.getApplication());
        MobileCore.e();
        MobileCore.j(pageName, contextData.toMap());

    }


}
