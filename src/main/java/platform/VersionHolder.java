package platform;

// Plain form of a library-internal type used by the library copy random.RandomBase.
/** The Android SDK level the code runs on, or null when it is unknown. */
public final class VersionHolder {
    public static final Integer sdkInt = readSdkInt();

    private VersionHolder() {
    }

    private static Integer readSdkInt() {
        try {
            return android.os.Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            return null;
        }
    }
}
