/*
 * Callback with two outcomes, onPassed and onFailure, both taking no arguments.
 */
package app.dispatch;

public interface LoginListener {

    void onPassed();
    void onFailure();
}
