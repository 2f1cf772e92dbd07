/*
 * Shows a live barcode scanner. onCreate picks the first back-facing camera, or finishes the host
 * activity if there is none. onCreateView builds a ScanBarCodeView for that camera and the display
 * rotation, and gives it a listener bound to this fragment. onResume starts the camera. onPause
 * releases the camera and removes the view's scanning callbacks, so scanning works again only
 * after the next onResume calls startCamera. The action bar shows a title, a hint and a back
 * button.
 */
package net.velnebex.passport.android.fragment.search.product;

import androidx.lifecycle.viewmodel.CreationExtras;


import app.support2.AnalyticsTracker;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;

import scanner.ScanBarCodeView;

import barcode.ScanBarcodeListener;

/**
 * バーコードスキャンフラグメント<br>
 */
public class ScanBarcodeFragment extends MujiBaseFragment {

    private ScanBarCodeView mScanBarCodeView = null;
    /**
     * This is only the starting value. Once onCreate finds a back-facing camera, the field holds
     * that camera's index, not a facing constant.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onMainTabChanged() {

    }

    /**
     * onCreate<br>
     * 背面カメラのCameraIdを設定する。背面カメラが無い場合は画面を閉じる<br>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 背面カメラIDを取得
        // Get the back camera ID
        int numOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop returns on the first match, so with back cameras at indices 0 and 2 the scanner
        // uses 0. The finish call below runs only when no camera reports back-facing.
        for (int i = 0; i < numOfCameras; ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCameraId = i;
                return;
            }
        }
        // No back camera found
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View mainLayout = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_scan_barcode, container, false);

        // The view gets the message view, the current display rotation and the chosen camera id,
        // so mCameraId must already be set by onCreate when this runs.
        mScanBarCodeView = new ScanBarCodeView(getActivity(), mainLayout.findViewById(R.id.scan_bar_code_message),
                getActivity().getWindowManager().getDefaultDisplay()
                        .getRotation(), mCameraId);

        mScanBarCodeView.setScanBarcodeListener(new ScanBarcodeListener(ScanBarcodeFragment.this));

        final ConstraintLayout baseLayout = mainLayout.findViewById(R.id.scan_bar_code_im_layout);
        baseLayout.addView(mScanBarCodeView);

        return mainLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // バーコードスキャン機能関する後始末を行う
        final Camera camera = mScanBarCodeView.camera;
        // The preview is stopped and its callback cleared before release, so no frame reaches a
        // released camera. The field is then nulled so a later pause skips this block.
        if (camera != null) {
            camera.stopPreview();
            mScanBarCodeView.camera.setPreviewCallback(null);
            mScanBarCodeView.camera.release();
            mScanBarCodeView.camera = null;
        }
        mScanBarCodeView.previewCallback = null;
        mScanBarCodeView.barcodeReader = null;
        // The pending auto-focus and scan runnables are removed from the view's handler before
        // their fields are nulled, because removeCallbacks needs the same runnable instance to
        // find the posted task.
        mScanBarCodeView.getHandler().removeCallbacks(mScanBarCodeView.autoFocusRunnable);
        mScanBarCodeView.autoFocusRunnable = null;
        mScanBarCodeView.getHandler().removeCallbacks(mScanBarCodeView.scanRunnable);
        mScanBarCodeView.scanRunnable = null;
    }

    @Override
    public void onResume() {

        // The page view is tracked with an empty ContextData on every resume, before the camera
        // starts.
        AnalyticsTracker
                .create(getContext())
                .trackPage(
                        getActivity(),
                        getString(R.string.scan_bar_code_analytics_page_name),
                        new ContextData()
                );

        super.onResume();
        // Reopens the camera that onPause released.
        mScanBarCodeView.startCamera();
    }


    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(R.string.home_card_scan_barcode), getString(R.string.action_scan_area_msg));
        setButtonBack();
    }

}
