/*
 * Joins BaseHandler and ObservableSource in one type, adding no members.
 */
package app.contract;

import app.observable.ObservableSource;

public interface ComposedListener extends BaseHandler, ObservableSource {
}
