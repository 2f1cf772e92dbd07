/*
 * Sorts by one of seven rules picked by kind, and each branch casts both arguments to its own
 * element type, so one comparator must be used only on lists of that type. Most kinds put smaller
 * values first, while kind 3 and the default put the larger height or Z value first.
 */
package barcode.aztec;

import android.view.View;

import app.layout.ViewHeightMeasurer;

import java.util.Comparator;

import net.velnebex.passport.android.model.Shop;

import pager.PagePosition;

import recycler.PrefetchTask;

import androidx.core.view.ViewCompat;

// Compares one of several element types, selected by kind.
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = 1;
        switch (this.kind) {
            case 0:
                // Kinds 0 and 4 return the plain difference of rank or position, so smaller values
                // sort first.
                return ((RankedItem) obj).rank - ((RankedItem) obj2).rank;
            case 1:
                PrefetchTask task = (PrefetchTask) obj;
                PrefetchTask otherTask = (PrefetchTask) obj2;
                boolean hasView = true;
                // Tasks with a recyclerView sort before those without, then immediate tasks before
                // the rest, then higher velocity first, then smaller distance first; tasks equal
                // on all four return 0.
                if ((task.recyclerView == null) != (otherTask.recyclerView == null)) {
                    if (task.recyclerView == null) {
                        hasView = false;
                    }
                    return !hasView ? 1 : -1;
                } else if (task.immediate == otherTask.immediate) {
                    int velocityDiff = otherTask.velocity - task.velocity;
                    if (velocityDiff != 0) {
                        return velocityDiff;
                    }
                    int distanceDiff = task.distance - otherTask.distance;
                    if (distanceDiff != 0) {
                        return distanceDiff;
                    }
                    return 0;
                } else {
                    if (task.immediate) {
                        i = -1;
                    }
                    return i;
                }
            case 2:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 3:
                ViewHeightMeasurer cardListItemDecoration = (ViewHeightMeasurer) obj;
                ViewHeightMeasurer cardListItemDecoration2 = (ViewHeightMeasurer) obj2;
                // measureHeight is called up to twice per element, and taller views sort first.
                if (cardListItemDecoration.measureHeight() > cardListItemDecoration2.measureHeight()) {
                    return -1;
                }
                return cardListItemDecoration.measureHeight() < cardListItemDecoration2.measureHeight() ? 1 : 0;
            case 4:
                return ((PagePosition) obj).position - ((PagePosition) obj2).position;
            case 5:
                // Float.compare orders shops nearest first and places NaN distances after all
                // others.
                return Float.compare(((Shop) obj).getDistanceFromCurrentLocation(), ((Shop) obj2).getDistanceFromCurrentLocation());
            default:
                // Any other kind compares views by ViewCompat.getZ, highest first, with equal Z
                // returning 0.
                float zFirst = ViewCompat.getZ((View) obj);
                float zSecond = ViewCompat.getZ((View) obj2);
                if (zFirst > zSecond) {
                    return -1;
                }
                return zFirst < zSecond ? 1 : 0;
        }
    }
}
