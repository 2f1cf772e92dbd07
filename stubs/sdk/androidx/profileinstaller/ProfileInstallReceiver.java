// Stand-in for androidx.profileinstaller:profileinstaller (ProfileInstallReceiver), which is not on
// the build path: a receiver whose result code the install callbacks set; it installs nothing.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
