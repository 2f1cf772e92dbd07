package functions;

/**
 * An action without arguments.
 */
public interface RunnableAction {
    void run();
}
