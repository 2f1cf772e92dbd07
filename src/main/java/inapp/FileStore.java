package inapp;

import android.app.Application;

// Plain form of a library-internal type used by the library copies in providers.
/** A store kept in one named file of the application. */
public class FileStore {
    public final Application application;
    public final String fileName;

    public FileStore(Application application, String fileName) {
        this.application = application;
        this.fileName = fileName;
    }
}
