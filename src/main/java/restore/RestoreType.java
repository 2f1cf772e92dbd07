package restore;

/**
 * How the user proves the account to restore (api_barcode_change). getIdType() is the value sent as
 * "idType".
 */
public enum RestoreType {
    BARCODE("1"),
    MAIL("2"),
    CARD("3"),
    APPLE("4"),
    GOOGLE("5");

    private final String idType;

    RestoreType(String idType) {
        this.idType = idType;
    }

    public String getIdType() {
        return idType;
    }
}
