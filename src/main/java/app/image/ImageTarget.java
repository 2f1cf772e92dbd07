package app.image;

/**
 * Something an image load delivers into; it follows the lifecycle of its screen.
 */
public interface ImageTarget {
    void onStart();

    void onStop();

    void onDestroy();
}
