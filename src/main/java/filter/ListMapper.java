package filter;

/**
 * Maps one value to another (ResponseCallback sorts a list with it).
 */
public interface ListMapper {
    Object apply(Object value);
}
