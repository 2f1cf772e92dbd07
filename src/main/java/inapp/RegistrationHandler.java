package inapp;

// Plain form of a library-internal type used by the library copies in providers.
/** The handler of the app's message registration. */
public class RegistrationHandler {
}
