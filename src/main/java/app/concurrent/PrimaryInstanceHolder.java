package app.concurrent;

import q3.d_2;

public abstract class PrimaryInstanceHolder {

    /**
     * Built once, when this holder class is first initialized.
     */
    public static final d_2 INSTANCE = new d_2();
}
