/*
 * Tests the scan action on a modal page through three device states in turn: no camera, a camera
 * without the camera permission, and a granted permission. The states share one activity, page and
 * action, so each step depends on what the step before it left behind. That includes the alert
 * being dismissed and the permission request being read off the activity's started-for-result
 * queue.
 */
package net.velnebex.passport.android.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import action.HeaderClickAction;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.other.VersionFragment;
import net.velnebex.passport.android.fragment.search.product.ScanBarcodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The scan button needs a camera and the camera permission, then opens the scanner modal. */
@RunWith(RobolectricTestRunner.class)
public class ScanLauncherTest {

    @Test
    public void scannerOpensOnlyWithCameraAndPermission() {
        Application app = RuntimeEnvironment.getApplication();
        ModalActivity activity = WebTestKit.openModal(VersionFragment.class, null);
        MujiBaseFragment page = (MujiBaseFragment) WebTestKit.modalPage(activity);
        // The action gets the page, and onClick is called with a null view, so nothing below
        // depends on the clicked view.
        HeaderClickAction scanButton = new HeaderClickAction(2, page);

        // The first case has no camera feature, so the click should show only the camera-device
        // alert and start nothing for a result.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        scanButton.onClick(null);
        AlertDialogFragment alert = WebTestKit.shown(activity.getSupportFragmentManager(), AlertDialogFragment.class);
        assertEquals(app.getString(R.string.error_camera_device), alert.getArguments().getString(AlertDialogFragment.KEY_MESSAGE));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // shown returns the first AlertDialogFragment it finds, so this alert is removed first;
        // otherwise a later lookup could pick up this stale alert.
        alert.dismissNow();

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // This case has a camera but a denied permission, so the click should ask for CAMERA
        // instead of opening the scanner.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        scanButton.onClick(null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Only the permission question was started, not the scanner.
        assertNull(shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());

        // Robolectric's grant does not call back into the page, so the grant result is delivered
        // by calling the page's callback directly with request code 120.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(120, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission request was already taken off the queue by the earlier assertion, so the
        // next entry is the scanner launch.
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ModalActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanner is another ModalActivity that is told which page to show through the
        // "fragmentClass" extra.
        assertEquals(ScanBarcodeFragment.class, scanner.intent.getSerializableExtra("fragmentClass"));
    }
}
