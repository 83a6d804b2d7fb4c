package belvira.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import java.util.ArrayList;

import belvira.AsyncCompletedEvent;
import belvira.AsyncLoadCompletedListener;
import belvira.LeadEvent;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageChangedEvent;
import belvira.RasterImageChangedFlags;
import belvira.RasterImageChangedListener;
import belvira.RasterPaintSizeMode;
import belvira.converters.ConvertFromImageData;
import belvira.converters.ConvertFromImageOptions;
import belvira.converters.ConvertToImageData;
import belvira.converters.ConvertToImageOptions;
import belvira.converters.RasterImageConverter;

/**
 * RasterImageViewer inherits from {@link ImageViewer} and binds to the built-in {@link RasterImage} class.
 */
public class RasterImageViewer extends ImageViewer
{
	/**
	 * Constructs a new {@link RasterImageViewer} with the specified {@link Context}.
	 *
	 * @param context The {@link Context} of this {@link android.view.View} 
	 */
	public RasterImageViewer(Context context) 
	{
		super(context);
		// Runs after the base constructor so the bitmap the base view already holds can be wrapped
		// as a RasterImage here.
		initialize();
	}

	/**
	 * Constructs a new {@link RasterImageViewer} with the specified {@link Context}, and XML based attributes.
	 *
	 * @param context The {@link Context} of this {@link android.view.View}.
	 * @param attrs The attributes specified in the XML for this {@link android.view.View}.
	 */
	public RasterImageViewer(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize();
	}

