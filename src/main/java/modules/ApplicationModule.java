package modules;

import android.app.Application;

// Plain form of a library-internal type used by the library copies in providers.
/** The module that supplies the application. */
public class ApplicationModule {
    public final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }
}
