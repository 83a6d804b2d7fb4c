/*
 * Displays a bitmap inside an Android View through a single transform matrix built from the size
 * mode, zoom, rotation, flip, reverse, DPI and aspect-ratio settings. Most setters store their
 * value, report it through onPropertyChanged and call updateTransform. updateTransform derives
 * per-axis scale factors from the parent's size, publishes the scaled image size as this view's
 * minimum size, and rebuilds the matrix that onDraw concatenates before drawing the bitmap into
 * m_imageBounds. Calls made between beginUpdate and endUpdate still rebuild the matrix, but
 * redraws and transform notifications wait for the outermost endUpdate. Subclasses observe changes
 * through the empty protected hooks at the end.
 */
package belvira.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import belvira.LeadMatrix;
import belvira.LeadSize;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;

/**
 * Scales are measured against the parent's width and height rather than this view's own, and the
 * scaled image size becomes this view's minimum width and height.
 */
class ImageBox extends View
{
	/**
	 * Set as the view's tag in initialize.
	 */
	public static final String IMAGE_BOX_TAG = "Belvira.Controls.ImageBoxView";
	
	private LeadSizeD     m_imageSize;
	/**
	 * Becomes true after the first RasterSupport BASIC check passes in updateTransform, so that
	 * check runs once per instance.
	 */
	private boolean       m_basicChecked;
	private boolean       m_enableDpiCorrection;
	private boolean       m_flip;
	private boolean       m_reverse;
	private boolean       m_useDpi;
	private boolean       m_resizeOnRotate;
	private boolean       m_enableOwnerDraw;
	private boolean       m_restrictScroll;
	private int           m_imageDpiX;
	private int           m_imageDpiY;
	private int           m_screenDpiX;
	private int           m_screenDpiY;
	/**
	 * Nesting depth of beginUpdate calls; while it is above zero, invalidate and
	 * onTransformChanged are held back.
	 */
	private int           m_updateDepth;
	/**
	 * Bit set of ImageViewerNewImageResetOptions values; applyNewImageResetOptions tests each flag
	 * separately.
	 */
	private int           m_newImageResetOptions;
	/**
	 * Effective scale per axis after the size mode, m_scaleFactor and, for Y, aspect-ratio
	 * correction; rewritten by each updateTransform that has an image.
	 */
	private double        m_currentXScaleFactor;
	private double        m_currentYScaleFactor;
	/**
	 * User zoom, multiplied on top of the size-mode scale; the value 1 is kept paired with
	 * ACTUAL_SIZE by the setters.
	 */
	private double        m_scaleFactor;
	private double        m_aspectRatioCorrection;
	private double        m_rotateAngle;
	/**
	 * Absolute sine and cosine of m_rotateAngle, kept in step by setRotateAngle; they only feed
	 * the rotated bounding-box size, so the sign is not needed.
	 */
	private double        m_rotateSin;
	private double        m_rotateCos;
	private ColorFilter   m_colorFilter;
	private Paint         m_paint;
	private Matrix        m_transformMatrix;
	private Bitmap        m_imageBitmap;
	/**
	 * Destination rectangle for drawBitmap, from (0,0) to the image size. The bitmap is stretched
	 * into it, so a bitmap whose pixel size differs from the given image size is scaled before the
	 * matrix applies.
	 */
	private RectF         m_imageBounds;
	private ImageViewerSizeMode m_sizeMode;

	private final String sizeModeProperty = "SizeMode";
	private final String flipProperty = "Flip";
	private final String reverseProperty = "Reverse";
	private final String rotateAngleProperty = "RotateAngle";
	private final String aspectRatioCorrectionProperty = "AspectRatioCorrection";
	private final String scaleFactorProperty = "ScaleFactor";
	private final String useDpiProperty = "UseDpi";
	private final String enableDpiCorrectionProperty = "EnableDpiCorrection";
	private final String screenDpiXProperty = "ScreenDpiX";
	private final String screenDpiYProperty = "ScreenDpiY";
	private final String imageDpiXProperty = "ImageDpiX";
	private final String imageDpiYProperty = "ImageDpiY";
	private final String newImageResetOptionsProperty = "NewImageResetOptions";
	private final String resizeOnRotateProperty = "ResizeOnRotate";
	private final String imageSizeProperty = "ImageSize";
	private final String colorFilterProperty = "ColorFilter";
	private final String ownerDrawProperty = "OwnerDraw";
	private final String paintFlagsProperty = "PaintFlags";

	/**
	 * Fallback DPI used when a DPI value and its preferred substitute are both zero.
	 */
	private final int defaultDpiX = 96;
	private final int defaultDpiY = 96;
	
	public ImageBox(Context context) 
	{
		this(context, null);
	}

	public ImageBox(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public ImageBox(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);

		m_basicChecked = false;
		
		initialize();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The matrix is rebuilt before the subclass hook runs, so onViewSizeChanged sees the
		// current scale factors.
		updateTransform(true);
		if (w != oldw || h != oldh)
			onViewSizeChanged();
	}
	
