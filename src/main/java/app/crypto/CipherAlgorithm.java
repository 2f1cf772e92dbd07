package app.crypto;

// Plain form of a library-internal type used by the library copy app.crypto.CipherSpec.
/** A cipher algorithm. */
public enum CipherAlgorithm {
    AES
}
