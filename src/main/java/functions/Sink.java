package functions;

/**
 * Takes one value.
 */
public interface Sink {
    void accept(Object value);
}
