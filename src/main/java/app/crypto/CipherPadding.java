package app.crypto;

// Plain form of a library-internal type used by the library copy app.crypto.CipherSpec.
/** A cipher padding. */
public enum CipherPadding {
    PKCS7,
    RSA_PKCS1
}
