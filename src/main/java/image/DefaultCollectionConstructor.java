package image;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Default object creators of the JSON constructor lookup in ResponseCallback, by kind:
 * 20 concurrent navigable map, 21 sorted map, 22 map, 23 set, 24 list.
 */
public final class DefaultCollectionConstructor implements ObjectConstructor {
    public final int kind;

    public DefaultCollectionConstructor(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        switch (this.kind) {
            case 20:
                return new ConcurrentSkipListMap();
            case 21:
                return new TreeMap();
            case 22:
                return new LinkedHashMap();
            case 23:
                return new LinkedHashSet();
            default:
                return new ArrayList();
        }
    }
}
