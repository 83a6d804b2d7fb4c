/*
 * Abstract base for a camera preview surface: subclasses supply the Surface, View, output class,
 * orientation handling and readiness check, while this class stores the last size set and forwards
 * surface changes to one registered callback. The holder, texture and holder-callback accessors
 * return null and setBufferSize does nothing unless a subclass overrides them.
 */
package belvira.camera;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

abstract class PreviewImpl {

    interface Callback {
        void onSurfaceChanged();
    }

    private Callback mCallback;

    private int mWidth;

    private int mHeight;

    void setCallback(Callback callback) {
        mCallback = callback;
    }

    abstract Surface getSurface();

    abstract View getView();

    abstract Class getOutputClass();

    abstract void setDisplayOrientation(int displayOrientation);

    abstract boolean isReady();

    SurfaceHolder getSurfaceHolder() {
        return null;
    }

    Object getSurfaceTexture() {
        return null;
    }

    void setBufferSize(int width, int height) {
    }

    void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    SurfaceHolder.Callback getSurfaceHolderCallback() {
        return null;
    }

    /**
     * Does nothing when no callback is registered, so it may run before setCallback.
     */
    protected void dispatchSurfaceChanged() {
        if (mCallback != null) {
            mCallback.onSurfaceChanged();
        }
    }
}