	/**
	 * Constructs a new {@link RasterImageViewer} with the specified {@link Context}, XML based attributes, and a default style.
	 *
	 * @param context The {@link Context} of this {@link android.view.View}.
	 * @param attrs The attributes specified in the XML for this {@link android.view.View}.
	 * @param defStyle The default style for this {@link android.view.View}.
	 * @see android.view.View#View(Context, AttributeSet, int)
	 */
	public RasterImageViewer(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
	 * The maximum {@link RasterImage} conversion width. Once a {@link RasterImage} is set this is the maximum width in pixels it will be converted to.
	 */
	public void setMaximumImageConversionWidth(int width)
	{
		int oldValue = convertToData.getMaximumWidth();
		if (oldValue != width)
		{
			convertToData.setMaximumWidth(width);
			onPropertyChanged(maxWidthProperty, oldValue, width);
		}
	}

	/**
	 * The maximum {@link RasterImage} conversion width. Once a {@link RasterImage} is set this is the maximum width in pixels it will be converted to.
	 */
	public int getMaximumImageConversionWidth()
	{
		return convertToData.getMaximumWidth();
	}
	
	/**
	 * The maximum {@link RasterImage} conversion height. Once a {@link RasterImage} is set this is the maximum height in pixels it will be converted to.
	 */
	public void setMaximumImageConversionHeight(int height)
	{
		int oldValue = convertToData.getMaximumHeight();
		if (oldValue != height)
		{
			convertToData.setMaximumHeight(height);
			onPropertyChanged(maxHeightProperty, oldValue, height);
		}
	}

	/**
	 * The maximum {@link RasterImage} conversion height. Once a {@link RasterImage} is set this is the maximum height in pixels it will be converted to.
	 */
	public int getMaximumImageConversionHeight() 
	{
		return convertToData.getMaximumHeight();
	}
	
	/**
	 * Gets a value indicating if {@link RasterImage} instances should automatically 
	 * be disposed when they are replaced in this control.
	 * 
	 * @return <code>true</code> if RasterImage instances should automatically be disposed.
	 */
	public boolean getAutoFreeImages() 
	{
		return autoFreeImages;
	}

	/**
	 * Sets a value indicating if the {@link RasterImage} instances should automatically 
	 * be disposed when they are replaced in this control.
	 * <br>The default value is <b>true.</b>
	 * 
	 * @param value <code>true</code> if {@link RasterImage} instances should automatically to be disposed.
	 */
	public void setAutoFreeImages(final boolean value)
	{
		if (autoFreeImages != value)
		{
			Boolean oldValue = autoFreeImages;
			autoFreeImages = value;
			onPropertyChanged(autoFreeImagesProperty, oldValue, autoFreeImages);
		}
	}

	/**
	 * Gets {@link ConvertToImageOptions} that control how a {@link RasterImage} is converted to the {@link #getImageBitmap()} property.
	 */
	public int getConvertToImageOptions() 
	{
		return convertToImageOptions;
	}

	/**
	 * Sets {@link ConvertToImageOptions} that control how a {@link RasterImage} is converted to the {@link #getImageBitmap()} property.
	 */
	public void setConvertToImageOptions(final int value)
	{
		if (convertToImageOptions != value)
		{
			Integer oldValue = convertToImageOptions;
			convertToImageOptions = value;
			onPropertyChanged(convertToOptionsProperty, oldValue, convertToImageOptions);
			convertToData.setOptions(convertToImageOptions);
		}
	}

	/**
	 * Gets {@link ConvertFromImageOptions} that control how the {@link #getImageBitmap()} property is converted to a {@link RasterImage}.
	 */
	public int getConvertFromImageOptions() 
	{
		return convertFromImageOptions;
	}

	/**
	 * Sets {@link ConvertFromImageOptions} that control how the {@link #getImageBitmap()} property is converted to a {@link RasterImage}.
	 */
	public void setConvertFromImageOptions(final int value)
	{
		if (convertFromImageOptions != value)
		{
			Integer oldValue = convertFromImageOptions;
			convertFromImageOptions = value;
			onPropertyChanged(convertFromOptionsProperty, oldValue, convertFromImageOptions);
			convertFromData.setOptions(convertFromImageOptions);
		}
	}
	
	/**
	 * Gets the current {@link RasterImage} of this {@link RasterImageViewer}.
	 */
	public RasterImage getImage() 
	{
		return image;
	}
	
	// Sets up the default conversion options and the listeners
	private void initialize()
	{
		autoFreeImages = true;
		convertFromImageOptions = ConvertFromImageOptions.NONE.getValue();
		convertToImageOptions = ConvertToImageOptions.NONE.getValue();
		
		convertFromData = new ConvertFromImageData();
		convertFromData.setOptions(convertFromImageOptions);
		
		convertToData = new ConvertToImageData();
		// Default conversion limit is 1500 by 1500 pixels with FIT sizing and no resampling, so a
		// larger image is shrunk to fit inside that box when shown.
		convertToData.setMaximumHeight(1500);
		convertToData.setMaximumWidth(1500);
		convertToData.setResample(false);
		convertToData.setSizeMode(RasterPaintSizeMode.FIT);
		convertToData.setOptions(convertToImageOptions);
		
		imageChangedListeners = new ArrayList<ImageChangedListener>();

		imageChangedListener = new RasterImageChangedListener()
		{
			@Override
			public void onImageChangedAlert(RasterImageChangedEvent event) 
			{
				handleImageChanged(event);
			}
		};

		loadCompletedListener = new AsyncLoadCompletedListener()
		{
			@Override
			public void onAsyncLoadCompleted(AsyncCompletedEvent e)
			{
				// Detach first so a later load completion on the same image cannot display it
				// twice.
				image.removeLoadCompletedListener(loadCompletedListener);
				displayImage(image);
			}
		};
		
		Bitmap bitmap = getImageBitmap();
		if (bitmap != null)
		{
			image = RasterImageConverter.convertFromBitmap(bitmap, convertFromData);
			image.addChangedListener(imageChangedListener);
		}		
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		int dpix = defaultDpiX;
		int dpiy = defaultDpiY;
		
		// Releases and, if AutoFreeImages is set, disposes the old image before the new bitmap
		// replaces it.
		releaseImage();
		
		try
		{
			if (bitmap == null || bitmap.isRecycled())
			{
				super.setImageBitmap(null);
			}
			else
			{
				super.setImageBitmap(bitmap);
				image = RasterImageConverter.convertFromBitmap(bitmap, convertFromData);
				image.addChangedListener(imageChangedListener);

				dpix = image.getXResolution();
				dpiy = image.getYResolution();

				// An image with no stored resolution reports 0, so 96 DPI is used instead to keep
				// the displayed scale sane.
				if (dpix == 0)
					dpix = defaultDpiX;
				
				if (dpiy == 0)
					dpiy = defaultDpiY;
			}
		}
		catch (Throwable t)
		{
			dpix = defaultDpiX;
			dpiy = defaultDpiY;
			image = null;
			super.setImageBitmap(null);
			throw RasterException.fromThrowable(t);
		}
		finally
		{
			setImageDpiX(dpix);
			setImageDpiY(dpiy);
		}
	}

	private void handleImageChanged(RasterImageChangedEvent e)
	{
		int changedFlags = e.getFlags();
		// A change event with no flags set does nothing.
		if (changedFlags == RasterImageChangedFlags.NONE)
			return;
		
		int oldValue = getNewImageResetOptions();
		try
		{
			// Reset options are cleared while the bitmap is swapped so a redraw of the same image
			// keeps the current zoom and scroll; the finally block restores the caller's setting.
			setNewImageResetOptions(ImageViewerNewImageResetOptions.NONE.getValue());
			
			if (image != null && !image.isDisposed())
			{
				Bitmap bitmap = null;

				super.setImageBitmap(null);

				// With LINK_IMAGE the bitmap shares the image's pixels, so it can be reused unless
				// the page changed, in which case a new bitmap has to be built.
				if ((convertToImageOptions & ConvertToImageOptions.LINK_IMAGE.getValue()) == ConvertToImageOptions.LINK_IMAGE.getValue())
				{
					if ((changedFlags & RasterImageChangedFlags.PAGE) != RasterImageChangedFlags.PAGE)
						bitmap = RasterImageConverter.getLinkedImage(image);
					else
						bitmap = RasterImageConverter.convertToBitmap(image, convertToImageOptions);
				}
				else
					bitmap = RasterImageConverter.convertToBitmap(image, convertToData);

				// Passes the full image size because the converted bitmap may have been scaled
				// down by the maximum conversion width and height.
				super.setImageBitmap(bitmap, new LeadSizeD(image.getImageWidth(), image.getImageHeight()));

				int x = image.getXResolution();
				int y = image.getYResolution();

				if (x == 0)
					x = defaultDpiX;

				if (y == 0)
					y = defaultDpiY;

				setImageDpiX(x);
				setImageDpiY(y);
			}
			else
			{
				super.setImageBitmap(null);
				setImageDpiX(defaultDpiX);
				setImageDpiY(defaultDpiY);
			}
		}
		finally
		{
			setNewImageResetOptions(oldValue);
		}
	}

	// Detaches the current image and disposes it when AutoFreeImages is set
	private void releaseImage()
	{
		if (image != null && !image.isDisposed())
		{
			image.removeChangedListener(imageChangedListener);
			if (this.getAutoFreeImages())
				image.dispose();
		}
		image = null;
	}

	/**
	 * Hooks the change listener before the image becomes current so no change event is missed.
	 * Passing null or a disposed image clears the view and sets 96 DPI.
	 */
	private void displayImage(RasterImage rasterImage)
	{
		if (rasterImage != null && !rasterImage.isDisposed())
			rasterImage.addChangedListener(imageChangedListener);
        
        Bitmap bitmap = null;
		int dpix = defaultDpiX;
		int dpiy = defaultDpiY;
        LeadSizeD imageSize = null;
		
		try
		{
			image = rasterImage;

			if (image != null && !image.isDisposed())
			{
				if ((convertToImageOptions & ConvertToImageOptions.LINK_IMAGE.getValue()) == ConvertToImageOptions.LINK_IMAGE.getValue())
					bitmap = RasterImageConverter.convertToBitmap(image, convertToImageOptions);
				else
					bitmap = RasterImageConverter.convertToBitmap(image, convertToData);

				imageSize = new LeadSizeD(image.getImageWidth(), image.getImageHeight());

				dpix = image.getXResolution();
				dpiy = image.getYResolution();

				if (dpix == 0)
					dpix = defaultDpiX;

				if (dpiy == 0)
					dpiy = defaultDpiY;
			}

			super.setImageBitmap(bitmap, imageSize);
			setImageDpiX(dpix);
			setImageDpiY(dpiy);
		}
		catch (Throwable t)
		{
			if (rasterImage != null)
				rasterImage.removeChangedListener(imageChangedListener);
			image = null;
			super.setImageBitmap(null);
			setImageDpiX(defaultDpiX);
			setImageDpiY(defaultDpiY);
			throw RasterException.fromThrowable(t);
		}
	}
	
	public void setImage(RasterImage rasterImage)
	{
		// Setting the same instance again does nothing, which stops the current image from being
		// disposed and then shown.
		if (image == rasterImage)
			return;

		releaseImage();

		if (rasterImage == null || rasterImage.isDisposed())
			displayImage(null);
		else
		{
			// An image that is still loading becomes the current image now and is shown from the
			// load completed listener.
			if (rasterImage.isLoading())
			{
				image = rasterImage;
				rasterImage.addLoadCompletedListener(loadCompletedListener);
			}
			else
				displayImage(rasterImage);
		}

		onImageChanged(LeadEvent.getEmpty(this));
	}
	
	public void updateImageFromBitmap()
	{
		int x = defaultDpiX;
		int y = defaultDpiY;
		
		Bitmap bitmap = getImageBitmap();
		if (bitmap == null || bitmap.isRecycled())
		{
			releaseImage();
			x = defaultDpiX;
			y = defaultDpiY;
		}
		else
		{
			// For a linked conversion the old image is released as usual, but the new one is not
			// given the change listener, and the DPI is not updated.
			if ((convertFromImageOptions & ConvertFromImageOptions.LINK_IMAGE.getValue()) == ConvertFromImageOptions.LINK_IMAGE.getValue())
			{
				// The resolution is left unchanged for a linked image
				releaseImage();
				image = RasterImageConverter.convertFromBitmap(bitmap, convertFromData);
				return;
			}
			else
			{
				releaseImage();
				image = RasterImageConverter.convertFromBitmap(bitmap, convertFromData);
				image.addChangedListener(imageChangedListener);

				x = image.getXResolution();
				y = image.getYResolution();

				if (x == 0)
					x = defaultDpiX;

				if (y == 0)
					y = defaultDpiY;
			}
		}
		setImageDpiX(x);
		setImageDpiY(y);
	}	
		
	private RasterImage image;
	private boolean autoFreeImages;
	private ArrayList<ImageChangedListener> imageChangedListeners;
	private RasterImageChangedListener imageChangedListener;
	private AsyncLoadCompletedListener loadCompletedListener;

	private int convertToImageOptions;
	private int convertFromImageOptions;
	private ConvertToImageData convertToData;
	private ConvertFromImageData convertFromData;
	
	private final String autoFreeImagesProperty = "AutoFreeImages";
	private final String convertFromOptionsProperty = "ConvertFromImageOptions";
	private final String convertToOptionsProperty = "ConvertToImageOptions";
	private final String maxHeightProperty = "MaximumImageConversionHeight";
	private final String maxWidthProperty = "MaximumImageConversionWidth";
	private final int defaultDpiX = 96;
	private final int defaultDpiY = 96;
	

	/**
	 * Triggers the {@link ImageChangedListener#onImageChanged(LeadEvent)} listeners.
	 * 
	 * @param e the event passed to the listeners.
	 */
	public void onImageChanged(LeadEvent e)
	{
		// Listeners run in the order they were added; adding a listener that is already present
		// does nothing.
		for (ImageChangedListener listener : imageChangedListeners)
			listener.onImageChanged(e);
	}
	
	/**
	 * Adds an {@link ImageChangedListener} to this control.
	 *
	 * @param toAdd {@link ImageChangedListener} to add.
	 */
	public void addImageChangedListener(ImageChangedListener toAdd) 
	{
		if (!imageChangedListeners.contains(toAdd))
			imageChangedListeners.add(toAdd);
	}

	/**
	 * Removes an {@link ImageChangedListener} that was added to this control.
	 *
	 * @param toRemove {@link ImageChangedListener} to remove.
	 */
	public void removeImageChangedListener(ImageChangedListener toRemove) 
	{
		if (imageChangedListeners.contains(toRemove))
			imageChangedListeners.remove(toRemove);
	}
	
	@Override    
	public String toString() 
	{
	    return "RasterImageViewer";
	}
}
