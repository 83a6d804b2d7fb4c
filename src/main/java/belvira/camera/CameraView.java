package belvira.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import belvira.LeadSize;
import belvira.RasterYUVFormat;
import belvira.YUVImage;

/**
 * Shows the preview of the device camera (android.hardware.Camera) and hands each NV21 preview
 * frame, as a YUVImage, to every callback on the main thread.
 */
public class CameraView extends FrameLayout {

    /** Receives the camera events, on the main thread. */
    public interface Callback {
        void onCameraOpened(CameraView cameraView);

        void onCameraClosed(CameraView cameraView);

        void onPictureTaken(CameraView cameraView, byte[] data);

        /**
         * previewSize is the camera's preview size, which frame has too; previewBuffer is the index
         * of the camera buffer the frame came in, always 0 as the camera hands each frame in its
         * own array.
         */
        void onPreviewFrame(CameraView cameraView, LeadSize previewSize, YUVImage frame, int previewBuffer);
    }

    private static final String TAG = "CameraView";
    /** The largest preview area chosen; larger supported sizes are passed over. */
    private static final int MAX_PREVIEW_AREA = 1920 * 1080;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PreviewImpl mPreview;
    private Camera mCamera;
    private LeadSize mPreviewSize;
    private AspectRatio mAspectRatio = AspectRatio.of(4, 3);

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceViewPreview(context);
        mPreview.setCallback(this::setUpPreviewDisplay);
        addView(mPreview.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public boolean isCameraOpened() {
        return mCamera != null;
    }

    /** The aspect ratio of the preview frames; 4:3 until a camera has been opened. */
    public AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    /**
     * Opens the first back camera (or camera 0), sets an NV21 preview of a supported size and
     * starts the preview and the frame delivery. Does nothing if the camera is already open; if
     * it cannot be opened the view stays closed.
     */
    public void start() {
        if (mCamera != null) {
            return;
        }
        Camera camera;
        try {
            camera = Camera.open();
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "The camera cannot be opened", e);
            return;
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        mCamera = camera;
        mPreviewSize = new LeadSize(size.width, size.height);
        mAspectRatio = AspectRatio.of(size.width, size.height);
        requestLayout();
        setUpPreviewDisplay();
        camera.setPreviewCallback((data, cam) -> onFrame(cam, data));
        camera.startPreview();
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onCameraOpened(this);
        }
    }

    /** Stops the preview and releases the camera; does nothing if it is not open. */
    public void stop() {
        Camera camera = mCamera;
        if (camera == null) {
            return;
        }
        mCamera = null;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onCameraClosed(this);
        }
    }

    /** The largest supported size of at most MAX_PREVIEW_AREA pixels, or else the smallest. */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        Camera.Size smallest = sizes.get(0);
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (area <= MAX_PREVIEW_AREA && (best == null || area > best.width * best.height)) {
                best = size;
            }
            if (area < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    /** Gives the surface to the open camera once the surface has a size. */
    private void setUpPreviewDisplay() {
        if (mCamera == null || !mPreview.isReady()) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getSurfaceHolder());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves a frame to the main thread if needed and hands it to the callbacks while the camera
     * that took it is still open; a callback that stops the camera ends the delivery.
     */
    private void onFrame(Camera camera, byte[] data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> onFrame(camera, data));
            return;
        }
        LeadSize size = mPreviewSize;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            if (mCamera != camera) {
                return;
            }
            YUVImage frame = new YUVImage(data, RasterYUVFormat.NV21, size.getWidth(), size.getHeight());
            callback.onPreviewFrame(this, size, frame, 0);
        }
    }

    /**
     * The preview keeps the frames' aspect ratio and puts their full height on the view's height,
     * centred: a narrower frame leaves bars at both sides, a wider one is cropped equally on both sides.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        float scale = (float) height / mAspectRatio.getY();
        int previewWidth = Math.round(mAspectRatio.getX() * scale);
        int previewHeight = Math.round(mAspectRatio.getY() * scale);
        View preview = mPreview.getView();
        preview.measure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
        preview.layout((width - previewWidth) / 2, (height - previewHeight) / 2,
                (width + previewWidth) / 2, (height + previewHeight) / 2);
    }
}
