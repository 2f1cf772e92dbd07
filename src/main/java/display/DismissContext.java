package display;

import android.view.View;

/**
 * The controller and view a swipe-dismiss touch belongs to.
 */
public class DismissContext {
    public DismissHelper controller;
    public View view;
}
