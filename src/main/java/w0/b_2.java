package w0;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Writes a bitmap resource to a file as PNG. */
public class b_2 {
    public boolean c(c_2 resource, File file, m0.i_2 options) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return resource.a.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
