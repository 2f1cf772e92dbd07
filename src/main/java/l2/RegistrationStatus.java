package l2;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Registration status of an app installation. */
public enum RegistrationStatus {
    ATTEMPT_MIGRATION,
    NOT_GENERATED,
    UNREGISTERED,
    REGISTERED,
    REGISTER_ERROR
}
