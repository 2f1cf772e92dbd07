package video;

import android.media.MediaMetadataRetriever;

/**
 * Points a MediaMetadataRetriever at its data.
 */
public interface RetrieverInitializer {
    void setRetrieverSource(MediaMetadataRetriever retriever, Object data);
}
