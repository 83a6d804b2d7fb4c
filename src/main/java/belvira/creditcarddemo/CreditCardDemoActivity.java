/*
 * Streams camera preview frames into a credit card scanner and reports the card it reads. onCreate
 * loads the native libraries, sets the license and wires the camera view, tap flag and scanner
 * together; onResume starts the camera once the device has one and permission is held. Each
 * preview frame redraws the guide rectangle, is scanned, and drives the overlay's edge indicators.
 * When a number is found with an expiry date, or the user taps while a number is held, the scanner
 * is reset, the camera stops and a dialog shows the result; dismissing it restarts the camera.
 */
package belvira.creditcarddemo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import belvira.LTLibrary;
import belvira.LeadRect;
import belvira.LeadSize;
import belvira.Platform;
import belvira.RasterYUVFormat;
import belvira.YUVImage;
import belvira.camera.CameraView;
import belvira.creditcards.CreditCard;
import belvira.creditcards.CreditCardScanner;
import belvira.creditcards.DetectionInfo;
import belvira.creditcards.Frame;
import belvira.creditcards.FrameOrientation;
import belvira.creditcards.ImageFormat;
import belvira.creditcards.ScanFrameStatus;
import belvira.demos.DeviceUtils;
import belvira.demos.Messager;
import belvira.demos.Support;
import belvira.demos.Utils;

/** 
 * Credit Card Scanner sample.
 */

public class CreditCardDemoActivity extends AppCompatActivity 
{
	/**
	 * Multiplies the guide rectangle's height to give its width in onPreviewFrame.
	 */
	private static final double CARD_RATIO = 1.5851851851851853;
	private CameraView mCameraView;
	private Context mContext;
	private AppCompatActivity mActivity;
	/**
	 * Set by a tap on the camera view; it lets a card be reported without an expiry date, and is
	 * cleared whenever a frame has no number or a card is reported.
	 */
	private boolean mScreenTapped;
	private GuideView mOverlayView;
	private CreditCardScanner mScanner;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;

		// Keep the screen always on
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Hide the status bar
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    setContentView(R.layout.main);
		
		// Nothing below runs if the native libraries fail to load; the error dialog finishes the
		// activity when dismissed.
		if (!loadLibs())
			return;
		
