package dialog;

/* Target of a dialog that reports its dismissal with the request code it was shown with. */
public interface DialogDismissListener {
    void onDismiss(int requestCode);
}
