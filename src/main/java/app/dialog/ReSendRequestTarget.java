package app.dialog;

/* Target of SmsCodeReSendDialogFragment: asks for the SMS code again. */
public interface ReSendRequestTarget {
    void reSendRequestCode();
}
