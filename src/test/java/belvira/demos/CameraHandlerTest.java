package belvira.demos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import belvira.LeadSize;

@RunWith(RobolectricTestRunner.class)
public class CameraHandlerTest implements CameraHandler.CameraPreviewListener {

    private LeadSize mStartPreviewSize;
    private LeadSize mFrameSize;
    private byte[] mFrame;

    public void onStartCapture(int previewFormat, LeadSize windowSize, LeadSize previewSize) { mStartPreviewSize = previewSize; }
    public boolean onPreviewFrameData(byte[] buffer, LeadSize bufferSize, int format) {
        mFrame = buffer;
        mFrameSize = bufferSize;
        return true;
    }
    public boolean onStopCapture() { return true; }
    public void onPreviewError(Exception ex) { throw new AssertionError(ex); }

    @Test
    public void choosesSizesFromCameraAndDeliversFrames() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surfaceView = new SurfaceView(activity);
        activity.setContentView(surfaceView);
        CameraHandler handler = new CameraHandler(surfaceView, this);
        handler.startPreview();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(handler, "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).addSupportedPreviewSize(1280, 720);
        shadowOf(parameters).addSupportedPreviewSize(1280, 960);
        shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
        parameters.set("picture-size-values", "1280x720,2592x1944,3264x1836");
        camera.setParameters(parameters);

        holder.emitSurfaceChanged(ImageFormat.RGB_565, 1920, 1080);

        // 16:9 surface: the 16:9 picture size of at least 2100000 pixels, then the largest preview
        // size with the picture's aspect ratio.
        Camera.Parameters applied = camera.getParameters();
        assertEquals(3264, applied.getPictureSize().width);
        assertEquals(1836, applied.getPictureSize().height);
        assertEquals(1920, applied.getPreviewSize().width);
        assertEquals(1080, applied.getPreviewSize().height);
        assertEquals(1920, mStartPreviewSize.getWidth());
        assertEquals(1080, mStartPreviewSize.getHeight());

        byte[] nv21 = new byte[1920 * 1080 * 3 / 2];
        nv21[0] = 42;
        shadowOf(camera).invokePreviewCallback(nv21);
        assertArrayEquals(nv21, mFrame);
        assertEquals(1920, mFrameSize.getWidth());
        assertEquals(1080, mFrameSize.getHeight());

        // the next frame and the next focus are asked for on the main thread, after their delays
        long timers = timerThreads();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(timers, timerThreads());
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
