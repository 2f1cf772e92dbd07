package androidx.biometric;

import android.content.DialogInterface;

/**
 * The fingerprint dialog of the biometric prompt; cancelListener is told when the dialog is
 * cancelled.
 */
public class FingerprintDialog {
    public DialogInterface.OnCancelListener cancelListener;
}
