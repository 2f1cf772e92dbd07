package listener;

import android.view.View;

import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

/**
 * Click listener whose kind picks the action on its owner screen. Kind 25: the membership card
 * block of the maintenance screen turns the screen to full brightness for a while, so the barcode
 * can be read at a register.
 */
public final class ClickAction implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public ClickAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 25:
                if (((MujiBaseFragment) owner).getActivity() != null) {
                    ((MujiBaseFragment) owner).toggleScreenMaxBrightness();
                }
                break;
            default:
                break;
        }
    }
}
