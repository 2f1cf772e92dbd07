package net.velnebex.passport.android.model.setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's push settings: reminder, campaign and store notifications. On the wire and in the
 * preferences each flag is a string, "0" = on and "1" = off (remindPush, campaignPush,
 * storePush).
 */
public class PushStatus {
    public static final String KEY_REMIND_PUSH = "remindPush";
    public static final String KEY_CAMPAIGN_PUSH = "campaignPush";
    public static final String KEY_STORE_PUSH = "storePush";

    private static final String ON = "0";
    private static final String OFF = "1";

    private boolean remindNotification = true;
    private boolean campaignNotification = true;
    private boolean storeNotification = true;

    public PushStatus() {
    }

    /**
     * A missing key leaves that notification on.
     */
    public PushStatus(JSONObject json) {
        if (json == null) {
            return;
        }
        remindNotification = !OFF.equals(json.optString(KEY_REMIND_PUSH, ON));
        campaignNotification = !OFF.equals(json.optString(KEY_CAMPAIGN_PUSH, ON));
        storeNotification = !OFF.equals(json.optString(KEY_STORE_PUSH, ON));
    }

    public boolean isRemindNotification() {
        return remindNotification;
    }

    public void setRemindNotification(boolean remindNotification) {
        this.remindNotification = remindNotification;
    }

    public boolean isCampaignNotification() {
        return campaignNotification;
    }

    public void setCampaignNotification(boolean campaignNotification) {
        this.campaignNotification = campaignNotification;
    }

    public String getRemindPush() {
        return remindNotification ? ON : OFF;
    }

    public String getCampaignPush() {
        return campaignNotification ? ON : OFF;
    }

    public String getStorePush() {
        return storeNotification ? ON : OFF;
    }

    /**
     * Turns the reminder and campaign notifications off.
     */
    public void disablePush() {
        remindNotification = false;
        campaignNotification = false;
    }

    public void disableStorePush() {
        storeNotification = false;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_REMIND_PUSH, getRemindPush());
            json.put(KEY_CAMPAIGN_PUSH, getCampaignPush());
            json.put(KEY_STORE_PUSH, getStorePush());
        } catch (JSONException e) {
            // put with non-null string keys and values does not throw
        }
        return json;
    }
}
