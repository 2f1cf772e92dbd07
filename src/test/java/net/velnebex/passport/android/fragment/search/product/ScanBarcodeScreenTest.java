/*
 * Checks the barcode scanner modal. With a back camera registered in Robolectric's camera shadow,
 * the scanner view is created, and a decoded JAN replaces the scanner page in the same container
 * with the multiple-choice product page for that JAN. Without any camera info, opening the scanner
 * finishes the modal at once.
 */
package net.velnebex.passport.android.fragment.search.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.fragment.web.MultipleChoiceProductWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import scanner.ScanBarCodeView;

/** A JAN read by the scanner opens that product's page in the scanner's modal; no back camera closes it. */
@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeScreenTest {

    @Test
    public void scannedJanOpensProductPage() {
        WebTestKit.autoLoginDoneToday(RuntimeEnvironment.getApplication());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera under id 0; without it the scanner closes as the second
        // test shows.
        ShadowCamera.addCameraInfo(0, back);

        ModalActivity activity = WebTestKit.openModal(ScanBarcodeFragment.class, null);
        FragmentManager pages = WebTestKit.pages(activity);
        assertTrue(pages.findFragmentById(R.id.fragment_container) instanceof ScanBarcodeFragment);
        ViewGroup frame = activity.findViewById(R.id.scan_bar_code_im_layout);
        // The scanner view is the frame's last child.
        ScanBarCodeView scanner = (ScanBarCodeView) frame.getChildAt(frame.getChildCount() - 1);

        // Feeds a decoded JAN as if the camera had read it.
        scanner.onDecoded("4901234567894");
        // Runs the fragment replacement queued by the decode before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment product = pages.findFragmentById(R.id.fragment_container);
        // The fragment is passed as the failure message so a wrong page type is named.
        assertTrue(String.valueOf(product), product instanceof MultipleChoiceProductWebFragment);
        // The product page receives the JAN under "jan_code".
        assertEquals("4901234567894", product.getArguments().getString("jan_code"));
    }

    @Test
    public void noBackCameraClosesTheScanner() {
        // With no camera info at all there is no back camera, so the modal finishes while opening.
        ShadowCamera.clearCameraInfo();
        assertTrue(WebTestKit.openModal(ScanBarcodeFragment.class, null).isFinishing());
    }
}
