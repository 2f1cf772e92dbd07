package news;

/**
 * Plain form of the session a provider holder is bound to (ResponseCallback.bindSession).
 */
public class Session {
}
