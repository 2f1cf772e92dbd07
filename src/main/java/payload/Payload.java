package payload;

/**
 * A message payload.
 */
public class Payload {
}
