package net.velnebex.passport.android.view.fragment.hamburger;

/**
 * Request kinds of the side-menu screens.
 */
public final class Constants {

    /**
     * ResponseCallback kind of the card link request: the callback hands the response on to its
     * target, a ResponseHandler (LinkMujiCardCallback).
     */
    public static final int ACTION_LINK_MUJI_CARD = 30;

    private Constants() {
    }
}
