package p0;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Generator of source data: the load being fetched (h), the load helper (c), the fetched data
 * (g), the callback (d) and the original key (i). */
public class G_2 {
    public ModelLoader.LoadData h;
    public Helper c = new Helper();
    public Object g;
    public Callback d;
    public d_2 i;

    public static class Helper {
        public DiskCacheStrategy p = DiskCacheStrategy.AUTOMATIC;
    }

    public interface Callback {
        void k();

        void c(Key key, Object data, DataFetcher fetcher, DataSource dataSource, Key attemptedKey);

        void a(Key key, Exception e, DataFetcher fetcher, DataSource dataSource);
    }
}
