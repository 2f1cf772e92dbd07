package app.dialog;

/* Target of SmsTelResetConfirmDialogFragment: resets the SMS authentication setting. */
public interface SmsResetTarget {
    void resetSMSAuthSetting();
}
