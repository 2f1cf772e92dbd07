/*
 * Callback interface that loadAsync passes on to its LoadTask.
 */
package app.support2;

public interface Listener {
    void onResult(String value, boolean flag);

    void onComplete();
}
