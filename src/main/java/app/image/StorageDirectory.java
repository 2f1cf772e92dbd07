package app.image;

/**
 * The folders of the app's file stores. BARCODE, CART and DEFAULT_USER_ICON live under the files
 * dir, the others under the cache dir; toString() is the folder name.
 */
public enum StorageDirectory {
    API("api"),
    IMAGE("image"),
    BARCODE("barcode"),
    CART("cart"),
    DEFAULT_USER_ICON("default_user_icon");

    private final String directoryName;

    StorageDirectory(String directoryName) {
        this.directoryName = directoryName;
    }

    @Override
    public String toString() {
        return directoryName;
    }
}
