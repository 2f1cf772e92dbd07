package m0;

import java.io.File;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Writes a resource to a file and names its encode strategy. */
public interface l_2 {
    boolean c(Object resource, File file, i_2 options);

    c_2 h(i_2 options);
}
