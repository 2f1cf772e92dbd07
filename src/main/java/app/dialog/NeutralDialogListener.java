package app.dialog;

/* Target of AlertDialogNeutralButtonFragment: the positive button with its which, or cancel. */
public interface NeutralDialogListener {
    void onPositiveClick(int requestCode, int which);

    void onCancelClick(int requestCode);
}