	@Override
	public int getMinimumWidth()
	{
		// A non-zero suggested minimum (the larger of the set minimum and the background's
		// minimum) wins; otherwise the current width stands in.
		if (super.getSuggestedMinimumWidth() != 0) 
			return super.getSuggestedMinimumWidth();
		else
			return getWidth();
	}

	@Override
	public int getMinimumHeight()
	{
		if (super.getSuggestedMinimumHeight() != 0) 
			return super.getSuggestedMinimumHeight();
		else
			return getHeight();
	}
	
	@Override
	public void invalidate() 
	{
		// Suppressed while an update block is open; endUpdate calls invalidate once the depth
		// returns to zero.
		if (canUpdate()) 
		{
			super.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (m_imageBitmap != null && !m_imageBitmap.isRecycled()) {
			// In owner-draw mode nothing is drawn here, but m_transformMatrix is still kept
			// current and can be read through getTransform.
			if (!m_enableOwnerDraw) {
				canvas.save();
				// The matrix maps image coordinates to view coordinates; save and restore keep it
				// from affecting anything the canvas draws afterwards.
				canvas.concat(m_transformMatrix);
				canvas.drawBitmap(m_imageBitmap, null, m_imageBounds, m_paint);
				canvas.restore();
			}
		}
	}

	private void initialize()
	{
		setTag(IMAGE_BOX_TAG);
		m_imageSize = LeadSizeD.getEmpty();
		m_imageBounds = new RectF();
		m_scaleFactor = 1.0;
		m_aspectRatioCorrection = 1.0;
		m_currentXScaleFactor = 1.0;
		m_currentYScaleFactor = m_aspectRatioCorrection * 1.0;
		m_flip = false;
		m_reverse = false;
		m_rotateAngle = 0.0;
		m_rotateSin = 0.0;
		m_rotateCos = 1.0;
		m_updateDepth = 0;
		m_useDpi = false;
		m_enableDpiCorrection = false;
		m_screenDpiX = defaultDpiX;
		m_screenDpiY = defaultDpiY;
		m_imageDpiX = 0;
		m_imageDpiY = 0;
		m_sizeMode = ImageViewerSizeMode.NONE;
		// Starts at ALL; the flags are read only when a new image or size is set.
		m_newImageResetOptions = ImageViewerNewImageResetOptions.ALL.getValue();
		m_transformMatrix = new Matrix();
		m_resizeOnRotate = true;
		m_colorFilter = null;
		m_paint = new Paint();

		m_enableOwnerDraw = false;
		m_restrictScroll = true;
	}

	public void beginUpdate()
	{
		// Calls nest, and each must be matched by endUpdate. updateTransform still runs inside the
		// block; only its notification and the redraw wait.
		m_updateDepth++;
	}

	public boolean canUpdate()
	{
		return (m_updateDepth == 0);
	}

	public void update()
	{
		updateTransform(true);
	}

	public void endUpdate()
	{
		if (m_updateDepth == 0)
			throw new UnsupportedOperationException("EndUpdate called without a matching BeginUpdate");
		else
		{
			m_updateDepth--;
			if (m_updateDepth == 0)
			{
				// Fires without checking for a change, because transform changes made inside the
				// block were not reported.
				onTransformChanged();

				invalidate();
			}
		}
	}

	public LeadMatrix getTransform()
	{
		// Android stores the 3x3 matrix row-major; the six affine entries are passed as scaleX,
		// skewY, skewX, scaleY, transX, transY, and the perspective row is dropped.
		float[] values = new float[9];
		m_transformMatrix.getValues(values);
		return new LeadMatrix(values[Matrix.MSCALE_X],values[Matrix.MSKEW_Y],values[Matrix.MSKEW_X],values[Matrix.MSCALE_Y],values[Matrix.MTRANS_X],values[Matrix.MTRANS_Y]);
	}

	public LeadMatrix getTransform(boolean useDpi)
	{
		LeadMatrix matrix = getTransform();

		// The DPI ratio is applied only when useDpi differs from m_useDpi. The scale is done
		// about the matrix offset, so the translation is kept.
		if(useDpi != m_useDpi)
		{
			double xOffset, yOffset;
			LeadSizeD dpiSize = getDpiSize();
			LeadSizeD screenSize = getSizeWithDefaults(m_screenDpiX, m_screenDpiY, defaultDpiX,  defaultDpiY);
			double xScale, yScale;
			// Example: image at 300 DPI, screen at 96, view using DPI. Asking for the matrix
			// without DPI gives xScale 300/96 = 3.125, which undoes the 96/300 ratio that
			// getScaleSize put into the matrix.
			if(!useDpi)
			{
				xScale = dpiSize.getWidth() / screenSize.getWidth();
				yScale = dpiSize.getHeight() / screenSize.getHeight();
			}
			else
			{
				xScale = screenSize.getWidth() / dpiSize.getWidth();
				yScale = screenSize.getHeight() / dpiSize.getHeight();
			}

			xOffset = matrix.getOffsetX();
			yOffset = matrix.getOffsetY();

			matrix.translate(-xOffset, -yOffset);
			matrix.scale((float)xScale, (float)yScale);

			matrix.translate(xOffset, yOffset);
		}

		return matrix;
	}

	public ColorFilter getColorFilter()
	{
		return m_colorFilter;
	}

	public void setColorFilter(ColorFilter value)
	{
		// Compares references, so an equal but distinct filter object still counts as a change.
		if(m_colorFilter != value)
		{
			ColorFilter oldValue = m_colorFilter;
			m_colorFilter = value;
			onPropertyChanged(colorFilterProperty, oldValue, value);
			// onDraw draws with m_paint, so the filter takes effect on the next draw.
			m_paint.setColorFilter(m_colorFilter);
			invalidate();
		}
	}

	public int getPaintFlags()
	{
		return m_paint.getFlags();
	}

	public void setPaintFlags(int value)
	{
		if(m_paint.getFlags() != value)
		{
			int oldValue = m_paint.getFlags();
			m_paint.setFlags(value);
			onPropertyChanged(paintFlagsProperty, oldValue, value);
			invalidate();
		}
	}

	public boolean getEnableDpiCorrection()
	{
		return m_enableDpiCorrection;
	}

	public void setEnableDpiCorrection(boolean value)
	{
		if(m_enableDpiCorrection != value)
		{
			boolean oldValue = m_enableDpiCorrection;
			m_enableDpiCorrection = value;
			onPropertyChanged(enableDpiCorrectionProperty, oldValue, m_enableDpiCorrection);
			updateTransform(true);
		}
	}

	public LeadSizeD getImageSize()
	{
		// Returns a copy, so callers cannot change the stored size.
		return (m_imageSize == null) ? LeadSizeD.getEmpty() : m_imageSize.clone();
	}

	public void setImageSize(LeadSize value)
	{
		// A null size becomes the empty size; the bounds are updated so onDraw stretches into the
		// new size.
		LeadSizeD newValue = (value == null) ? LeadSizeD.getEmpty() : new LeadSizeD(value.getWidth(), value.getHeight());
		m_imageBounds.set(0,0,(float)newValue.getWidth(), (float)newValue.getHeight());
		// Java evaluates m_imageSize before the assignment in the argument list, so the old size
		// is reported as oldValue.
		onPropertyChanged(imageSizeProperty, m_imageSize, m_imageSize = newValue.clone());
		applyNewImageResetOptions();
		// Setting a size while a bitmap is held drops that bitmap after notifying subclasses,
		// leaving a size with nothing to draw.
		if(m_imageBitmap != null && !m_imageBitmap.isRecycled())
		{
			applyNewImageResetOptions();
			onImageBitmapChanged();
			releaseImage();
		}
		updateTransform(true);
	}

	/**
	 * Size in view units before zoom and rotation: the DPI ratio when useDpi is set, then aspect
	 * correction on the height. Example: 960x600 at 300 DPI on a 96 DPI screen with correction 1.5
	 * gives 307.2x288.
	 */
	public LeadSizeD getRealImageSize()
	{
		if(m_imageSize.isEmpty())
			return LeadSizeD.getEmpty();

		LeadSizeD size = m_imageSize.clone();
		if(m_useDpi)
		{
			LeadSizeD dpiSize = getDpiSize();
			LeadSizeD screenSize = getSizeWithDefaults(m_screenDpiX, m_screenDpiY, defaultDpiX, defaultDpiY);
			size.setWidth(size.getWidth() * screenSize.getWidth() / dpiSize.getWidth());
			size.setHeight(size.getHeight() * screenSize.getHeight() / dpiSize.getHeight());
		}
		size.setHeight(size.getHeight() * m_aspectRatioCorrection);

		return size;
	}

	public boolean hasImage()
	{
		// Based on the size, not the bitmap, so a size set without a bitmap still counts as an
		// image and drives updateTransform.
		return m_imageSize == null ? false : !m_imageSize.isEmpty();
	}

	public ImageViewerSizeMode getSizeMode()
	{
		return m_sizeMode;
	}

	public void setSizeMode(ImageViewerSizeMode value)
	{
		if (m_sizeMode != value)
		{
			ImageViewerSizeMode oldValue = m_sizeMode;
			m_sizeMode = value;
			onPropertyChanged(sizeModeProperty, oldValue, value);

			// ACTUAL_SIZE forces zoom back to 1; switching to any other mode leaves the zoom as it
			// was.
			if (m_sizeMode == ImageViewerSizeMode.ACTUAL_SIZE)
			{
				if (m_scaleFactor != 1)
				{
					onPropertyChanged(scaleFactorProperty, m_scaleFactor, m_scaleFactor = 1);
				}
			}

			updateTransform(true);
		}
	}

	public boolean getFlip()
	{
		return m_flip;
	}

	public void setFlip(boolean value)
	{
		if (m_flip != value)
		{
			boolean oldValue = m_flip;
			m_flip = value;
			onPropertyChanged(flipProperty, oldValue, value);

			updateTransform(true);
		}
	}

	public boolean getReverse()
	{
		return m_reverse;
	}

	public void setReverse(boolean value)
	{
		if (m_reverse != value)
		{
			boolean oldValue = m_reverse;
			m_reverse = value;
			onPropertyChanged(reverseProperty, oldValue, value);

			updateTransform(true);
		}
	}

	public double getRotateAngle()
	{
		return m_rotateAngle;
	}

	public void setRotateAngle(double value)
	{
		// Java's % keeps the sign, so 450 becomes 90 and -450 becomes -90; -90 and 270 are stored
		// as different angles although they draw alike.
		value %= 360;
		if (m_rotateAngle != value)
		{
			double oldValue = m_rotateAngle;
			m_rotateAngle = value;
			onPropertyChanged(rotateAngleProperty, oldValue, value);
			double angle = Math.toRadians(m_rotateAngle);
			m_rotateSin = Math.abs(Math.sin(angle));
			m_rotateCos = Math.abs(Math.cos(angle));

			updateTransform(true);
		}
	}

	public double getAspectRatioCorrection()
	{
		return m_aspectRatioCorrection;
	}

	public void setAspectRatioCorrection(double value)
	{
		if (m_aspectRatioCorrection != value)
		{
			onPropertyChanged(aspectRatioCorrectionProperty, m_aspectRatioCorrection, m_aspectRatioCorrection = value);

			updateTransform(true);
		}
	}

	public boolean getUseDpi()
	{
		return m_useDpi;
	}

	public void setUseDpi(boolean value)
	{
		if (m_useDpi != value)
		{
			boolean oldValue = m_useDpi;
			m_useDpi = value;
			onPropertyChanged(useDpiProperty, oldValue, value);

			updateTransform(true);
		}
	}

	public int getScreenDpiX()
	{
		return m_screenDpiX;
	}

	public void setScreenDpiX(int value)
	{
		if (m_screenDpiX != value)
		{
			int oldValue = m_screenDpiX;
			m_screenDpiX = value;
			onPropertyChanged(screenDpiXProperty, oldValue, value);

			updateTransform(true);
		}
	}

	public int getScreenDpiY()
	{
		return m_screenDpiY;
	}

	public void setScreenDpiY(int value)
	{
		if (m_screenDpiY != value)
		{
			int oldValue = m_screenDpiY;
			m_screenDpiY = value;
			onPropertyChanged(screenDpiYProperty, oldValue, value);

			updateTransform(true);
		}
	}

	public int getImageDpiX()
	{
		return m_imageDpiX;
	}

	public void setImageDpiX(int value)
	{
		if (m_imageDpiX != value)
		{
			int oldValue = m_imageDpiX;
			m_imageDpiX = value;
			onPropertyChanged(imageDpiXProperty, oldValue, value);

			updateTransform(true);
		}
	}

	public int getImageDpiY()
	{
		return m_imageDpiY;
	}

	public void setImageDpiY(int value)
	{
		if (m_imageDpiY != value)
		{
			int oldValue = m_imageDpiY;
			m_imageDpiY = value;
			onPropertyChanged(imageDpiYProperty, oldValue, value);

			updateTransform(true);
		}
	}

	public int getNewImageResetOptions()
	{
		return m_newImageResetOptions;
	}

	/**
	 * No transform update is needed, since the options only act when the next image or size is
	 * set.
	 */
	public void setNewImageResetOptions(int value)
	{
		if (m_newImageResetOptions != value)
		{
			int oldValue = m_newImageResetOptions;
			m_newImageResetOptions = value;
			onPropertyChanged(newImageResetOptionsProperty, oldValue, value);
		}
	}

	public boolean getResizeOnRotate()
	{
		return m_resizeOnRotate;
	}

	public void setResizeOnRotate(boolean value)
	{
		if (m_resizeOnRotate != value)
		{
			boolean oldValue = m_resizeOnRotate;
			m_resizeOnRotate = value;
			onPropertyChanged(resizeOnRotateProperty, oldValue, value);
			updateTransform(true);
		}
	}

	public boolean getEnableOwnerDraw()
	{
		return m_enableOwnerDraw;
	}

	/**
	 * The transform is not rebuilt and no redraw is requested; onDraw reads the flag on its next
	 * pass.
	 */
	public void setEnableOwnerDraw(boolean value)
	{
		if (m_enableOwnerDraw != value)
		{
			boolean oldValue = m_enableOwnerDraw;
			m_enableOwnerDraw = value;
			onPropertyChanged(ownerDrawProperty, oldValue, value);
		}
	}

	public double getScaleFactor()
	{
		return m_scaleFactor;
	}

	public void setScaleFactor(double value)
	{
		if (m_scaleFactor != value)
		{
			onPropertyChanged(scaleFactorProperty, m_scaleFactor, m_scaleFactor = value);
			// Keeps zoom and mode consistent: zoom 1 under NONE becomes ACTUAL_SIZE, any other
			// zoom under ACTUAL_SIZE drops back to NONE, and the fitting modes keep their mode and
			// multiply by the zoom.
			if (m_scaleFactor == 1 && m_sizeMode == ImageViewerSizeMode.NONE)
			{
				onPropertyChanged(sizeModeProperty, m_sizeMode, m_sizeMode = ImageViewerSizeMode.ACTUAL_SIZE);
			}
			else if (m_scaleFactor != 1 && m_sizeMode == ImageViewerSizeMode.ACTUAL_SIZE)
			{
				onPropertyChanged(sizeModeProperty, m_sizeMode, m_sizeMode = ImageViewerSizeMode.NONE);
			}

			updateTransform(true);
		}
	}

	public double getCurrentScaleFactor()
	{
		// Y includes aspect correction, so a correction of 2 with an X scale of 1 reports 2.
		return Math.max(m_currentXScaleFactor, m_currentYScaleFactor);
	}

	public double getCurrentXScaleFactor()
	{
		return m_currentXScaleFactor;
	}

	public double getCurrentYScaleFactor()
	{
		return m_currentYScaleFactor;
	}

	/**
	 * No property notification is sent. The flag changes how getRotatedSize treats an unrotated
	 * request and enables the minimum-size widening in updateTransform.
	 */
	public void setRestrictScroll(boolean value)
	{
		if (m_restrictScroll != value)
		{
			m_restrictScroll = value;

			updateTransform(true);
		}
	}

	public Bitmap getImageBitmap() { return m_imageBitmap; }

	public void setImageBitmap(Bitmap bitmap)
	{
		// A null or recycled bitmap gives a null size; the overload then takes its empty branch
		// and never reads that size.
		LeadSizeD size = bitmap != null && !bitmap.isRecycled() ? new LeadSizeD(bitmap.getWidth(), bitmap.getHeight()) : null;

		setImageBitmap(bitmap, size);
	}

	protected void onImageBitmapChanged() {}

	void setImageBitmap(Bitmap bitmap, LeadSizeD imageSize )
	{
		// Subclasses are notified and the reset options are applied before the new bitmap is
		// stored, so a reset rotation rebuilds the transform against the previous image.
		onImageBitmapChanged();

      	applyNewImageResetOptions();

		if (bitmap == null || bitmap.isRecycled())
		{
			// setImageSize applies the reset options again and, because the old bitmap is still
			// held at this point, drops it.
			setImageSize(LeadSize.getEmpty());
		}
		else
		{
			// Release the current image
			releaseImage();

			m_imageBitmap = bitmap;

			// The caller's size, not the bitmap's pixel size, becomes the image size; it must be
			// non-null because the bounds are read from it next.
			onPropertyChanged(imageSizeProperty, m_imageSize, m_imageSize = imageSize);


			m_imageBounds.set(0,0,(float)m_imageSize.getWidth(), (float)m_imageSize.getHeight());
		}

		updateTransform(true);
	}


	private void applyNewImageResetOptions()
	{
		if (m_newImageResetOptions == ImageViewerNewImageResetOptions.NONE.getValue())
		{
			return;
		}
		// Each flag is tested by masking. Fields are assigned directly, so no transform is rebuilt
		// for each flag.
		if ((m_newImageResetOptions & ImageViewerNewImageResetOptions.SCALE_FACTOR.getValue()) == ImageViewerNewImageResetOptions.SCALE_FACTOR.getValue())
		{
			if (m_scaleFactor != 1)
			{
				onPropertyChanged(scaleFactorProperty, m_scaleFactor, m_scaleFactor = 1);
			}
		}
		if ((m_newImageResetOptions & ImageViewerNewImageResetOptions.SIZE_MODE.getValue()) == ImageViewerNewImageResetOptions.SIZE_MODE.getValue())
		{
			if (m_sizeMode != ImageViewerSizeMode.NONE)
			{
				onPropertyChanged(sizeModeProperty, m_sizeMode, m_sizeMode = ImageViewerSizeMode.NONE);
			}
		}
		if ((m_newImageResetOptions & ImageViewerNewImageResetOptions.REVERSE.getValue()) == ImageViewerNewImageResetOptions.REVERSE.getValue())
		{
			if (m_reverse == true)
			{
				onPropertyChanged(reverseProperty, m_reverse, m_reverse = false);
			}
		}

		if ((m_newImageResetOptions & ImageViewerNewImageResetOptions.FLIP.getValue()) == ImageViewerNewImageResetOptions.FLIP.getValue())
		{
			if (m_flip == true)
			{
				onPropertyChanged(flipProperty, m_flip, m_flip = false);
			}
		}

		if ((m_newImageResetOptions & ImageViewerNewImageResetOptions.COLOR_FILTER.getValue()) == ImageViewerNewImageResetOptions.COLOR_FILTER.getValue())
		{
			// The filter is cleared and reported even when it was already null.
			ColorFilter oldValue = m_colorFilter;
			onPropertyChanged(colorFilterProperty, oldValue, m_colorFilter = null);
			m_paint.setColorFilter(null);
		}

		if ((m_newImageResetOptions & ImageViewerNewImageResetOptions.ROTATE_ANGLE.getValue()) == ImageViewerNewImageResetOptions.ROTATE_ANGLE.getValue())
		{
			// Goes through the setter so that m_rotateSin and m_rotateCos are recomputed; this
			// also rebuilds the transform.
			if (m_rotateAngle != 0)
				setRotateAngle(0);
		}
		if ((m_newImageResetOptions & ImageViewerNewImageResetOptions.ASPECT_RATIO_CORRECTION.getValue()) == ImageViewerNewImageResetOptions.ASPECT_RATIO_CORRECTION.getValue())
		{
			if (m_aspectRatioCorrection != 1)
			{
				onPropertyChanged(aspectRatioCorrectionProperty, m_aspectRatioCorrection, m_aspectRatioCorrection = 1);
			}
		}
	}

	private void releaseImage()
	{
		// We allow the GC to release the m_imageBitmap.  
		m_imageBitmap = null;
	}

	/**
	 * The box the size modes fit to the parent: rotated as compensate and restrictScroll allow,
	 * then the DPI ratio, then aspect correction on the height.
	 */
	public LeadSizeD getInternalImageSize(boolean compensate)
	{
		if (m_imageSize.isEmpty())
		{
			return LeadSizeD.getEmpty();
		}

		LeadSizeD size = getRotatedSize(compensate);

		if (m_useDpi)
		{
			LeadSizeD dpiSize = getDpiSize();
			LeadSizeD screenSize = getSizeWithDefaults(m_screenDpiX, m_screenDpiY, defaultDpiX, defaultDpiY);
			size.setWidth(size.getWidth() * screenSize.getWidth() / dpiSize.getWidth());
			size.setHeight(size.getHeight() * screenSize.getHeight() / dpiSize.getHeight());
		}

		size.setHeight(size.getHeight() * m_aspectRatioCorrection);

		return size;
	}

	private LeadSizeD getRotatedSize(boolean enabled)
	{
		LeadSizeD imageSize = getImageSize();
		// Without compensation and with scrolling restricted, the unrotated size is returned; with
		// restrictScroll off, the rotated box is returned whatever the flag.
		if (!enabled && m_restrictScroll)
		{
			return imageSize;
		}

		// Bounding box of the rotated rectangle, with only the first term rounded up. Example:
		// 100x50 at 60 degrees gives ceil(50)+43.3 = 93.3 wide and ceil(86.6)+25 = 112 high.
		double width = Math.ceil(Math.abs(imageSize.getWidth() * m_rotateCos)) + Math.abs(imageSize.getHeight() * m_rotateSin);
		double height = Math.ceil(Math.abs(imageSize.getWidth() * m_rotateSin)) + Math.abs(imageSize.getHeight() * m_rotateCos);
		return new LeadSizeD(width, height);
	}


	/**
	 * Replaces a zero component with its preferred value, or with 96 when that is also zero.
	 * Example: image DPI 0x300 with a 120x96 screen gives 120x300.
	 */
	private LeadSizeD getSizeWithDefaults(double width, double height, double preferredWidth, double preferredHeight)
	{
		LeadSizeD defaultDpiSize = new LeadSizeD(width, height);

		if (defaultDpiSize.getWidth() == 0)
		{
			if (preferredWidth != 0)
				defaultDpiSize.setWidth(preferredWidth);
			else
				defaultDpiSize.setWidth(defaultDpiX);
		}

		if (defaultDpiSize.getHeight() == 0)
		{
			if (preferredHeight != 0)
				defaultDpiSize.setHeight(preferredHeight);
			else
				defaultDpiSize.setHeight(defaultDpiY);
		}

		return defaultDpiSize;
	}

	private LeadSizeD getScaleSize()
	{
		// The matrix works on raw image pixels while the current factors are relative to the
		// DPI-adjusted size, so the DPI ratio is folded back in. Example: factor 1, screen 96 and
		// image 192 give a matrix scale of 0.5.
		if (m_useDpi)
		{
			LeadSizeD dpiSize = getDpiSize();
			LeadSizeD screenSize = getSizeWithDefaults(m_screenDpiX, m_screenDpiY, defaultDpiX, defaultDpiY);
			return new LeadSizeD(m_currentXScaleFactor * screenSize.getWidth() / dpiSize.getWidth(), m_currentYScaleFactor * screenSize.getHeight() / dpiSize.getHeight());
		}
		else
			return new LeadSizeD(m_currentXScaleFactor, m_currentYScaleFactor);
	}

	private LeadSizeD getDpiSize()
	{
		// Image DPI, falling back per axis to screen DPI and then to 96. With correction on,
		// unequal values both take the larger, so 200x100 becomes 200x200.
		LeadSizeD defaultDpiSize = getSizeWithDefaults(m_imageDpiX, m_imageDpiY, m_screenDpiX, m_screenDpiY);
		if (m_enableDpiCorrection && (defaultDpiSize.getWidth() != defaultDpiSize.getHeight()))
		{
			double maxDpi = Math.max(defaultDpiSize.getWidth(), defaultDpiSize.getHeight());
			defaultDpiSize.setWidth(maxDpi);
			defaultDpiSize.setHeight(maxDpi);
		}

		return defaultDpiSize;
	}

	private void updateTransform(boolean invalidateParent)
	{
		boolean transformChanged = false;
		// Built fresh on each call; it stays the identity when there is no image.
		Matrix matrix = new Matrix();
		// A box not yet added to a View parent has no control size and no parent to invalidate;
		// the transform is computed again when it is laid out.
		View parent = (View)this.getParent();

		if (hasImage())
		{
			// Throws on the first transform with an image if BASIC support is locked, and drops
			// the bitmap first.
			if (!m_basicChecked)
			{
				if (RasterSupport.isLocked(RasterSupportType.BASIC))
				{
					// Release our bitmap
					m_imageBitmap = null;
					throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);
				}
				m_basicChecked = true;
			}

			// Save the current scale factor to be able to check later if it changed or not
			double oldScaleFactor = getCurrentScaleFactor();

			//Compute the control size
			LeadSize controlSize = parent == null ? new LeadSize(0, 0) : new LeadSize(parent.getWidth(), parent.getHeight());

			// imageSize is the raw size, rotatedImageSize is the box that the offsets center the
			// image in, and internalImageSize is the adjusted box that the modes fit to the
			// parent.
			LeadSizeD internalImageSize, imageSize, rotatedImageSize;
			imageSize = getImageSize();
			// This is the view bounds used for the transformation (rotated dimension).
			rotatedImageSize = getRotatedSize(m_resizeOnRotate);
			internalImageSize = getInternalImageSize(m_resizeOnRotate);


			// A parent of 0x0, or a detached box, gives a scale of 0 under the fitting modes.
			switch (m_sizeMode)
			{
				case FIT:
					{
						m_currentXScaleFactor = (double)controlSize.getWidth() / internalImageSize.getWidth();
						m_currentYScaleFactor = (double)controlSize.getHeight() / internalImageSize.getHeight();

						// Shrinks only, keeping aspect. Example: an 800x400 image in a 400x300
						// parent gives 0.5 and 0.75, and both become 0.5; a 200x100 image stays at
						// 1.
						if ((internalImageSize.getWidth() > (double)controlSize.getWidth() || internalImageSize.getHeight() > (double)controlSize.getHeight()))
						{
							if (m_currentXScaleFactor > m_currentYScaleFactor)
							{
								m_currentXScaleFactor = m_currentYScaleFactor;
							}
							else
							{
								m_currentYScaleFactor = m_currentXScaleFactor;
							}
						}
						else
						{
							m_currentXScaleFactor = 1.0;
							m_currentYScaleFactor = m_currentXScaleFactor;
						}
					}
					break;
				case FIT_ALWAYS:
					{
						m_currentXScaleFactor = (double)controlSize.getWidth() / internalImageSize.getWidth();
						m_currentYScaleFactor = (double)controlSize.getHeight() / internalImageSize.getHeight();

						// Also enlarges: a 200x100 image in a 400x300 parent gives 2 and 3, and
						// both become 2.
						if (m_currentXScaleFactor > m_currentYScaleFactor)
						{
							m_currentXScaleFactor = m_currentYScaleFactor;
						}
						else
						{
							m_currentYScaleFactor = m_currentXScaleFactor;
						}
					}
					break;
				case STRETCH:
					{
						m_currentXScaleFactor = (double)controlSize.getWidth() / internalImageSize.getWidth();
						m_currentYScaleFactor = (double)controlSize.getHeight() / internalImageSize.getHeight();
					}
					break;
				case FIT_WIDTH:
					{
						m_currentXScaleFactor = (double)controlSize.getWidth() / internalImageSize.getWidth();
						m_currentYScaleFactor = m_currentXScaleFactor;
					}
					break;
				case FIT_HEIGHT:
					{
						m_currentYScaleFactor = (double)controlSize.getHeight() / internalImageSize.getHeight();
						m_currentXScaleFactor = m_currentYScaleFactor;
					}
					break;
				case ACTUAL_SIZE:
				case NONE:
					{
						m_currentXScaleFactor = 1.0;
						m_currentYScaleFactor = 1.0;
					}
					break;
			}

			m_currentXScaleFactor *= m_scaleFactor;
			m_currentYScaleFactor *= m_scaleFactor;
			// Truncated to whole pixels. The height already carries aspect correction through
			// internalImageSize, so correction is added to the Y factor only afterwards.
			int minimumWidth = (int)(internalImageSize.getWidth() * m_currentXScaleFactor) ;
			int minimumHeight = (int)(internalImageSize.getHeight() * m_currentYScaleFactor) ;

			// Here rotatedImageSize is still the unrotated size. The minimum is widened toward the
			// rotated box but capped at the parent, and the box is scaled in proportion. Example:
			// parent width 500, scaled rotated width 600, full rotated width 600 gives minimum 500
			// and box width 500.
			if (!m_resizeOnRotate && m_rotateAngle != 0 && m_restrictScroll)
			{
				LeadSizeD internalImageSizeRotated;
				internalImageSizeRotated = getInternalImageSize(true);
				int rotateWidth = (int)(internalImageSizeRotated.getWidth() * m_currentXScaleFactor);
				int rotateHeight = (int)(internalImageSizeRotated.getHeight() * m_currentYScaleFactor);

				LeadSizeD fullRotatedSize = getRotatedSize(true);

				if (minimumWidth < controlSize.getWidth())
				{
					if (controlSize.getWidth() < rotateWidth)
					{
						minimumWidth = controlSize.getWidth();
						rotatedImageSize.setWidth(minimumWidth * fullRotatedSize.getWidth() / rotateWidth);
					}
					else if (minimumWidth < rotateWidth)
					{
						rotatedImageSize.setWidth(fullRotatedSize.getWidth());
						minimumWidth = rotateWidth;
					}
				}

				if (minimumHeight < controlSize.getHeight())
				{
					if (controlSize.getHeight() < rotateHeight)
					{
						minimumHeight = controlSize.getHeight();
						rotatedImageSize.setHeight(minimumHeight * fullRotatedSize.getHeight() / rotateHeight);
					}
					else if (minimumHeight < rotateHeight)
					{
						rotatedImageSize.setHeight(fullRotatedSize.getHeight());
						minimumHeight = rotateHeight;
					}
				}
			}

			setMinimumWidth(minimumWidth);
			setMinimumHeight(minimumHeight);

			// Request a layout to make the new minimum size take effect
			requestLayout();

			// The matrix acts on raw pixels, so it needs the correction that the minimum size
			// already had through internalImageSize.
			m_currentYScaleFactor *= m_aspectRatioCorrection;

			double xOffset, yOffset;

			// Centers the image in the rotated box. Example: image width 100 and box width 140
			// give 20; reverse gives -120, and the negative scale then mirrors the image into 0 to
			// 140 times the scale.
			xOffset = (rotatedImageSize.getWidth() - imageSize.getWidth()) / 2;

			if (getReverse())
				xOffset = -(rotatedImageSize.getWidth() + imageSize.getWidth()) / 2;

			yOffset = (rotatedImageSize.getHeight() - imageSize.getHeight()) / 2;

			if (getFlip())
				yOffset = -(rotatedImageSize.getHeight() + imageSize.getHeight()) / 2;

			// The rotation about the image center is applied first, then the translation, then the
			// scale, so the offsets are in unscaled image units.
			matrix.setTranslate((float)xOffset, (float)yOffset);

			matrix.preRotate((float)m_rotateAngle, (float)(imageSize.getWidth() / 2.0), (float)(imageSize.getHeight() / 2.0));

			LeadSizeD scaleSize = getScaleSize();
			matrix.postScale((float)(getReverse() ? -scaleSize.getWidth() : scaleSize.getWidth()), (float)(getFlip() ? -scaleSize.getHeight() : scaleSize.getHeight()));

			// Check if the scale factor changed or not
			if (oldScaleFactor != getCurrentScaleFactor())
			{
				// Reports the effective scale under the ScaleFactor name, even when only the size
				// mode or the parent size changed it.
				onPropertyChanged(scaleFactorProperty, oldScaleFactor, getCurrentScaleFactor());
			}
		}
		else
		{
			// An empty box keeps no minimum size from an earlier image.
			setMinimumWidth(0);
			setMinimumHeight(0);
		}

		// Check if the transform actually changed
		if (!m_transformMatrix.equals(matrix))
		{
			// Replaced only when it differs, so onTransformChanged fires only on a real change.
			m_transformMatrix = matrix;
			transformChanged = true;
		}

		// If the transformation has changed then notify
		if (transformChanged && canUpdate())
		{
			onTransformChanged();
		}

		// Only the parent is invalidated here; a detached box skips this step.
		if (invalidateParent && canUpdate() && parent != null)
			parent.invalidate();
	}

	protected void onViewSizeChanged() {}
	protected void onTransformChanged() {}
	/**
	 * Receives boxed old and new values; setters call it after storing the new value.
	 */
	protected void onPropertyChanged(String name, Object oldvalue, Object newValue) {}
}
