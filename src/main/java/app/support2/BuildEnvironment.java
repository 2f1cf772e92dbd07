package app.support2;

/**
 * The build environment the app was built for. PRODUCTION carries the build flavor; debug logging
 * and WebView debugging run only when the flavor is not "production".
 */
public enum BuildEnvironment {
    PRODUCTION("production");

    private final String flavor;

    BuildEnvironment(String flavor) {
        this.flavor = flavor;
    }

    public String getFlavor() {
        return flavor;
    }
}
