package app.dialog;

/* Target of a two-button alert: positive and negative clicks with the dialog's request code. */
public interface AlertDialogListener extends NotificationConfirmListener {
    void onNegativeClick(int requestCode);
}
