package net.velnebex.passport.android.view.viewutil;

import voice.ActionType;

/* Maps ActionType ordinals to the case labels of a switch over ActionType. */
public abstract class ModeSwitchMap {

    /**
     * Sized by the enum's current constant count, so every ordinal has a slot; unmapped slots stay
     * 0.
     */
    public static final int[] $SwitchMap$voice$ActionType = new int[ActionType.values().length];

    static {
        // A constant missing at runtime throws NoSuchFieldError; catching it leaves that slot 0
        // instead of failing class initialisation.
        try {
            $SwitchMap$voice$ActionType[ActionType.WebView.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$voice$ActionType[ActionType.Reset.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
