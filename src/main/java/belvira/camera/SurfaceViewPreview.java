/*
 * Wraps a SurfaceView as a camera preview target. The holder callback records the surface size on
 * each change, then calls dispatchSurfaceChanged. When the surface is destroyed it resets the size
 * to 0 x 0. getSurface and getSurfaceHolder both reach the surface through the view's holder.
 */
package belvira.camera;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * A camera preview drawn on a SurfaceView; it records the surface size and dispatches each
 * surface change.
 */
class SurfaceViewPreview extends PreviewImpl {

    private final SurfaceView mSurfaceView;

    SurfaceViewPreview(Context context) {
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The size is set before dispatching, so any code run by dispatchSurfaceChanged
                // that reads getWidth and getHeight sees the new values.
                setSize(width, height);
                dispatchSurfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Zeroing the size makes isReady false until the next surfaceChanged reports a
                // nonzero size.
                setSize(0, 0);
            }
        });
    }

    @Override
    Surface getSurface() {
        return getSurfaceHolder().getSurface();
    }

    @Override
    SurfaceHolder getSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    @Override
    View getView() {
        return mSurfaceView;
    }

    @Override
    Class getOutputClass() {
        return SurfaceHolder.class;
    }

    /**
     * The camera rotates its own output (Camera.setDisplayOrientation); the surface has nothing
     * to do.
     */
    @Override
    void setDisplayOrientation(int displayOrientation) {
    }

    @Override
    boolean isReady() {
        return getWidth() != 0 && getHeight() != 0;
    }
}
