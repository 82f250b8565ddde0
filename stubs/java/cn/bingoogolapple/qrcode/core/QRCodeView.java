// Stand-in for the camera QR scanner library (cn.bingoogolapple.qrcode, not served): a view that would show the
// camera preview and report a decoded code. With no camera on the device, starting it reports the camera error.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {

    /** What the scanning screen hears. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean cameraOpen;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera when the device has one; else tells the delegate it can't. */
    public void startCamera() {
        cameraOpen = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if (!cameraOpen && delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        cameraOpen = false;
    }

    public void changeToScanQRCodeStyle() {
    }

    public void setType(BarcodeType type, Map<?, ?> hints) {
    }

    public void startSpotAndShowRect() {
    }

    public void stopSpot() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
