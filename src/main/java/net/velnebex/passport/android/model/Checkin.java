/*
 * Holds one check-in record parsed from JSON: the miles earned, a timestamp, the stamp's position
 * and a stamp image URL template with its spoken description. getStampImageForDensity turns the
 * template into a URL by filling the {size} placeholder for the screen.
 */
package net.velnebex.passport.android.model;

import android.content.res.Resources;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

public class Checkin extends ServerItem {

    private int mile;
    private String checkInDatetime;
    private int stampIndex;
    private String stampImg;
    private String stampVoiceover;

    private JSONObject mJsonObject;

    @Override
    public final void fromJson(JSONObject jsonObject) {
        mJsonObject = jsonObject;

        mile             = getInt(jsonObject, "mile");
        checkInDatetime  = getString(jsonObject, "checkin_datetime");
        stampIndex       = getInt(jsonObject, "stamp_index");
        stampImg         = getString(jsonObject, "stamp_img");
        stampVoiceover   = getString(jsonObject, "stamp_img_voiceover");
    }

    /**
     * @see ServerItem#getJsonObject()
     */
    @Override
    public final JSONObject getJsonObject() {
        return mJsonObject;
    }

    /**
     * Density below 2.0 fills {size} with "375", anything else with "500": a density of 1.5 gives
     * 375, and 2.0 gives 500. A null or empty template is logged with its caller and returned
     * unchanged, and a template without {size} comes back as is.
     */
    public final String getStampImageForDensity(Resources resources) {
        if (stampImg == null
                || stampImg.isEmpty() ) {
            AppUtils.logCaller();
            return stampImg;
        }

        if (resources.getDisplayMetrics().density < 2.0f) {
            return stampImg.replace("{size}", "375");
        } else {
            return stampImg.replace("{size}", "500");
        }
    }

    /**
     * @return stampIndex
     */
    public final int getStampIndex() {
        return stampIndex;
    }

    /**
     * @return stampVoiceover
     */
    public final String getStampVoiceover() {
        return stampVoiceover;
    }
}
