package functions;

/**
 * Maps one value to another; may throw.
 */
public interface Function {
    Object apply(Object value) throws Exception;
}
