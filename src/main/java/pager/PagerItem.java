package pager;

/* Marker for the items of the app's pager adapters. */
public interface PagerItem {
}
