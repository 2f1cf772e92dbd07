package p0;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Generator of source data: the load being fetched, the load helper, the fetched data to cache,
 * the callback and the original key. */
public class SourceDataGenerator {
    public ModelLoader.LoadData loadData;
    public Helper helper = new Helper();
    public Object dataToCache;
    public Callback callback;
    public SourceCacheKey originalKey;

    public static class Helper {
        public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    }

    public interface Callback {
        void reschedule();

        void onDataFetcherReady(Key key, Object data, DataFetcher fetcher, DataSource dataSource, Key attemptedKey);

        void onDataFetcherFailed(Key key, Exception e, DataFetcher fetcher, DataSource dataSource);
    }
}
