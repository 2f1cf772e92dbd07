package app.request.data;

import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up the thumbnail rows of a media uri.
 */
public interface QuerySource {
    Cursor query(Uri uri);
}
