package app.listener;

/* Told when one favourite entry has been deleted, so the list can refresh. */
public interface DeleteSuccessListener {
    void onItemRemoved();
}
