package drag;

import android.view.View;

/**
 * Told when a drag of a view starts and when it ends.
 */
public interface DragCallback {
    void onDragStart(View view);

    void onDragEnd();
}
