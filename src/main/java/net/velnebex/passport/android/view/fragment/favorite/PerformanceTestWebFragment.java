/*
 * Shows a web page whose URL comes from the fragment arguments and keeps timing stamps for it as
 * strings. On start it takes a start stamp passed in the arguments and formats the current time as
 * the end stamp. The two load stamps change only through the static setters. A
 * FavoriteWebViewClient built with this fragment serves the page.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import android.webkit.WebViewClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.velnebex.passport.android.fragment.common.WebFragment;

public class PerformanceTestWebFragment extends WebFragment {
    public static final String WEB_VIEW_TEST_URL = "WEB_VIEW_TEST_URL";
    public static final String WEB_VIEW_TEST_START_DATETIME = "WEB_VIEW_TEST_START_DATETIME";
    private String createStartTime;
    private String createEndTime;
    private String loadStartTime;
    private String loadEndTime;
    /**
     * Gives millisecond resolution; the time part of a result reads like 12:34:56.789.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

    public static String getCreateEndTime(PerformanceTestWebFragment fragment) {
        return fragment.createEndTime;
    }

    public static String getCreateStartTime(PerformanceTestWebFragment fragment) {
        return fragment.createStartTime;
    }

    public static DateFormat getDateFormat(PerformanceTestWebFragment fragment) {
        return fragment.dateFormat;
    }

    public static String getLoadEndTime(PerformanceTestWebFragment fragment) {
        return fragment.loadEndTime;
    }

    public static String getLoadStartTime(PerformanceTestWebFragment fragment) {
        return fragment.loadStartTime;
    }

    public static void setLoadEndTime(PerformanceTestWebFragment fragment, String loadEndTime) {
        fragment.loadEndTime = loadEndTime;
    }

    public static void setLoadStartTime(PerformanceTestWebFragment fragment, String loadStartTime) {
        fragment.loadStartTime = loadStartTime;
    }

    @Override
    public String getURL() {
        // getArguments() must hold a Bundle here, or this line throws NullPointerException; a
        // missing key yields null.
        return getArguments().getString(WEB_VIEW_TEST_URL);
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new FavoriteWebViewClient(this, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The start stamp is stored exactly as the caller passed it, not parsed. The end stamp is
        // taken after super.onStart, so the interval includes the base class's start work.
        createStartTime = getArguments().getString(WEB_VIEW_TEST_START_DATETIME);
        Date currentTime = new Date(System.currentTimeMillis());
        createEndTime = dateFormat.format(currentTime);
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
    }

}
