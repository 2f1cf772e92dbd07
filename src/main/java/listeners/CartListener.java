package listeners;

/* Told whether the cart holds items, to update the cart badge. */
public interface CartListener {
    void notifyHasCart(boolean hasCart);
}
