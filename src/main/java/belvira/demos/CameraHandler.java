package belvira.demos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import belvira.LeadSize;
import belvira.RasterImage;
import belvira.RasterYUVFormat;

//The camera handler is responsible for controlling the surface view and camera. 
//Moreover, it configures the pre-visualization and the actual image capture resolution.

public class CameraHandler implements SurfaceHolder.Callback 
{
	/**
	 * When true, each init resizes the surface view to the preview aspect ratio inside
	 * mSurfaceParent.
	 */
	private boolean mRepairSurfaceAspectRatio;

	private static final long DEFAULT_AUTO_FOCUS_DELAY = 2000;
	private static final long DEFAULT_IMAGE_PROCESS_DELAY = 1;

	private final SurfaceHolder mSurfaceHolder;
	private final CameraPreviewListener mPreviewFrameListener;
	private Camera mCamera;
	private int mCameraId;
	private int mOrientation;
	private final SurfaceView mSurfaceView;
	private boolean mContAutoFocusSupported;
	private long mProcessDelay;
	private boolean mIsWorking;
	private AspectRatio mPreferredAspectRatio; 
	private LeadSize mForcePreviewSize;
	private boolean mCanResize;
	private ViewGroup mSurfaceParent;
	private ViewGroup.LayoutParams mRepairedAspectRatioLayoutParams;
	private View.OnLayoutChangeListener mLayoutChangeListener;

	/**
	 * Receives preview lifecycle events; the boolean results of onPreviewFrameData and
	 * onStopCapture decide whether capture continues and whether the camera is released.
	 */
	public interface CameraPreviewListener
	{
		void onStartCapture(int previewFormat, LeadSize windowSize, LeadSize previewSize);
		boolean onPreviewFrameData(byte[] previewData, LeadSize bufferSize, int previewFormat);
		boolean onStopCapture();
		void onPreviewError(Exception ex);
	}   

	// Sets the delay of the capture and processing of images
	public void setImageProcessDelay(long delayMs) 
	{
		mProcessDelay = delayMs;
	}

	// Gets a value indicating whether the preview is running
	public boolean isWorking() 
	{
		return mIsWorking;
	}

	//Obtains the camera orientation (the one to apply to the camera frames in pre-visualization)
	public int getOrientation()
	{
		return mOrientation;
	}

	// Gets a value indicating whether the camera has been released or not.
	public boolean cameraReleased() 
	{
		return mCamera == null;
	}

	// Forces the camera preview size to the one specified.
	public void forcePreviewSize(LeadSize previewSize) 
	{
		// The preview size is only read during init, so it can only change before the camera is
		// opened.
		if (mCamera ==  null) 
		{
			mForcePreviewSize = previewSize;
		}
		else 
		{
			throw new RuntimeException("Cannot set preview size while camera is running");
		}        
	}

	// Constructor
	public CameraHandler(SurfaceView surface, CameraPreviewListener previewFrameListener) 
	{
		mPreviewFrameListener = previewFrameListener;
		mSurfaceView = surface;

		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);

		// Before API 11 a camera preview surface had to be declared as push-buffer type.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mIsWorking = false;

		mProcessDelay = DEFAULT_IMAGE_PROCESS_DELAY;
		mContAutoFocusSupported = false;

