package cache;

/**
 * A pair of values being built up; kind and flag tell the variant.
 */
public class ImageCache {
    public final int kind;
    public final boolean flag;
    public Object primary;
    public Object secondary;

    public ImageCache(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
