/*
 * A checked-change listener that does nothing when a compound button is toggled.
 */
package app.veldavel.callbacks;

import android.widget.CompoundButton;

public final class NoOpCheckedChangeListener
        implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
    }
}