		// Set the SDK license
		Support.setLicense(this, R.raw.all, "YOUR_DEVELOPER_KEY");
		// An expired kernel ends setup here and finishes the activity when the message is
		// dismissed, so the views and scanner are never set up.
		if (Support.isKernelExpired()) 
		{
			Messager.showKernelExpiredMessage(this, new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					finish();
				}
			});
			return;
		}
		
		mOverlayView = (GuideView)findViewById(R.id.guideview);
			
		mScreenTapped = false;
		
		mCameraView = (CameraView)findViewById(R.id.cameraView);
		
		mCameraView.setOnClickListener(new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				mScreenTapped = true;
			}
		});
		
		mCameraView.addCallback(mCallback);
		
		// The camera is not started here; onResume starts it once the permission check passes.
		mScanner = new CreditCardScanner();
	}

	private boolean loadLibs()
	{
		try 
		{			
			// Set the location of the native libraries
			Platform.setLibPath(Utils.getSharedLibsPath(this));
			
			// Load the libraries
			Platform.loadLibrary(LTLibrary.BELVIRA);
			Platform.loadLibrary(LTLibrary.CREDIT_CARDS);			
		} 
		catch (Exception e) 
		{
			Messager.showErrorLoadingLibsMessage(this, e.getMessage(), new DialogInterface.OnDismissListener() 
			{							
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					finish();
				}
			});
			return false;				
		}
		return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) 
	{
	    // An empty grantResults array leaves allGranted true.
	    boolean allGranted = true;
	    for (int result : grantResults) 
	    {
	    	if (result == PackageManager.PERMISSION_DENIED)
	    	{
	    		allGranted = false;
	    		break;
	    	}
	    }
	    if(allGranted)
	    {
			// Only the request code used by onResume and onAbout for the camera check starts
			// scanning.
			if (requestCode == IMAGE_LIVE_CAPTURE)
			{
				startAutoScan();
			}
	    }
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private static final int IMAGE_LIVE_CAPTURE = 1;
	
	private CameraView.Callback mCallback = new CameraView.Callback()
	{
		@Override
		public void onCameraClosed(CameraView cameraView) 
		{ 
		}	

		@Override
		public void onCameraOpened(CameraView cameraView) 
		{ 
		}	

		@Override
		public void onPictureTaken(CameraView cameraView, byte[] data) 
		{ 
		}	
		
		@Override
		public void onPreviewFrame(CameraView cameraView, LeadSize size, YUVImage yuvImage, int previewBuffer) 
        {        	
			yuvImage.makeIndirect();
        	
			// The preview is cropped sideways when it is wider than the view. For example, a
			// 1920x1080 frame in a 1440x1080 view gives viewRatio 1.333 and a visible width of
			// 1440, so shiftRight is (1920 - 1440) / 2 = 240.
			float previewRatio = (float) cameraView.getAspectRatio().getX() / cameraView.getAspectRatio().getY();
	        float viewRatio = (float) cameraView.getWidth() / cameraView.getHeight();
	        
	        int shiftRight = 0;
	        if (previewRatio > viewRatio) 
	        {
	            int visibleWidth = (int) (viewRatio * yuvImage.getHeight());
	            shiftRight = (yuvImage.getWidth() - visibleWidth) / 2;
	        }
	        
            // Rescales the shift from YUV image pixels to the units of size; with size equal to
            // the image size, 240 stays 240.
            shiftRight = (int) ((float) size.getWidth() / yuvImage.getWidth() * shiftRight);
	        
            // The guide is two thirds of the view height, e.g. 720 for a 1080 view. When size
            // matches the image, the size and image ratios cancel and the width is CARD_RATIO
            // times 720, centred horizontally and then moved right by shiftRight.
            double rectHeight = cameraView.getHeight() * 4.0 / 6.0;
            double rectWidth = (((double)size.getWidth() / size.getHeight()) * CARD_RATIO) * ((double)yuvImage.getHeight() / yuvImage.getWidth()) * rectHeight;
            LeadRect previewRect = new LeadRect((int) ((cameraView.getWidth() - rectWidth) / 2.0) + shiftRight, (int) ((cameraView.getHeight() - rectHeight) / 2.0), (int) rectWidth, (int) rectHeight);
            mOverlayView.updateArea(previewRect);
            mOverlayView.invalidate();
            
            
            // foundEdges collects GuideView alignment bits for each detected card edge; foundNum
            // counts them, so 4 means all edges were found.
            int foundEdges = 0;
            int foundNum = 0;
        	try
        	{   
        		Frame frame = frameFromYUVImage(yuvImage);
        		DetectionInfo info = mScanner.scanFrame(frame);    
        		
        		if (info.isLeftEdgeFound())
        		{
        			foundEdges |= GuideView.ALIGNMENT_LEFT;
            		foundNum++;
        		}
        		if (info.isRightEdgeFound())
        		{
        			foundEdges |= GuideView.ALIGNMENT_RIGHT;
            		foundNum++;
        		}
        		if (info.isTopEdgeFound())
        		{
        			foundEdges |= GuideView.ALIGNMENT_TOP;
            		foundNum++;
        		}
        		if (info.isBottomEdgeFound())
        		{
        			foundEdges |= GuideView.ALIGNMENT_BOTTOM;
            		foundNum++;
        		}
        		
        		if (info.getStatus() == ScanFrameStatus.NUMBERS_FOUND)
        		{
        			CreditCard creditCard = new CreditCard(info);
        			// A month or year of 0 counts as not read.
        			boolean expiryRead = creditCard.getExpiryMonth() != 0 && creditCard.getExpiryYear() != 0;
        			if (expiryRead || mScreenTapped)
        			{ 				
        				if (expiryRead)
        				{
        					
            				final String msg = getString(R.string.card_number, insertSpacesIntoCreditCardNumber(creditCard.getCardNumber(), info)) + " " + creditCard.getExpiryMonth() + "/" + creditCard.getExpiryYear();
                			// The scanner is reset and the camera stopped before the dialog, so no
                			// further frames are scanned until the dismiss listener restarts the
                			// camera.
                			mScanner.reset();
                			mScreenTapped = false;
                			mCameraView.stop();
                			
                			new AlertDialog.Builder(mContext)
                        		.setTitle(R.string.card_found)
                        		.setMessage(msg)
                        		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
                        		{ 
					                @Override 
					                public void onClick(DialogInterface dialog, int which) 
					                {
					                	dialog.dismiss();
					                }
					            }) 
					            .setNegativeButton(R.string.privacy_policy, new DialogInterface.OnClickListener() 
					            { 
					                @Override 
					                public void onClick(DialogInterface dialog, int which) 
					                {
					                	Support.showPrivacyPolicy(mContext);
					                }
					            })
					            .setOnDismissListener(new DialogInterface.OnDismissListener()
					            {
									@Override
									public void onDismiss(DialogInterface dialog) 
									{
										mCameraView.start();
									}
					            })
					            .create()
					            .show();
        				}
        				else
        				{
            				// Same as the branch above, but reached only by a tap, so the expiry
            				// is shown as N/A.
            				final String msg = getString(R.string.card_number, insertSpacesIntoCreditCardNumber(creditCard.getCardNumber(), info)) + " N/A";
                			mScanner.reset();
                			mScreenTapped = false;
                			mCameraView.stop();
                			new AlertDialog.Builder(mContext)
                        		.setTitle(R.string.card_found)
                        		.setMessage(msg)
                        		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
                        		{ 
					                @Override 
					                public void onClick(DialogInterface dialog, int which) 
					                {
					                	dialog.dismiss();
					                }
					            }) 
					            .setNegativeButton(R.string.privacy_policy, new DialogInterface.OnClickListener()
					            { 
					                @Override 
					                public void onClick(DialogInterface dialog, int which) 
					                {
					                	Support.showPrivacyPolicy(mContext);
					                }
					            })
					            .setOnDismissListener(new DialogInterface.OnDismissListener()
					            {
									@Override
									public void onDismiss(DialogInterface dialog) 
									{
										mCameraView.start();
									}
					            })
					            .create()
					            .show();
        				}
        			}
        			else
        			{
        				// We have the number, but the date is missing, wait until the user taps the screen
        				mOverlayView.updateView(foundEdges, foundNum == 4, true);
        			}
        		}
        		else
        		{
        			// The tap is cleared here, so a tap only counts if it comes while a number is
        			// held.
        			mOverlayView.updateView(foundEdges, foundNum == 4, false);
        			mScreenTapped = false;
        		}
        	} 
        	catch (Exception e) 
        	{
				// Any scan failure stops the camera and shows the message; the camera is not
				// restarted from here.
				mCameraView.stop();
				Messager.showError(mActivity, e.getMessage(), getString(R.string.err_error));
			}
        }
	};
    
    private void startAutoScan()
    {
		if (mCameraView != null)
			mCameraView.start();
    }
    
    private void stopAutoScan()
    {
		mCameraView.stop();
    }
    
    @Override
	protected void onResume() 
	{
		super.onResume();
		// Scanning starts only when the device has a camera and the permission check passes with
		// the IMAGE_LIVE_CAPTURE request code.
		if(DeviceUtils.hasCamera(this))
		{
			if (DeviceUtils.checkCameraPermission(this, IMAGE_LIVE_CAPTURE))
			{
				startAutoScan();
			}
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Stops only a camera that is open.
		if (mCameraView != null && mCameraView.isCameraOpened())
			stopAutoScan();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
        if (mScanner != null)
        {
        	// The scanner is disposed and dropped once the activity is destroyed.
        	mScanner.dispose();
        	mScanner = null;
        }
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		stopAutoScan();		
	}

	public void onAbout(View v)
	{
		// Scanning pauses while the about dialog is shown and resumes on dismissal, under the same
		// camera and permission checks as onResume.
		stopAutoScan();
		Messager.showAboutDialog(this, getString(R.string.app_name), new DialogInterface.OnDismissListener() 
		{			
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				if(DeviceUtils.hasCamera(CreditCardDemoActivity.this))
				{
					if (DeviceUtils.checkCameraPermission(CreditCardDemoActivity.this, IMAGE_LIVE_CAPTURE))
					{
						startAutoScan();
					}
				}
			}
		});		
	}
	
    private static String insertSpacesIntoCreditCardNumber(String number, DetectionInfo detectionInfo)
    {
    	StringBuilder sb = new StringBuilder(number);
    	
    	int[] xOffsetArray = detectionInfo.getXOffsets();
        // Without character x offsets, spaces go every four characters from the right. For 16
        // digits the inserts are at 16, 12, 8 and 4; going right to left keeps later indexes
        // valid, giving "1234 5678 9012 3456 " with a trailing space.
        if (xOffsetArray  == null || detectionInfo.getXOffsetsCount() <= 0)
        {
            int length = number.length();
            int interval = 4;

            for (int i = 0; i < 4; i++)
            {
                int nindex = length - 1 - i * interval + 1;
                sb.insert(nindex, " ");
            }
        }
        else
        {
        	// Each interval is the horizontal gap between neighbouring characters, and diffTotal
        	// sums them for the average.
        	int[] intervals = new int[detectionInfo.getXOffsetsCount()-1];
        	int diffTotal = 0;
            for (int i = 0; i < detectionInfo.getXOffsetsCount()-1; i++)
            {
            	intervals[i] = (detectionInfo.getXOffsets()[i+1]-detectionInfo.getXOffsets()[i]);
            	diffTotal += intervals[i];
            }
            
            // A gap wider than the integer average marks a group break. For offsets 0, 10, 20, 30,
            // 50, 60 the gaps are 10, 10, 10, 20, 10 with average 12, so only gap 3 qualifies.
            int avgDiff = diffTotal/intervals.length;
            
            int count = 0;
      		for (int i = 0; i < intervals.length; i++)
      			if (intervals[i] > avgDiff)
      			{
                    // Gap i follows character i, so the space goes at i + 1, moved by count for
                    // the spaces already inserted; in the example above it lands at 4.
                    sb.insert(i + count + 1, " ");
                    count++;
      			}
        }

        return sb.toString();
    }
    
	private Frame frameFromYUVImage(YUVImage img)
	{
		if (img.isDirect())
			img.makeIndirect();

		// Only NV21 images become a Frame, described to the scanner as YUV420 in LANDSCAPE_LEFT
		// orientation with the first plane's data; any other format returns null.
		if (img.getFormat() == RasterYUVFormat.NV21)
		{
			Frame frame = new Frame();

			frame.setWidth(img.getWidth());
			frame.setHeight(img.getHeight());
			frame.setImageFormat(ImageFormat.YUV420);
			frame.setOrientation(FrameOrientation.LANDSCAPE_LEFT);
			frame.setImageData(img.getPlanes()[0].getData());

			return frame;
		}
		else
			return null;
	}

}
