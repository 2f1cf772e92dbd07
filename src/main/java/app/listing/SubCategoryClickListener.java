package app.listing;

/* Marker for the shopping tab's callback held by the category adapter (ShoppingCallback). */
public interface SubCategoryClickListener {
}
