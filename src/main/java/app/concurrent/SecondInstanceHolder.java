package app.concurrent;

import q3.h_2;

public abstract class SecondInstanceHolder {

    /**
     * Built once, when this holder class is first initialized.
     */
    public static final h_2 INSTANCE = new h_2();
}
