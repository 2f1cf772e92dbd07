package app.passport.callback;

/**
 * Outcome of a pay-flow check: an error, a failure, or the screen the user must go to next.
 */
public interface ActionCallback {
    void onError();

    void onFailure();

    void onManagementRequired();

    void onSelectionRequired();

    void onAgreementRequired();

    void onMailRegistrationRequired();
}
