package app.dialog;

/* Target of a confirm dialog: the request code and the clicked button. */
public interface ConfirmDialogListener {
    void onPositiveClick(int requestCode, int which);
}
