package net.velnebex.passport.android.view.helper;

/* A hosted fragment that handles the back press itself; true when it consumed it. */
public interface ActionBarListener {
    boolean onBackPressed();
}
