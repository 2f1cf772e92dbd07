package app.dialog;

/* Target of SnsConnectAlreadyDialogFragment: switch to the linked account's help, or cancel. */
public interface SnsConnectTarget {
    void connectAlreadyShowHelp(int requestCode);

    void cancel(int requestCode);
}
