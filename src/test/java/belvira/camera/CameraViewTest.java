/*
 * Robolectric tests of CameraView against the shadow Camera. The test class is the view's
 * callback: it records open and close events as strings and stores the thread, view, size and
 * frame of the last preview callback. Setup starts the view in an activity and reads its private
 * camera field by reflection, so the tests can drive the shadow. The tests cover a frame sent from
 * another thread, layout of the preview child, and release on stop.
 */
package belvira.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadSize;
import belvira.RasterYUVFormat;
import belvira.YUVImage;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest implements CameraView.Callback {

    /**
     * Entries read "opened true" or "closed true", where true means the callback got this test's
     * view.
     */
    private final List<String> mEvents = new ArrayList<>();
    private CameraView mView;
    private Camera mCamera;
    private Thread mFrameThread;
    private CameraView mFrameSource;
    private LeadSize mSize;
    private YUVImage mFrame;

    public void onCameraOpened(CameraView view) { mEvents.add("opened " + (view == mView)); }
    public void onCameraClosed(CameraView view) { mEvents.add("closed " + (view == mView)); }
    public void onPictureTaken(CameraView view, byte[] data) { }
    public void onPreviewFrame(CameraView view, LeadSize size, YUVImage frame, int previewBuffer) {
        mFrameThread = Thread.currentThread();
        mFrameSource = view;
        mSize = size;
        mFrame = frame;
    }

    @Before
    public void startInActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new CameraView(activity, null);
        activity.setContentView(mView);
        mView.addCallback(this);
        mView.start();
        mCamera = ReflectionHelpers.getField(mView, "mCamera");
        assertTrue(shadowOf(mCamera).isPreviewing());
        assertEquals(List.of("opened true"), mEvents);
    }

    @Test
    public void frameFromCameraThreadReachesCallbackOnMainThreadAsNv21() throws Exception {
        // A 640 x 480 NV21 frame is 307200 luma bytes plus half as many chroma bytes, 460800 in
        // all. The last byte is set so the array comparison checks that the tail arrived.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        nv21[nv21.length - 1] = 42;
        Thread cameraThread = new Thread(() -> shadowOf(mCamera).invokePreviewCallback(nv21));
        cameraThread.start();
        cameraThread.join();
        // Idling the main looper delivers the frame. The assert below shows it runs on the main
        // thread, not on the camera thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(Looper.getMainLooper().getThread(), mFrameThread);
        assertSame(mView, mFrameSource);
        assertEquals(640, mSize.getWidth());
        assertEquals(480, mSize.getHeight());
        assertEquals(RasterYUVFormat.NV21, mFrame.getFormat());
        assertEquals(640, mFrame.getWidth());
        assertEquals(480, mFrame.getHeight());
        // Plane 0 carries the whole NV21 buffer.
        assertArrayEquals(nv21, mFrame.getPlanes()[0].getData());
    }

    @Test
    public void frameNarrowerThanViewGetsViewHeightCentredHorizontally() {
        // In a 470 x 320 view, the 4:3 preview takes the view height and a width of 320 * 4 / 3 =
        // 426.7. It is centred with about 21.7 px on each side, so left + right = 470, within 1
        // for rounding.
        mView.measure(View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, 470, 320);

        View preview = mView.getChildAt(0);
        assertEquals(320, preview.getHeight());
        assertEquals(0, preview.getTop());
        assertEquals(427, preview.getWidth(), 1);
        assertEquals(470, preview.getLeft() + preview.getRight(), 1);
    }

    @Test
    public void stopReleasesCameraAndCallsOnCameraClosed() {
        // stop stops the preview and releases the camera, and onCameraClosed follows the earlier
        // onCameraOpened.
        mView.stop();

        assertFalse(mView.isCameraOpened());
        assertFalse(shadowOf(mCamera).isPreviewing());
        assertTrue(shadowOf(mCamera).isReleased());
        assertEquals(List.of("opened true", "closed true"), mEvents);
    }
}
