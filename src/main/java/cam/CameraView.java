/*
 * Wraps a legacy android.hardware.Camera preview in a FrameLayout that holds one full-size
 * SurfaceView, and CameraImpl listens to that surface's holder. start() picks the first
 * front-facing camera, or camera 0 when none faces front. It opens that camera, binds it to the
 * surface, starts the preview and then notifies every registered Callback in list order. The
 * surface may not exist yet when start() runs, so surfaceCreated binds the preview again once it
 * appears. The camera field is the only open/closed state; start and stop both check it.
 */
package cam;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The video call's own camera preview: start() opens the front camera, where there is one, and
 * previews it in a child surface; impl.stop() stops the preview and releases the camera. The
 * callbacks hear the camera open and close.
 */
public class CameraView extends FrameLayout {

    public final CallbackBridge callbackBridge = new CallbackBridge();
    public final CameraImpl impl = new CameraImpl();
    private final SurfaceView surfaceView;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registering impl here lets surfaceCreated bind the preview for a camera that was opened
        // before the surface existed.
        surfaceView.getHolder().addCallback(impl);
    }

    public void start() {
        impl.start();
    }

    /**
     * Hears the camera open and close; override what is needed.
     */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }
    }

    public final class CallbackBridge {
        /**
         * A plain, unsynchronized list; start and stop notify its entries in list order on the
         * thread that calls them.
         */
        public final List<Callback> callbacks = new ArrayList<>();
    }

    public final class CameraImpl implements SurfaceHolder.Callback {
        /**
         * Non-null exactly while a camera is open; start, stop and isCameraOpened all rely on
         * that.
         */
        private Camera camera;

        void start() {
            // A second start while the camera is open is ignored, and a device with no camera
            // never opens one.
            if (camera != null || Camera.getNumberOfCameras() == 0) return;
            // Stays 0 when no camera faces front, so the first listed camera is used; with camera
            // 0 facing back and camera 1 facing front, the loop picks 1.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            // If Camera.open throws, camera stays null and no callback runs.
            camera = Camera.open(cameraId);
            // When the holder has no Surface yet, this call does nothing and surfaceCreated binds
            // the preview later.
            showPreview(surfaceView.getHolder());
            camera.startPreview();
            for (Callback callback : callbackBridge.callbacks) callback.onCameraOpened(CameraView.this);
        }

        public void stop() {
            // Calling stop twice, or before start, does nothing and sends no onCameraClosed.
            if (camera == null) return;
            camera.stopPreview();
            camera.release();
            // Cleared before the callbacks run, so isCameraOpened already answers false inside
            // onCameraClosed.
            camera = null;
            for (Callback callback : callbackBridge.callbacks) callback.onCameraClosed(CameraView.this);
        }

        public boolean isCameraOpened() {
            return camera != null;
        }

        private void showPreview(SurfaceHolder holder) {
            // Binding needs both an open camera and a live surface; if either is missing, the
            // other path (start or surfaceCreated) binds later.
            if (camera == null || holder.getSurface() == null) return;
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Covers the case where start ran before the surface was created.
            showPreview(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * The camera is not released here; only stop releases it.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
