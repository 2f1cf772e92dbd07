package product;

/**
 * Holds the JAN code of the product to open (TaskRunnable kind 7).
 */
public final class ProductRequest {

    public String janCode;

    public ProductRequest() {
    }

    public ProductRequest(String janCode) {
        this.janCode = janCode;
    }
}
