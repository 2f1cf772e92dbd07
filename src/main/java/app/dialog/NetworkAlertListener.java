package app.dialog;

import android.os.Bundle;

/* Target of NetworkAlertDialogFragment: gets the positive click 100 ms after the dialog is dismissed. */
public interface NetworkAlertListener {
    void onNetworkAlertPositiveClick(int requestCode, int serviceKind, int which, Bundle values);
}
