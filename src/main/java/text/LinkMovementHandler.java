/*
 * Catches finger-up touches on a TextView, maps the touch point through the layout to a text
 * offset, and hands the first URL span there to a LinkHandler; other events, and taps on no span,
 * go to LinkMovementMethod.
 */
package text;

import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import links.LinkHandler;

/**
 * Link movement that hands a tapped URL span to its callback instead of opening the URL itself.
 * Without a callback it behaves as the plain LinkMovementMethod.
 */
public class LinkMovementHandler extends LinkMovementMethod {
    public LinkHandler callback;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (callback != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view, and removing padding and adding scroll
            // puts them in layout coordinates: x 50 with left padding 10 and scroll 0 gives 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // getLayout is null before the text is laid out, and then the event falls through to
            // the superclass.
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // Start and end are the same offset, so only spans covering that point are found;
                // when several overlap, the first one returned wins.
                URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
                if (spans.length > 0) {
                    callback.openUri(widget, Uri.parse(spans[0].getURL()));
                    // Returning true consumes the tap, so the superclass does not also act on the
                    // link.
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
