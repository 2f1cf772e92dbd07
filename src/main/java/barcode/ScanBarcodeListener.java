package barcode;

import android.os.Handler;
import android.os.Looper;

import app.util.TaskRunnable;
import launcher.ProductLauncher;
import product.ProductRequest;

import net.velnebex.passport.android.fragment.search.product.ScanBarcodeFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * Told by the scanner view when a barcode was read: the product of that JAN code is opened (in the
 * scanner's modal) by TaskRunnable kind 7 on the main thread.
 */
public final class ScanBarcodeListener {

    public final ScanBarcodeFragment fragment;

    public ScanBarcodeListener(ScanBarcodeFragment fragment) {
        this.fragment = fragment;
    }

    public void onBarcodeScanned(String janCode) {
        AppUtils.logCaller();
        if (janCode == null || janCode.isEmpty() || !fragment.isAdded()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                new TaskRunnable(7, new ProductLauncher(fragment), new ProductRequest(janCode), false));
    }
}
