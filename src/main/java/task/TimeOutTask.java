package task;

import java.util.TimerTask;

import net.velnebex.passport.android.fragment.common.LocationBaseFragment;

/**
 * The location timeout of a LocationBaseFragment (kind 1), run on the timer thread: on the main
 * thread the location client is disconnected, then either the location error dialog is shown or
 * the default location is used.
 */
public final class TimeOutTask extends TimerTask {

    public final int kind;
    public final LocationBaseFragment fragment;

    public TimeOutTask(int kind, LocationBaseFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (LocationBaseFragment.getHandler(fragment) == null) {
            return;
        }
        LocationBaseFragment.getHandler(fragment).post(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isAdded()) {
                    return;
                }
                LocationBaseFragment.disconnectFragment(fragment);
                if (LocationBaseFragment.getShowTimeoutDialog(fragment)) {
                    fragment.locationErrorDialog();
                } else {
                    LocationBaseFragment.applyDefaultLocation(fragment);
                }
            }
        });
    }
}
