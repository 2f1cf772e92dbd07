/*
 * Maps an index to one of four holder instances, so each holder class is initialized on the first
 * call that reads its field.
 */
package app.concurrent;

import java.util.concurrent.Callable;

public final class IndexedCallable implements Callable {

    public final int index;

    public IndexedCallable(int index) {
        this.index = index;
    }

    @Override
    public final Object call() {
        switch (index) {
            case 0:
                return PrimaryInstanceHolder.INSTANCE;
            case 1:
                return SecondInstanceHolder.INSTANCE;
            case 2:
                return ThirdInstanceHolder.INSTANCE;
            // Every index outside 0 to 2, negatives included, falls through to the fourth holder.
            default:
                return FourthInstanceHolder.INSTANCE;
        }
    }
}
