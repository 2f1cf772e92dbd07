/*
 * Drives a camera preview and decodes one preview frame at a time until a barcode is found. Two
 * flags coordinate the work: surfaceReady holds the preview back until the surface exists, so
 * whichever of startCamera and surfaceCreated comes second starts it, and decoded stops the scan
 * loop and blocks further results. Both repeating steps run on the view's message queue and stop
 * themselves once camera becomes null.
 */
package scanner;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import barcode.ScanBarcodeListener;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * Camera preview that reads product barcodes (EAN-13/EAN-8/UPC) with ZXing. startCamera opens the
 * camera and (re)builds the reader, the preview callback and the two repeating steps (auto focus,
 * scan of the next preview frame); the owner's onPause releases them. The first code read is
 * handed to the ScanBarcodeListener once (onDecoded; a test may call it directly, since a test
 * device has no camera frames).
 */
public class ScanBarCodeView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Delay between auto-focus requests, in milliseconds; the loop repeats while a camera is held.
     */
    private static final long AUTO_FOCUS_INTERVAL = 2000L;
    /**
     * Delay between frame requests, in milliseconds, so at most about two frames per second are
     * decoded.
     */
    private static final long SCAN_INTERVAL = 500L;

    /**
     * Public so the owner can release them; setting camera to null ends both repeating steps on
     * their next run.
     */
    public Camera camera;
    public Camera.PreviewCallback previewCallback;
    public MultiFormatReader barcodeReader;
    public Runnable autoFocusRunnable;
    public Runnable scanRunnable;

    private final Activity activity;
    private final View messageView;
    /**
     * A Surface.ROTATION_* value fixed at construction; the preview orientation is not recomputed
     * if the display rotates later.
     */
    private final int rotation;
    private final int cameraId;
    private ScanBarcodeListener scanBarcodeListener;
    private boolean surfaceReady = false;
    private boolean decoded = false;

    public ScanBarCodeView(Activity activity, View messageView, int rotation, int cameraId) {
        super(activity);
        this.activity = activity;
        this.messageView = messageView;
        this.rotation = rotation;
        this.cameraId = cameraId;
        getHolder().addCallback(this);
    }

    public void setScanBarcodeListener(ScanBarcodeListener listener) {
        this.scanBarcodeListener = listener;
    }

    /**
     * Opens the camera and rebuilds everything onPause released. Without a usable camera the view
     * stays empty.
     */
    public void startCamera() {
        // A restart clears the flag so a new code can be delivered and the scan loop can run
        // again.
        decoded = false;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
        barcodeReader = new MultiFormatReader();
        barcodeReader.setHints(hints);
        previewCallback = new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                decodeFrame(data, frameCamera);
            }
        };
        autoFocusRunnable = new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    try {
                        // Focus is requested with a null callback, so its outcome is not observed;
                        // a failure is logged and the loop still reposts.
                        camera.autoFocus(null);
                    } catch (RuntimeException e) {
                        AppUtils.logException(e);
                    }
                    postDelayed(this, AUTO_FOCUS_INTERVAL);
                }
            }
        };
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                if (camera != null && previewCallback != null && !decoded) {
                    // A one-shot callback delivers only the next frame, so each tick hands at most
                    // one frame to decodeFrame rather than every preview frame.
                    camera.setOneShotPreviewCallback(previewCallback);
                    postDelayed(this, SCAN_INTERVAL);
                }
            }
        };
        // A camera still held from an earlier start is reused rather than opened again.
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                AppUtils.logException(e);
                camera = null;
                // The steps built above are never posted on this path, so nothing repeats.
                return;
            }
        }
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview(getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            AppUtils.logException(e);
            return;
        }
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }
        // Removing first keeps one copy of each loop when startPreview runs more than once, for
        // example from startCamera and again from a later surfaceCreated.
        removeCallbacks(autoFocusRunnable);
        removeCallbacks(scanRunnable);
        post(autoFocusRunnable);
        post(scanRunnable);
    }

    /** The preview rotation that shows the back camera upright on this display rotation. */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // Example: sensor orientation 90 on ROTATION_0 gives (90 - 0 + 360) % 360 = 90; on
        // ROTATION_270 it gives (90 - 270 + 360) % 360 = 180. Adding 360 keeps the value
        // non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    private void decodeFrame(byte[] data, Camera frameCamera) {
        if (data == null || barcodeReader == null || decoded) {
            return;
        }
        Camera.Size size;
        try {
            // A failure reading the preview size drops this frame; the next scan tick requests
            // another.
            size = frameCamera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        // The whole frame is read as luminance from its first width*height bytes, with no crop and
        // no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = barcodeReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            onDecoded(result.getText());
        } catch (NotFoundException e) {
            // no barcode in this frame; the next scan step tries again
        } finally {
            // reset runs after every attempt, found or not, so no reader state carries into the
            // next frame.
            barcodeReader.reset();
        }
    }

    /** Hands the first code read to the listener; later codes are ignored until startCamera. */
    public void onDecoded(String text) {
        if (decoded || text == null) {
            return;
        }
        // Set before the listener checks, so a code read while the activity is finishing is still
        // consumed and never delivered later.
        decoded = true;
        if (activity != null && !activity.isFinishing() && scanBarcodeListener != null) {
            scanBarcodeListener.onBarcodeScanned(text);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera stays open until the owner releases it.
        surfaceReady = false;
    }
}
