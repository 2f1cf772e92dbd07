package app.dialog;

/* Target of the list dialogs: the request code, the chosen row and its text. */
public interface SelectListListener {
    void onSelectList(int requestCode, int which, String item);
}