		mPreferredAspectRatio = AspectRatio.ANY;
	}

	// The preview and capture starts here
	public void startPreview() 
	{
		mIsWorking = true;

		// The camera is opened in surfaceCreated, which runs once the view becomes visible and its
		// surface exists.
		if (mSurfaceView.getVisibility() != View.VISIBLE) 
		{
			mSurfaceView.setVisibility(View.VISIBLE);
		}
	}

	//The preview and capture stops here
	public void stopPreview() 
	{
		if (!mIsWorking) 
			return;

		// Hiding the view destroys its surface, which triggers surfaceDestroyed and the actual
		// teardown.
		mSurfaceView.setVisibility(View.GONE);
	}

	// Obtains the most optimal image and capture preview size according the predominant factors in which we are
	// interested.
	// Explicit forced size, or
	// Match the Picture size with the same one chosen by preview, or
	// Match preview and picture aspect ratios, or
	// Match preview. 
	@SuppressLint("InlinedApi")
	private LeadSize getOptimalPreviewSize(List<Camera.Size> sizes, LeadSize preferredSize, LeadSize pictureSize) 
	{ 
		if (mForcePreviewSize != null && !mForcePreviewSize.isEmpty())
			return mForcePreviewSize;

		if (pictureSize != null)
		{
			// Favor the same identical picture size chosen
			for (Camera.Size size : sizes) 
			{
				// A preview size equal to the picture size wins outright, so preview and capture
				// frames match exactly.
				if (size.width ==  pictureSize.getWidth() && size.height ==  pictureSize.getHeight())
				{
					return pictureSize;
				}
			}

			double pictureRatio = (double)pictureSize.getWidth() / pictureSize.getHeight();

			// Favor available resolutions with the same picture aspect ratio
			ArrayList<Camera.Size> matchedRatio = new ArrayList<Camera.Size>();
			for (Camera.Size size : sizes) 
			{
				double supportedSizeRatio = (double) size.width / size.height;

				// Exact double comparison: 1920x1080 and 1280x720 both give 1.777..., but sizes
				// whose ratios round differently fail to match.
				if (supportedSizeRatio == pictureRatio)
				{ 
					matchedRatio.add(size);
				}
			}

			if (matchedRatio.size() > 0)
			{
				// Among sizes with the picture's ratio, the largest area wins; a tie keeps the
				// first one seen.
				int maxArea = Integer.MIN_VALUE;
				Camera.Size maxSize = null;
				for (Camera.Size size : matchedRatio)
				{
					if (size.width * size.height > maxArea)
					{
						maxArea = size.width * size.height;
						maxSize = size;
					}
				}

				if (maxSize != null) 
				{
					return LeadSize.create(maxSize.width, maxSize.height);
				}
			}
		}

		// Obtain the optimal preview size by choosing the most similar aspect ratio
		return getOptimalSize(sizes, preferredSize);
	}

	@SuppressLint("InlinedApi")
	private LeadSize getOptimalSize(List<Camera.Size> sizes, LeadSize preferredSize) 
	{ 
		// A forced size also overrides the picture size when this is called from init.
		if (mForcePreviewSize != null && !mForcePreviewSize.isEmpty())
			return mForcePreviewSize;

		// Starts by excluding sizes under 2100000 pixels and relaxes by 300000 per retry: 2100000,
		// 1800000, ... 0.
		return getOptimalSizeAux(sizes, preferredSize, 2100000, 300000);
	}

	// Recursive algorithm to choose the most optimal image capture dimensions for the specified preferred size (selected
	// dimensions should not be less than 2100000 pixels optimally, although that is not guaranteed).
	@Nullable 
	private LeadSize getOptimalSizeAux(List<Camera.Size> sizes, LeadSize preferredSize, int lowerLimit, int increment) 
	{
		// With ANY the target is the surface's own ratio, e.g. 1080x1920 gives 0.5625; otherwise
		// the enum value, which is always the landscape ratio.
		double targetRatio = mPreferredAspectRatio == AspectRatio.ANY ? 
		                     (double) preferredSize.getWidth() / preferredSize.getHeight() :
		                     mPreferredAspectRatio.getValue();

		double minDiff = Double.MAX_VALUE;
		LeadSize optimalSize = null;
		
		int minArea = Integer.MIN_VALUE;

		ArrayList<Camera.Size> closestSizes = new ArrayList<Camera.Size>();

		for(int i = 0; i < sizes.size(); i++)
		{
			Camera.Size size = sizes.get(i);
			if(size.width * size.height < lowerLimit)
			{
				continue;
			}
			double ratio = (double) size.width / size.height;
			double ratioDiff = Math.abs(targetRatio - ratio);
			// closestSizes keeps every size tied for the smallest ratio difference; a strictly closer
			// ratio discards the earlier ties.
			if (ratioDiff > minDiff)
			{
				continue;
			}
			else if(ratioDiff < minDiff)
			{
				closestSizes.clear();
			}

			closestSizes.add(size);
			minDiff = ratioDiff;
		}

		// Takes the last of the sizes with the closest aspect ratio
		for (Camera.Size size : closestSizes) 
		{
			// minArea is never updated, so every candidate passes and the last entry in closestSizes
			// is chosen.
			if (size.width * size.height > minArea) 
			{
				optimalSize = new LeadSize(size.width, size.height);
			}
		}

		// Retries only when nothing met the pixel floor; at lowerLimit 0 every size qualifies, so
		// a null result means the list was empty.
		if(optimalSize == null)
		{
			//Try again with a lower limit
			if(lowerLimit - increment >= 0)
			{
				return getOptimalSizeAux(sizes, preferredSize, lowerLimit - increment, increment);
			}
		}

		return optimalSize;                
	}

	// Initializes the current camera
	private void init(LeadSize surfaceDimensions) 
	{
		// Camera initialization
		try 
		{
			Camera.Parameters cameraParams = mCamera.getParameters();   

			//obtains the most optimal preview size (it should not be smaller than 2100000 for our purposes)
			//and gets the maximum picture size matching the obtained aspect preview ratio.
			LeadSize picSize = null;
			// Each parameter group has its own try so a failure in one still lets the others be
			// applied by setParameters.
			try 
			{
				picSize = getOptimalSize(cameraParams.getSupportedPictureSizes(), surfaceDimensions);
				cameraParams.setPictureSize(picSize.getWidth(), picSize.getHeight());
			}
			catch(Exception ex) 
			{
				Log.w("SetPreviewSize", ex.getMessage());
			}

			try 
			{
				// Uses the picture size chosen above (null if that failed) so the preview tries to
				// match the capture.
				LeadSize previewSize = getOptimalPreviewSize(cameraParams.getSupportedPreviewSizes(), surfaceDimensions, picSize);
				cameraParams.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());            

				if (mRepairSurfaceAspectRatio) 
				{
					calculateSurfaceAspectRatio(previewSize);
				}

				// Reads the format back from the camera because cameraParams has not yet been
				// applied.
				mPreviewFrameListener.onStartCapture(
					mCamera.getParameters().getPreviewFormat(), 
					new LeadSize(mSurfaceView.getMeasuredWidth(), mSurfaceView.getMeasuredHeight()),
					previewSize);
			} 
			catch (Exception ex)
			{
				Log.w("SetPreviewSize", ex.getMessage());
			}

			try 
			{
				// Obtain the focus mode (if contAutoFocusSupported is false, auto focus is requested periodically)
				mContAutoFocusSupported = false;
				List<String> paramsFocusModes = cameraParams.getSupportedFocusModes();

				// Continuous-picture focus needs API 14; continuous-video is the fallback, and
				// without either periodic autoFocus is used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && paramsFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) 
				{
					cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					mContAutoFocusSupported = true;
				}
				else if (paramsFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) 
				{
					cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					mContAutoFocusSupported = true;
				}
			}
			catch (Exception ex) 
			{
				Log.w("SetFocusMode", ex.getMessage());
			}
			
			mCamera.setParameters(cameraParams);
		} 
		catch (Exception ex) 
		{
			Log.w("SetParameters", ex.getMessage());
		}        
	}

	// Continue the capture of frames for processing
	public void continueCapture() 
	{
		if (!mIsWorking || mCamera == null) 
			return;

		startCapture();
	}

	// Asynchronously start capturing (auto focusing every 2 seconds if continuous focus is not supported)
	private void startCapture() 
	{
		// A one-shot callback delivers a single frame; the next one is requested only after the
		// listener returns true and mProcessDelay has passed.
		mCamera.setOneShotPreviewCallback(new PreviewCallback() 
		{            
			@Override
			public void onPreviewFrame(final byte[] data, final Camera camera) 
			{
				if (!mIsWorking || mCamera == null) 
					return;

				try 
				{                    
					// Keeps this callback so it can be registered again for the next frame.
					final PreviewCallback previewCallBack = this;
					Camera.Parameters parameters = camera.getParameters();
					Size size = parameters.getPreviewSize();

					if (mPreviewFrameListener.onPreviewFrameData(data, new LeadSize(size.width, size.height), parameters.getPreviewFormat())) 
					{
						// Asynchronously perform a new capture after the process delay, on the main
						// thread, where the camera is also released
						mSurfaceView.postDelayed(new Runnable() 
						{
							@Override
							public void run() 
							{
								// Stops the loop once the preview stopped or the camera was
								// released while waiting.
								if (!mIsWorking || mCamera == null) 
									return;

								mCamera.setOneShotPreviewCallback(previewCallBack);
							}
						}, mProcessDelay);
					}
				}
				catch (Exception ex) 
				{
					onError(ex);
				}
			}            
		});

		if (!mContAutoFocusSupported)
		{
			mCamera.autoFocus(new AutoFocusCallback() 
			{
				@Override
				public void onAutoFocus(boolean success, Camera camera) 
				{
					// Every focus result, successful or not, schedules another autoFocus
					// DEFAULT_AUTO_FOCUS_DELAY ms later.
					final AutoFocusCallback autoFocusCallback = this;

					mSurfaceView.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							if (!mIsWorking || mCamera == null) 
								return;

							mCamera.autoFocus(autoFocusCallback);
						}
					}, DEFAULT_AUTO_FOCUS_DELAY);
				}
			});
		}	        	
	}

	// Camera creation
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		// Opens a camera only after startPreview and only once; a second surfaceCreated does
		// nothing.
		if (!mIsWorking || mCamera != null) 
			return;

		try 
		{
			mCameraId = 0;
			mCamera = Camera.open();

			// Camera.open() returns null when no back camera exists; the last camera index is then
			// tried.
			if (mCamera == null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				mCameraId = Camera.getNumberOfCameras() - 1;
				mCamera = Camera.open(mCameraId);
			}

			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCanResize = true;
		}
		catch (Exception ex) 
		{
			onError(ex);
		}        
	}

	// This method is called whenever the surface changes (e.g. after a rotation of the device).
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		if (mCamera == null) 
			return;

		// Parameters, orientation and preview are redone on every surface change, e.g. after
		// rotation; the preview is stopped first, since a running one takes no new preview size.
		mCamera.stopPreview();
		init(new LeadSize(width, height));
		mOrientation = getDisplayOrientation(mSurfaceView.getContext(), mCameraId);
		mCamera.setDisplayOrientation(mOrientation);
		mCamera.startPreview();

		startCapture();
	}

	// The camera and capture stops here.
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		if (!mIsWorking || mCamera == null) 
			return;
		
		// Clearing the flags first makes pending captures and callbacks stop before the camera is
		// released.
		mCanResize = false;
		mIsWorking = false;

		// The camera is released only if the listener agrees; otherwise the caller must call
		// stopCamera.
		if (mPreviewFrameListener.onStopCapture())
		{
			stopCamera();
		}
	}

	// Notifies the listener of an exception.
	private void onError(Exception ex) 
	{
		mPreviewFrameListener.onPreviewError(ex);
	}

	// Stops and releases the camera
	public void stopCamera() 
	{
		try 
		{
			mCamera.cancelAutoFocus();
			mCamera.stopPreview();
			mCamera.release();
		}
		catch (Exception e) 
		{
			throw new RuntimeException(e);
		}
		finally 
		{
			// mCamera is cleared even if release throws, so cameraReleased reports true
			// afterwards.
			mCamera = null;
		}
	}

	// Sets the preferred aspect ratio (the one optimally intended to be chosen by the camera)
	public void setPreferredAspectRatio(AspectRatio aspectRatio) 
	{
		mPreferredAspectRatio = aspectRatio;
	}

	// Gets the preferred aspect ratio
	public AspectRatio getPreferredAspectRatio() 
	{
		return mPreferredAspectRatio;
	}

	public void setRepairSurfaceAspectRatio(boolean value, ViewGroup surfaceParent) 
	{
		// The listener of an earlier call is removed, so only the latest setting reacts.
		if (mLayoutChangeListener != null)
			mSurfaceParent.removeOnLayoutChangeListener(mLayoutChangeListener);
		mLayoutChangeListener = null;
		mRepairSurfaceAspectRatio = value;

		if (mRepairSurfaceAspectRatio) 
		{
			mSurfaceParent = surfaceParent;
		}

		// Layout listeners need API 11; when true, parent size changes re-run init and restart the
		// preview.
		if(mRepairSurfaceAspectRatio && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			mLayoutChangeListener = new View.OnLayoutChangeListener()
			{
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) 
				{
					// Only reacts while a camera is open, between surfaceCreated and
					// surfaceDestroyed.
					if(mCanResize == false)
					{
						return;
					}
					
					if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
					{
						mCamera.stopPreview();
						init(new LeadSize(right - left, bottom - top));
						mOrientation = getDisplayOrientation(mSurfaceView.getContext(), mCameraId);
						mCamera.setDisplayOrientation(mOrientation);
						mCamera.startPreview();

						startCapture();
					}
				}
			};
			surfaceParent.addOnLayoutChangeListener(mLayoutChangeListener);
		}
		
	}

	public boolean getRepairSurfaceAspectRatio() 
	{
		return mRepairSurfaceAspectRatio;
	}

	public ViewGroup.LayoutParams getRepairedAspectRatioLayoutParams() 
	{
		return mRepairedAspectRatioLayoutParams;
	}

	private void calculateSurfaceAspectRatio(LeadSize previewSize) 
	{
		if (mSurfaceParent == null || mSurfaceView == null) 
			return;

		boolean rotated = false;
		int rotation = getDisplayOrientation(mSurfaceView.getContext(), mCameraId);

		switch (rotation)
		{
			case 90:
			case 270:
				rotated = true;
				break;
		}

		// At 90 or 270 degrees the preview is shown sideways, so its ratio is inverted: 1280x720
		// gives 0.5625.
		double targetRatio = rotated ? 
		                     (double) previewSize.getHeight() / previewSize.getWidth() : 
		                     (double) previewSize.getWidth() / previewSize.getHeight();

		double surfaceContainerRatio = (double)mSurfaceParent.getWidth() / mSurfaceParent.getHeight();

		ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();

		// Fits the preview ratio inside the parent: a wider preview fills the width, otherwise the
		// height. Parent 1000x1000 with ratio 0.5625 gives 562x1000.
		if (targetRatio > surfaceContainerRatio) 
		{
			layoutParams.width = mSurfaceParent.getWidth();
			layoutParams.height = (int)(layoutParams.width / targetRatio);
		}
		else 
		{
			layoutParams.height = mSurfaceParent.getHeight();
			layoutParams.width = (int)(layoutParams.height * targetRatio);
		}

		mRepairedAspectRatioLayoutParams = layoutParams;
		mSurfaceView.setLayoutParams(mRepairedAspectRatioLayoutParams);
	}

	public int getPreviewBufferRotation() 
	{
		String currDevice = Build.MODEL.toLowerCase();

		boolean isPortrait = mPreferredAspectRatio == AspectRatio.THREE_BY_FOUR || 
		                     mPreferredAspectRatio == AspectRatio.NINE_BY_SIXTEEN;

		// The preview buffer of some Nexus devices needs an extra rotation
		if (currDevice.contains("nexus 5x") || currDevice.contains("nexus 6"))
		{
			// Portrait preferences need -90 degrees on these devices, landscape needs 180.
			return isPortrait ? -90 : 180;
		}

		return 0;
	}

	// Obtains the display orientation
	private static int getDisplayOrientation(Context ctx, int cameraId) 
	{
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		int degrees = 0;
		switch (rotation) 
		{
			case Surface.ROTATION_0: 
				degrees = 0; 
				break;
			case Surface.ROTATION_90: 
				degrees = 90; 
				break;
			case Surface.ROTATION_180: 
				degrees = 180; 
				break;
			case Surface.ROTATION_270: 
				degrees = 270; 
				break;
		}
		
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			// Front cameras are mirrored: sensor 270 at screen rotation 90 gives (360 - 0) % 360 =
			// 0.
			degrees = (info.orientation + degrees) % 360;
			degrees = (360 - degrees) % 360;  // compensate the mirror
		}
		else // back-facing
		{
			// Back camera: sensor 90 at screen rotation 90 gives 0, at rotation 0 gives 90.
			degrees = (info.orientation - degrees + 360) % 360;
		}
		
		return degrees;
	}

	// Converts the byte array obtained by a preview frame into a RasterImage
	public static RasterImage convertPreviewBuffer(byte[] data, LeadSize previewSize, int flipAngle) 
	{
		// Preview data is taken as NV21 and converted to a 24-bit image; flipAngle is not used.
		return RasterImage.createFromYUVData(data, 
												0, 
												data.length, 
												RasterYUVFormat.NV21, 
												previewSize.getWidth(), 
												previewSize.getHeight(), 
												24);
	}

	// Updates the value of an existing RasterImage with the YUV data of a preview frame
	public static void updatePreviewBuffer(RasterImage imgToUpdate, byte[] data, int flipAngle) 
	{
		imgToUpdate.setYUVData(data, 
								0, 
								data.length, 
								RasterYUVFormat.NV21);
	}

	
	//Contains aspect ratios that can be selected by the camera when opened. 
	public enum AspectRatio 
	{
		/**
		 * Portrait entries share the landscape value, so forValue returns only one enum constant
		 * per ratio.
		 */
		SIXTEEN_BY_NINE(16d / 9),
		NINE_BY_SIXTEEN(16d / 9),
		FOUR_BY_THREE(4d / 3),
		THREE_BY_FOUR(4d / 3),
		SQUARE(1d),
		ANY(-1d);

		private double mValue;
		private static Map<Double, AspectRatio> mMappings;

		private static Map<Double, AspectRatio> getMappings() 
		{
			// The map is created lazily because enum constructors run before static field
			// initializers.
			if (mMappings == null) 
			{
				synchronized (AspectRatio.class) 
				{
					if (mMappings == null) 
					{
						mMappings = new HashMap<Double, AspectRatio>();
					}
				}
			}
			return mMappings;
		}

		private AspectRatio(double value) 
		{
			mValue = value;
			getMappings().put(value, this);
		}

		public double getValue() 
		{
			return mValue;
		}

		public static AspectRatio forValue(double value) 
		{
			return getMappings().get(value);
		}
	}
}
