/*
 * Tallies impressions and dismissals of in-app messages, each callback adding one; no method here
 * lowers or resets a count.
 */
package displayinternal;

import displayapi.DisplayListener;
import displayapi.DisplayTrigger;

/**
 * Counts the impressions and dismissals of in-app messages.
 */
public class InAppDisplayImpl implements DisplayListener {
    public int impressionCount;
    public int dismissCount;
    public DisplayTrigger lastDismissTrigger;

    public void onImpression() {
        this.impressionCount++;
    }

    public void onDismissed(DisplayTrigger trigger) {
        this.dismissCount++;
        // Only the latest trigger is kept.
        this.lastDismissTrigger = trigger;
    }
}
