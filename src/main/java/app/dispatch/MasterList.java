/*
 * Loads the master list, whose cached entries are GeneralList groups picked out by category. It
 * answers two questions from them: the config group's required version, and whether the
 * terms-of-use group is newer than the version and apply date saved in preferences. Every lookup
 * goes through loadItems, which reads the cache file when nothing is in memory. buildUrl ignores
 * its arguments, so the inherited cache key is one fixed url.
 */
package app.dispatch;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import app.support2.ImageProcessor;
import app.support2.LocaleConstants;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import providers.MultiPurposeHandler;

public final class MasterList extends ServerListLoader {

    public MasterList(Context context, LoginListener listener) {
        super(context);
        callback = new DispatchCallback(this, 0, listener);
    }

    // true when versions is lower than versions2, compared part by part
    public static boolean compareVersions(String[] versions, String[] versions2) {
        // Only the first three parts are read. Fewer parts throw ArrayIndexOutOfBoundsException,
        // but only once the earlier parts tie, and a non-numeric part throws
        // NumberFormatException. Example: 1.2.3 against 1.3.0 ties on 1, then 2 < 3 returns true;
        // equal versions reach the last line and return false.
        int i1 = Integer.parseInt(versions[0]);
        int i2 = Integer.parseInt(versions2[0]);

        if (i1 < i2) {
            return true;
        }
        if (i2 < i1) {
            return false;
        }


        i1 = Integer.parseInt(versions[1]);
        i2 = Integer.parseInt(versions2[1]);

        if (i1 < i2) {
            return true;
        }
        if (i2 < i1) {
            return false;
        }


        return Integer.parseInt(versions[2]) < Integer.parseInt(versions2[2]);
    }

    /**
     * Returns the terms group holding only its item when the terms are outdated, or with no items
     * otherwise. Returns null when there is no terms group.
     */
    public final GeneralList buildTermsList() {
        ArrayList<GeneralItem> list = new ArrayList();

        if (isTermsOfUseOutdated()) {
            // isTermsOfUseOutdated returns true only after finding a terms group, so gl is not
            // null here. The item is taken before the list is cleared below.
            GeneralList gl = findTermsOfUse();
            list.add(gl.getMujiPassportItem());
        }

        GeneralList temp = findTermsOfUse();
        if (temp == null) {
            return null;
        }
        // When temp is found, the cache file exists and the group stays in the loader's items, so
        // later lookups return this same, now trimmed, object.
        temp.getList().clear();

        for (GeneralItem gi : list) {
            temp.getList().add(gi);
        }

        return temp;
    }

    /**
     * Linear search of the loaded groups; the first with category "terms_of_use" wins, and the
     * result is null if none matches or nothing is cached.
     */
    public final GeneralList findTermsOfUse() {
        ArrayList<GeneralList> masterList = loadItems();

        for (GeneralList generalList : masterList) {
            if (generalList.getMasterCategory().equals("terms_of_use")) {
                return generalList;
            }
        }

        return null;
    }

    /**
     * Same search as findTermsOfUse, for the "config" category.
     */
    public final GeneralList findConfig() {
        ArrayList<GeneralList> masterList = loadItems();

        for (GeneralList generalList : masterList) {
            if (generalList.getMasterCategory().equals("config")) {
                return generalList;
            }
        }

        return null;
    }

    /**
     * Returns option1 of the config item whose code is "requiedversion". The loop never stops
     * early, so the last match wins. Returns null with no config group or no match.
     */
    public final String getRequiredVersion() {
        String requiredVersion = null;

        if (findConfig() != null) {
            if (findConfig().getList().size() > 0) {
                for (GeneralItem item : (List<GeneralItem>) findConfig().getList()) {
                    if (item.getCode().equals("requiedversion")) {
                        requiredVersion = item.getOption1();
                    }
                }
            }
        }


        return requiredVersion;
    }

    /**
     * True only when a stored version and apply date exist, the terms item has both options, and
     * the stored version is lower or the stored date is earlier. Any missing value, or a date that
     * fails to parse, gives false.
     */
    public final boolean isTermsOfUseOutdated() {

        String termsVersion = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context).getString("mujiPassportTermOfUseVersion", "");
        if (termsVersion == null || termsVersion.equals("")) {
            termsVersion = "";
        }
        String applyDateString = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context).getString("mujiPassportTermOfUseApplyDate", "");
        if (applyDateString == null || applyDateString.equals("")) {
            applyDateString = "";
        }

        if (termsVersion.isEmpty()) {
            return false;
        }

        if (applyDateString.isEmpty()) {
            return false;
        }

        GeneralList generalList = null;
        if (findTermsOfUse() != null) {
            if (findTermsOfUse().getList().size() > 0) {
                generalList = findTermsOfUse();
                GeneralItem generalItem = generalList.getMujiPassportItem();

                if (generalItem != null) {
                    if (!TextUtils.isEmpty(generalItem.getOption1()) && !TextUtils.isEmpty(generalItem.getOption2())) {
                        try {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", LocaleConstants.japanLocale);
                            // Only ParseException is caught; a non-numeric version lets
                            // NumberFormatException leave the method.
                            int listTermsVersion = Integer.parseInt(generalItem.getOption1());
                            Date listApplyDate = simpleDateFormat.parse(generalItem.getOption2());

                            int storedTermsVersion = Integer.parseInt(termsVersion);
                            Date storedApplyDate = simpleDateFormat.parse(applyDateString);

                            // Example: stored version 2 against list version 3 is outdated even
                            // with equal dates. Stored 3 against 3 is outdated only if the stored
                            // date is earlier.
                            if (storedTermsVersion >= listTermsVersion && !storedApplyDate.before(listApplyDate)) {
                                return false;
                            } else {
                                return true;
                            }
                        } catch (ParseException e) {
                            e.getMessage();
                            AppUtils.logCaller();
                        }
                    }
                }
            }
        }


        return false;
    }

    /**
     * Ignores url and params, so getCacheKey yields this same string whatever params are set.
     */
    @Override
    public final String buildUrl(String url, ResponseCallback params) {
        return getUrl() + "forVersionCheck";
    }

    @Override
    public final ServerItem createItem() {
        return new GeneralList();
    }

    @Override
    public final ResponseCallback createParams() {
        MultiPurposeHandler.create(context);
        return MultiPurposeHandler.buildParamsWithBarcode();
    }

    @Override
    public final String getListName() {
        return "masterList";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.master_api_add));
    }

    public MasterList(Context context) {
        super(context);
    }
}
