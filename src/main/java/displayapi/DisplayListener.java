package displayapi;

/**
 * Hears what happens to a shown in-app message.
 */
public interface DisplayListener {
}
