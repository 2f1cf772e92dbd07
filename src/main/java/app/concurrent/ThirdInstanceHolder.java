package app.concurrent;

import q3.i_2;

public abstract class ThirdInstanceHolder {

    /**
     * Built once, when this holder class is first initialized.
     */
    public static final i_2 INSTANCE = new i_2();
}
