package net.velnebex.passport.android.view.fragment.membershipcard;

/**
 * Builds the message of a failed check from the checked name and value.
 */
public final class MessageHelper {
    private MessageHelper() {
    }

    public static String buildMessage(String name, Object subject) {
        return name + " is invalid: " + subject;
    }
}
