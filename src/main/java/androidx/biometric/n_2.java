package androidx.biometric;

import android.content.DialogInterface;

/**
 * The fingerprint dialog of the biometric prompt; d is told when the dialog is cancelled.
 */
public class n_2 {
    public DialogInterface.OnCancelListener d;
}
