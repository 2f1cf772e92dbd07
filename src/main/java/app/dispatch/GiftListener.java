/*
 * Receives a gift load's outcome: failure, cancellation, or the gift list.
 */
package app.dispatch;

import java.util.ArrayList;

public interface GiftListener {
    void onLoadFailed();

    void onCancel();

    void onGiftsLoaded(ArrayList gifts);
}
