package disk;

import java.io.File;

import keys.CacheKey;
import modules.MessagingModule;

/**
 * A cache of files on disk, looked up by key.
 */
public interface FileCache {
    File getFileFor(CacheKey key);

    void onResource(CacheKey key, MessagingModule resource);

    void onReset();
}
