package callbacks;

import dismiss.DismissType;
import dismiss.Dismissible;

/**
 * Dismiss callbacks that are told the dismiss type.
 */
public class DismissibleImpl implements Dismissible {
    public void onDismissed(DismissType type) {
    }
}
