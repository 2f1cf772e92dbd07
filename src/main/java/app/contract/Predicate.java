/*
 * A BaseFunction that also answers whether a given object is accepted.
 */
package app.contract;

import app.core.BaseFunction;

public interface Predicate extends BaseFunction {
    boolean accepts(Object obj);
}
