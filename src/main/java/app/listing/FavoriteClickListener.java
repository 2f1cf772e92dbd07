package app.listing;

/* The shopping tab's callback (ShoppingCallback): shows the error dialog. */
public interface FavoriteClickListener {
    void showErrorDialog();
}
