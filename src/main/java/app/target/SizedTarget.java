/*
 * Base image target whose width and height are both fixed at Integer.MIN_VALUE. Construction
 * succeeds only if Sizes.isValidSize accepts that pair; otherwise it throws
 * IllegalArgumentException with both values in the message. Subclasses supply onCleared and
 * onReady, onFailed ignores its drawable unless overridden, and onStart, onStop and onDestroy are
 * final no-ops.
 */
package app.target;

import app.image.ImageTarget;

import app.request.ImageRequest;

import app.util.Sizes;

import android.graphics.drawable.Drawable;

public abstract class SizedTarget implements ImageTarget {

    public ImageRequest request;

    public final int width;

    public final int height;

    public SizedTarget() {
        if (Sizes.isValidSize(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            this.width = Integer.MIN_VALUE;
            this.height = Integer.MIN_VALUE;
            return;
        }
        StringBuilder sentenceInFlight = new StringBuilder("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: ");
        sentenceInFlight.append(Integer.MIN_VALUE);
        sentenceInFlight.append(" and height: ");
        sentenceInFlight.append(Integer.MIN_VALUE);
        throw new IllegalArgumentException(sentenceInFlight.toString());
    }

    public abstract void onCleared(Drawable placeholder);

    /**
     * The base version ignores the error drawable; subclasses override it to react to failures.
     */
    public void onFailed(Drawable errorDrawable) {
    }

    public abstract void onReady(Object resource);

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
