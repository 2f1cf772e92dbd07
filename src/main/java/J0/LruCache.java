package J0;

import java.util.LinkedHashMap;
import java.util.Map;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A size-bounded least-recently-used cache: get(key) reads, put(key, value) writes. */
public class LruCache {
    private final long maxSize;
    private final LinkedHashMap map = new LinkedHashMap(100, 0.75f, true);

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        Object previous = map.put(key, value);
        while (map.size() > maxSize) {
            Object eldest = ((Map.Entry) map.entrySet().iterator().next()).getKey();
            map.remove(eldest);
        }
        return previous;
    }
}
