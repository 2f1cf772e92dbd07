/*
 * Marks a type that is both a BaseHandler and a DisposableSource.
 */
package app.contract;

public interface ComposedHandler extends BaseHandler, app.disposable.DisposableSource {
}
