package loading;

/**
 * An image address used as a loader model type.
 */
public class ImageUrl {
}
