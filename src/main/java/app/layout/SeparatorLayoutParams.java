package app.layout;

import android.widget.RadioGroup;

/**
 * Layout params of a separator line between the rows of a RadioGroup. anchorId names the row the
 * separator belongs to (0 = none).
 */
public class SeparatorLayoutParams extends RadioGroup.LayoutParams {
    public int anchorId;

    public SeparatorLayoutParams(int width, int height) {
        super(width, height);
    }
}
