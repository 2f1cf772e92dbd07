package app.channel;

/**
 * Plain form of the channel that owns a CallDispatcher of kind 4.
 */
public class ChannelOwner {
}
