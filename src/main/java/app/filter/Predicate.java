/*
 * Single test on an untyped value; implementations cast the Object themselves and return true for
 * a match.
 */
package app.filter;

public interface Predicate {
    boolean test(Object value);
}
