package net.velnebex.passport.android.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import action.HeaderClickAction;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.other.VersionFragment;
import net.velnebex.passport.android.fragment.search.product.ScanBarcodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J-C-5: the scan button needs a camera and the camera permission, then opens the scanner modal. */
@RunWith(RobolectricTestRunner.class)
public class ScanLauncherTest {

    /** Error alerts are shown by the activity. */
    private static String alert(ModalActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) {
                return f.getArguments().getString(AlertDialogFragment.KEY_MESSAGE);
            }
        }
        return null;
    }

    @Test
    public void scannerOpensOnlyWithCameraAndPermission() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ModalActivity.class).putExtra("fragmentClass", VersionFragment.class);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MujiBaseFragment page = (MujiBaseFragment) activity.getSupportFragmentManager().findFragmentByTag("ModalActivity")
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
        HeaderClickAction scanButton = new HeaderClickAction(2, page);

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        scanButton.onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.error_camera_device), alert(activity));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ((AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(new AlertDialogFragment().getFragmentTag())).dismissNow();

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        scanButton.onClick(null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Only the permission question was started, not the scanner.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(120, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ModalActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(ScanBarcodeFragment.class, scanner.intent.getSerializableExtra("fragmentClass"));
    }
}
