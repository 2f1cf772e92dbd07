package modules;

/**
 * Holds the objects a messaging component graph is built from.
 */
public class MessagingModule {
    public Object app;
    public Object eligibilityManager;
    public Object clockSource;
}
