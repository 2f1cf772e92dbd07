/*
 * Shows a PopupWindow as a drop-down below an anchor view, with offsets and gravity.
 */
package app.ui;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindowHelper {

  public static void showPopupAsDropDown(PopupWindow window, View anchor, int xoff, int yoff,
                                         int gravity) {
    window.showAsDropDown(anchor, xoff, yoff, gravity);
  }
}
