package app.dialog;

/* Target of SmsCodeSendLimitDialogFragment: shows the details of the send limit. */
public interface SendLimitTarget {
    void details();
}
