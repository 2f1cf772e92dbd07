package links;

import android.net.Uri;
import android.widget.TextView;

/* Receives a tapped link of a TextView whose movement method is a text.LinkMovementHandler. */
public interface LinkHandler {
    void openUri(TextView textView, Uri uri);
}
