package app.dialog;

/* Marker of the activity that hosts RestoreOnlyDialogFragment. */
public interface RestoreActivityListener {
}
