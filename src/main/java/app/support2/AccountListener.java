package app.support2;

/**
 * Registered in MujiApplication.accountListeners; told when the account changed.
 */
public interface AccountListener {
    void notifyAccount();
}
