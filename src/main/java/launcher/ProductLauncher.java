package launcher;

import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

/**
 * Holds the screen that opens a product page (TaskRunnable kind 7 calls its showNext).
 */
public final class ProductLauncher {

    public MujiBaseFragment navigator;

    public ProductLauncher() {
    }

    public ProductLauncher(MujiBaseFragment navigator) {
        this.navigator = navigator;
    }
}
