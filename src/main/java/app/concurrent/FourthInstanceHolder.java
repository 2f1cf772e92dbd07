package app.concurrent;

import q3.p_2;

public abstract class FourthInstanceHolder {

    /**
     * Built once, when this holder class is first initialized.
     */
    public static final p_2 INSTANCE = new p_2();
}
