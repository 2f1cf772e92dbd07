package loading;

/**
 * Finds the loader registered for a model type and a data type.
 */
public interface LoaderRegistry {
    Object loaderFor(Class modelClass, Class dataClass);
}
