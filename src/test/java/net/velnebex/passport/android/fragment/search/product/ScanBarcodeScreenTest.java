package net.velnebex.passport.android.fragment.search.product;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.web.MultipleChoiceProductWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import scanner.ScanBarCodeView;

/** J-C-6: a JAN read by the scanner opens that product's page in the scanner's modal; no back camera closes it. */
@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeScreenTest {

    private static ModalActivity openScanner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class)
                .putExtra("fragmentClass", ScanBarcodeFragment.class);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void scannedJanOpensProductPage() {
        Context context = RuntimeEnvironment.getApplication();
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(new Date());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_date_auto_login", today).commit();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        ModalActivity activity = openScanner();
        FragmentManager pages = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity").getChildFragmentManager();
        assertTrue(pages.findFragmentById(R.id.fragment_container) instanceof ScanBarcodeFragment);
        ViewGroup frame = activity.findViewById(R.id.scan_bar_code_im_layout);
        ScanBarCodeView scanner = (ScanBarCodeView) frame.getChildAt(frame.getChildCount() - 1);

        scanner.onDecoded("4901234567894");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment product = pages.findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(product), product instanceof MultipleChoiceProductWebFragment);
        String loaded = shadowOf((WebView) product.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith(context.getString(R.string.url_multiple_choice, "4901234567894")));
    }

    @Test
    public void noBackCameraClosesTheScanner() {
        ShadowCamera.clearCameraInfo();
        assertTrue(openScanner().isFinishing());
    }
}
