package model;

/**
 * The kinds of web page the app tells apart to choose the header: a product detail, a product
 * list, another detail page, or another list page.
 */
public enum PageType {
    ProductDetail(1),
    ProductList(2),
    OtherDetail(3),
    OtherList(4);

    private final int type;

    PageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
