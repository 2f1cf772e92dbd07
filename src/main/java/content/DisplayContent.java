package content;

/**
 * The content (texts, image) of an in-app message.
 */
public class DisplayContent {
}
