package dismiss;

/**
 * The callbacks of a message that can be dismissed.
 */
public interface Dismissible {
}
