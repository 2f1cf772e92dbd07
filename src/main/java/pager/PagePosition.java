package pager;

/**
 * A page and its position in a pager.
 */
public class PagePosition {
    public Object object;
    public int position;
}
