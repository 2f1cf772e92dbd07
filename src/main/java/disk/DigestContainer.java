package disk;

import java.security.MessageDigest;

/**
 * Holds a message digest so it can be pooled.
 */
public class DigestContainer {
    public final MessageDigest messageDigest;

    public DigestContainer(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }
}
