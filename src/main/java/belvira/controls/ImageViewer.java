/*
 * Shows a bitmap in an Android view group by hosting an ImageBox inside a PanLayout, with a
 * vertical and a horizontal scroll view stacked on top that only display scroll bars and never
 * take touch or keys. Most size, scale, rotation and DPI setters pass the value to the image box
 * and then call refreshLayout, which recomputes the pan layout gravity and the scroll bar state
 * from the image box minimum size. The scroll position lives in the pan layout; scrollBy and
 * setScrollOffset copy it into the scroll views and fire scroll and transform events when it
 * really moves. getTransform combines the image box transform with the alignment offset minus the
 * scroll, and convertPoint, convertRect, zoom and zoomToRect all build on it. Touch and pinch
 * modes are attached to an InteractiveService, which listens only while at least one mode is set,
 * and listener lists report bitmap, transform, draw, scroll and working-mode changes.
 */
package belvira.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import belvira.LeadEvent;
import belvira.LeadMatrix;
import belvira.LeadPoint;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSize;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;

public class ImageViewer extends ViewGroup {

	/**
	 * Property names passed as keys to firePropertyChange, so PropertyChangeListener code tells
	 * changes apart by these exact strings.
	 */
	private final String scrollModeProperty = "ScrollMode";
	private final String imageHorizontalAlignmentProperty = "ImageHorizontalAlignment";
	private final String imageVerticalAlignmentProperty = "ImageVerticalAlignment";
	private final String interactiveServiceProperty = "InteractiveService";
	private final String restrictHiddenScrollModeProperty = "RestrictHiddenScrollMode";

	/**
	 * Built in initialize with this view as source; setters fire through it only when the stored
	 * value actually changes, because each setter compares old and new before calling
	 * onPropertyChanged.
	 */
	private PropertyChangeSupport propertyChangeSupport;


	// ///////////////////BINDING EVENTS//////////////////////
	private ArrayList<ImageBitmapChangedListener> imageBitmapChangedListeners;
	private ArrayList<TransformChangedListener> transformChangedListeners;
	private ArrayList<ImageDrawListener> imageDrawListeners;
	private ArrayList<WorkingInteractiveModeChangedListener> workingInteractiveModeChangedListeners;

	/**
	 * Removing a listener that was never added does nothing. The add methods below skip a listener
	 * already present, so each listener is called at most once per event.
	 */
	public void removeWorkingInteractiveModeChangedListener(
			WorkingInteractiveModeChangedListener listener) {
		if (workingInteractiveModeChangedListeners.contains(listener))
			workingInteractiveModeChangedListeners.remove(listener);
	}

	public void addWorkingInteractiveModeChangedListener(
			WorkingInteractiveModeChangedListener listener) {
		if (!workingInteractiveModeChangedListeners.contains(listener))
			workingInteractiveModeChangedListeners.add(listener);
	}

	/**
	 * Fails with BASIC_NOT_ENABLED while RasterSupport reports BASIC as locked, before the list is
	 * touched, so a failed call adds nothing.
	 */
	public void addImageDrawListener(ImageDrawListener listener) {
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);

		if (!imageDrawListeners.contains(listener))
			imageDrawListeners.add(listener);
	}

	public void removeImageDrawListener(ImageDrawListener listener) {
		if (imageDrawListeners.contains(listener))
			imageDrawListeners.remove(listener);
	}

	public void removeImageBitmapChangedListener(
			ImageBitmapChangedListener listener) {
		if (imageBitmapChangedListeners.contains(listener))
			imageBitmapChangedListeners.remove(listener);
	}

	public void addImageBitmapChangedListener(
			ImageBitmapChangedListener listener) {
		if (!imageBitmapChangedListeners.contains(listener))
			imageBitmapChangedListeners.add(listener);
	}

	/**
	 * Property listeners are kept by PropertyChangeSupport rather than by a list in this class, so
	 * the duplicate check used by the other add methods does not apply here.
	 */
	public void removePropertyChangedListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void addPropertyChangedListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removeTransformChangedListener(
			TransformChangedListener listener) {
		if (transformChangedListeners.contains(listener))
			transformChangedListeners.remove(listener);
	}

	public void addTransformChangedListener(TransformChangedListener listener) {
		if (!transformChangedListeners.contains(listener))
			transformChangedListeners.add(listener);
	}

	// ////////////////////////////END/////////////////////////////////

	private HorizontalScrollView horizontalScrollView;
	/**
	 * Plain transparent views that give each scroll view a child of the image's size, so the bar
	 * length and position reflect how much of the image is shown.
	 */
	private View horizontalScrollContent;
	private ScrollView verticalScrollView;
	private View verticalScrollContent;
	/**
	 * Holds the image box and owns the real scroll position; getScrollOffset reads
	 * panLayout.getScrollX/Y, not the scroll views.
	 */
	private PanLayout panLayout;
	private ImageBox imageBox;
	/**
	 * Alignment of the image on each axis when it is smaller than the viewer; used by
	 * updateGravity, getImageOffset and getDefaultZoomOrigin.
	 */
	private ControlAlignment imageVerticalAlignment;
	private ControlAlignment imageHorizontalAlignment;
	private ArrayList<ImageViewerDrawListener> imageViewerDrawListeners;
	private ArrayList<ScrollChangedListener> scrollChangedListeners;
	private InteractiveService interactiveService;
	/**
	 * When true, HIDDEN scroll mode still limits scrolling to the image bounds; AUTO mode limits
	 * it whatever this value is.
	 */
	private boolean restrictHiddenScrollMode;
	private ImageViewerScrollMode scrollMode;
	private ImageViewerInteractiveMode touchInteractiveMode;
	private ImageViewerInteractiveMode pinchInteractiveMode;
	/**
	 * Set by interactiveModeListener while an attached mode reports work in progress, and cleared
	 * when that work completes.
	 */
	private ImageViewerInteractiveMode workingInteractiveMode;

	/**
	 * Lists used by the image box callbacks must exist before the image box is created, which is
	 * why the listener lists come first and the interactive service is created only after all
	 * child views exist.
	 */
	private void initialize(AttributeSet attrs) {

		propertyChangeSupport = new PropertyChangeSupport(this);
		imageBitmapChangedListeners = new ArrayList<ImageBitmapChangedListener>();
		transformChangedListeners = new ArrayList<TransformChangedListener>();
		imageDrawListeners = new ArrayList<ImageDrawListener>();
		workingInteractiveModeChangedListeners = new ArrayList<WorkingInteractiveModeChangedListener>();

		scrollMode = ImageViewerScrollMode.AUTO;

		// The order here matters
		imageBox = new ImageBox(getContext(), attrs) {

			// Forwards image box property changes so outside listeners see them as coming from the
			// viewer.
			@Override
			protected void onPropertyChanged(String propertyName,
					Object oldValue, Object newValue) {
				ImageViewer.this.onPropertyChanged(propertyName, oldValue,
						newValue);
			}

			@Override
			protected void onImageBitmapChanged() {
				ImageViewer.this.onImageBitmapChanged(LeadEvent
						.getEmpty(ImageViewer.this));
			}

			@Override
			protected void onTransformChanged() {
				ImageViewer.this.onTransformChanged(LeadEvent
						.getEmpty(ImageViewer.this));
			}

			// A change in the image box view size can change whether scroll bars are needed and
			// which gravity applies, so the whole layout state is recomputed.
			@Override
			protected void onViewSizeChanged() {
				ImageViewer.this.refreshLayout();
			}
		};

		// Draw hooks of the pan layout run around drawing the image box and feed
		// imageDrawListeners, unlike dispatchDraw below, which feeds imageViewerDrawListeners
		// around all children.
		panLayout = new PanLayout(getContext()) {
			@Override
			protected void onPostDrawChild(Canvas canvas) {
				ImageViewerDrawEvent eventArgs = new ImageViewerDrawEvent(this,
						canvas);
				ImageViewer.this.onPostDrawImage(eventArgs);
			}

			@Override
			protected void onPreDrawChild(Canvas canvas) {
				ImageViewerDrawEvent eventArgs = new ImageViewerDrawEvent(this,
						canvas);
				ImageViewer.this.onPreDrawImage(eventArgs);
			}
		};
		// The pan layout is added first so that the two scroll views added after it are drawn over
		// the image.
		panLayout.addView(imageBox);
		addView(panLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		verticalScrollContent = new View(getContext());
		verticalScrollContent.setBackgroundColor(Color.TRANSPARENT);
		verticalScrollView = new ScrollView(getContext()) {

			// Returning false here and in executeKeyEvent leaves the scroll views unable to scroll
			// themselves; only scrollBy and setScrollOffset move them, so the bars cannot drift
			// from the pan layout position.
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				// disable touch interaction
				return false;
			}

			// disable keyboard scroll
			@Override
			public boolean executeKeyEvent(KeyEvent event) {
				return false;
			}

		};
		verticalScrollView.addView(verticalScrollContent);
		addView(verticalScrollView);

		horizontalScrollContent = new View(getContext());
		horizontalScrollContent.setBackgroundColor(Color.TRANSPARENT);
		horizontalScrollView = new HorizontalScrollView(getContext()) {

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				// disable touch interaction
				return false;
			}

			// disable keyboard scroll
			@Override
			public boolean executeKeyEvent(KeyEvent event) {
				return false;
			}

		};
		horizontalScrollView.addView(horizontalScrollContent);
		addView(horizontalScrollView);

		// need to hide scrollbar to begin with
		verticalScrollView.setVisibility(View.INVISIBLE);
		horizontalScrollView.setVisibility(View.INVISIBLE);

		// default alignment
		imageHorizontalAlignment = ControlAlignment.CENTER;
		imageVerticalAlignment = ControlAlignment.CENTER;

		// set gravity values
		updateGravity();

		imageViewerDrawListeners = new ArrayList<ImageViewerDrawListener>();
		scrollChangedListeners = new ArrayList<ScrollChangedListener>();

		// create interactive service
		createInteractiveService();

		// Set directly, without the setter, so no property change event fires during construction.
		restrictHiddenScrollMode = true;

		// disable hardware acceleration for viewer and child views
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setLayerType is looked up and called by reflection; any failure is swallowed, which
			// leaves the default layer type in place.
			try {
				View.class.getMethod("setLayerType", int.class, Paint.class)
						.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
			} catch (Throwable t) {
				// ignore
			}
		}
	}

	/**
	 * All three constructors end here, so initialize always runs before loadAttributes and the
	 * attribute setters find every child view and list already built.
	 */
	public ImageViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);

		// set custom attributes for viewer
		loadAttributes(context, attrs);
	}

	public ImageViewer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewer(Context context) {
		this(context, null);
	}

	/**
	 * Image coordinates of the image center; for a 400 by 300 image this is (200, 150). An empty
	 * image size gives the origin point instead.
	 */
	private LeadPointD getImageCenter() {
		LeadSizeD imageSize = this.getImageSize();
		if (!imageSize.isEmpty())
			// return new point set to center
			return new LeadPointD(imageSize.getWidth() / 2,
					imageSize.getHeight() / 2);
		else
			// return empty point
			return new LeadPointD();
	}

	/**
	 * Control-space position of the image's top-left corner. With the viewer 1000 wide and an
	 * image box minimum width of 600, NEAR gives x = 0, CENTER gives (1000 - 600) / 2 = 200 and
	 * FAR gives 400; when the image is at least as wide as the viewer x stays 0. The current
	 * scroll is then subtracted, so scrolling 50 to the right moves the image to x = 150 under
	 * CENTER.
	 */
	private LeadPoint getImageOffset() {
		int x = 0;
		int y = 0;
		if (this.imageBox.getMinimumWidth() < this.getWidth()) {
			x = this.imageHorizontalAlignment == ControlAlignment.NEAR ? 0
					: this.imageHorizontalAlignment == ControlAlignment.CENTER ? (this
							.getWidth() - this.imageBox.getMinimumWidth()) / 2
							: this.getWidth() - this.imageBox.getMinimumWidth();
		}
		if (this.imageBox.getMinimumHeight() < this.getHeight()) {
			y = this.imageVerticalAlignment == ControlAlignment.NEAR ? 0
					: this.imageVerticalAlignment == ControlAlignment.CENTER ? (this
							.getHeight() - this.imageBox.getMinimumHeight()) / 2
							: this.getHeight() - this.imageBox.getMinimumHeight();
		}
		LeadPoint scroll = this.getScrollOffset();
		x -= scroll.getX();
		y -= scroll.getY();
		return new LeadPoint(x, y);
	}

	/**
	 * Image-to-control matrix: the image box transform for the given DPI setting, then translated
	 * by the alignment and scroll offset. convertPoint inverts this matrix to map control points
	 * back to the image.
	 */
	public LeadMatrix getTransform(boolean useDpi) {
		LeadPoint offset = this.getImageOffset();
		LeadMatrix imageTransform = imageBox.getTransform(useDpi);
		imageTransform.translate(offset.getX(), offset.getY());
		return imageTransform;
	}

	/**
	 * A bar is shown only in AUTO mode and only on an axis where the image is larger than the
	 * viewer; HIDDEN and DISABLED keep both bars invisible.
	 */
	private void updateScrollBars() {
		if (imageBox.getMinimumHeight() > getHeight()
				&& scrollMode == ImageViewerScrollMode.AUTO) {
			verticalScrollView.setVisibility(View.VISIBLE);
		} else {
			verticalScrollView.setVisibility(View.INVISIBLE);
		}
		if (imageBox.getMinimumWidth() > getWidth()
				&& scrollMode == ImageViewerScrollMode.AUTO) {
			horizontalScrollView.setVisibility(View.VISIBLE);
		} else {
			horizontalScrollView.setVisibility(View.INVISIBLE);
		}

		// Each scroll content view takes the image size on its own axis and the pan layout size on
		// the other axis, so each scroll view can scroll only along one direction.
		verticalScrollContent.setMinimumWidth(panLayout.getWidth());
		verticalScrollContent.setMinimumHeight(imageBox.getMinimumHeight());
		verticalScrollContent.requestLayout();

		horizontalScrollContent.setMinimumWidth(imageBox.getMinimumWidth());
		horizontalScrollContent.setMinimumHeight(panLayout.getHeight());
		horizontalScrollContent.requestLayout();

		// In DISABLED mode neither branch runs, so the scroll restriction keeps whatever value it
		// had before.
		if (scrollMode == ImageViewerScrollMode.AUTO) {
			panLayout.setRestrictScroll(true);
			imageBox.setRestrictScroll(true);
		} else if (scrollMode == ImageViewerScrollMode.HIDDEN) {
			panLayout.setRestrictScroll(restrictHiddenScrollMode);
			imageBox.setRestrictScroll(restrictHiddenScrollMode);
		}
	}

	/**
	 * Image bounds in control coordinates, using getImageOffset for the corner and the image box
	 * minimum size for width and height. With clip set, the result is intersected with the viewer
	 * bounds, so a partly scrolled-off image returns only its visible part; an empty rectangle is
	 * returned without clipping.
	 */
	public LeadRectD imageControlRectangle(boolean clip) {
		LeadPoint offset = getImageOffset();
		LeadRectD imageRect = new LeadRectD(offset.getX(), offset.getY(),
				imageBox.getMinimumWidth(), imageBox.getMinimumHeight());

		// check if we should clip this rect by the image control bounds
		if (!imageRect.isEmpty() && clip) {
			LeadRectD controlRect = new LeadRectD(0, 0, getWidth(), getHeight());
			imageRect.intersect(controlRect);
		}

		return imageRect;
	}

	/**
	 * The image point picked from the alignment is converted to control coordinates. For a 400 by
	 * 300 image with horizontal CENTER and vertical FAR, the image point is (200, 300); NEAR
	 * leaves that axis at 0.
	 */
	public LeadPointD getDefaultZoomOrigin() {
		LeadPointD origin = new LeadPointD();
		LeadSizeD size = this.getImageSize();
		if (!size.isEmpty()) {
			if (this.getImageHorizontalAlignment() == ControlAlignment.CENTER)
				origin.setX(size.getWidth() / 2);
			else if (this.getImageHorizontalAlignment() == ControlAlignment.FAR)
				origin.setX(size.getWidth());
			if (this.getImageVerticalAlignment() == ControlAlignment.CENTER)
				origin.setY(size.getHeight() / 2);
			else if (this.getImageVerticalAlignment() == ControlAlignment.FAR)
				origin.setY(size.getHeight());
		}
		return this.convertPoint(CoordinateType.IMAGE, CoordinateType.CONTROL,
				origin);
	}

	/**
	 * Package-level variant that also passes an explicit image size to the image box; the call
	 * order matches the public setImageBitmap below.
	 */
	void setImageBitmap(Bitmap bitmap, LeadSizeD imageSize) {
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);

		// The scroll reset runs before the new bitmap is set, then refreshLayout sizes the scroll
		// bars for the new image, and correctScroll runs last so the scroll position is checked
		// against the new bounds.
		applyNewImageResetOptions();
		imageBox.setImageBitmap(bitmap, imageSize);
		refreshLayout();
		panLayout.correctScroll();
	}

	public Bitmap getImageBitmap() {
		return imageBox.getImageBitmap();
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		if (attrs == null)
			return;

		// Attributes are read from the app's own resource namespace, built from the package name.
		String stringNamespace = "http://schemas.android.com/apk/res/"
				+ context.getPackageName();

		// Each lookup passes the current value as its default, so a missing attribute leaves that
		// property unchanged. Reset options are applied first, before any other setter runs.
		this.setNewImageResetOptions(attrs.getAttributeIntValue(
				stringNamespace, "imageviewer_newImageResetOptions",
				getNewImageResetOptions()));

		// set class properties based on the attributes available
		this.setScrollMode(ImageViewerScrollMode.forValue(attrs
				.getAttributeIntValue(stringNamespace,
						"imageviewer_scrollMode", this.getScrollMode()
								.getValue())));
		this.setSizeMode(ImageViewerSizeMode.forValue(attrs
				.getAttributeIntValue(stringNamespace,
						"imageviewer_sizeMode", this.getSizeMode().getValue())));
		this.setImageHorizontalAlignment(ControlAlignment.forValue(attrs
				.getAttributeIntValue(stringNamespace,
						"imageviewer_horizontalAlignment", this
								.getImageHorizontalAlignment().getValue())));
		this.setImageVerticalAlignment(ControlAlignment.forValue(attrs
				.getAttributeIntValue(stringNamespace,
						"imageviewer_verticalAlignment", this
								.getImageVerticalAlignment().getValue())));
		this.setScreenDpiX(attrs.getAttributeIntValue(stringNamespace,
				"imageviewer_screenDpiX", this.getScreenDpiX()));
		this.setScreenDpiY(attrs.getAttributeIntValue(stringNamespace,
				"imageviewer_screenDpiY", this.getScreenDpiY()));
		this.setImageDpiX(attrs.getAttributeIntValue(stringNamespace,
				"imageviewer_imageDpiX", this.getImageDpiX()));
		this.setImageDpiY(attrs.getAttributeIntValue(stringNamespace,
				"imageviewer_imageDpiY", this.getImageDpiY()));
		this.setRotateAngle(attrs.getAttributeFloatValue(stringNamespace,
				"imageviewer_rotateAngle", (float) this.getRotateAngle()));
		this.setScaleFactor(attrs.getAttributeFloatValue(stringNamespace,
				"imageviewer_scaleFactor", (float) this.getScaleFactor()));
		this.setAspectRatioCorrection(attrs.getAttributeFloatValue(
				stringNamespace, "imageviewer_aspectRatioCorrection",
				(float) this.getAspectRatioCorrection()));

		// setEnableOwnerDraw throws while BASIC is locked, so the setter is called only when the
		// attribute differs from the current value; inflating a layout that keeps the default does
		// not reach that check.
		boolean enableOwnerDraw = attrs.getAttributeBooleanValue(
				stringNamespace, "imageviewer_enableOwnerDraw",
				this.getEnableOwnerDraw());
		if (enableOwnerDraw != this.getEnableOwnerDraw())
			this.setEnableOwnerDraw(enableOwnerDraw);

		this.setFlip(attrs.getAttributeBooleanValue(stringNamespace,
				"imageviewer_flip", this.getFlip()));
		this.setReverse(attrs.getAttributeBooleanValue(stringNamespace,
				"imageviewer_reverse", this.getReverse()));
		this.setResizeOnRotate(attrs.getAttributeBooleanValue(stringNamespace,
				"imageviewer_resizeOnRotate", this.getResizeOnRotate()));
		this.setRestrictHiddenScrollMode(attrs.getAttributeBooleanValue(
				stringNamespace, "imageviewer_restrictHiddenScrollMode",
				this.getRestrictHiddenScrollMode()));
		this.setUseDpi(attrs.getAttributeBooleanValue(stringNamespace,
				"imageviewer_useDpi", this.getUseDpi()));
		this.setEnableDpiCorrection(attrs.getAttributeBooleanValue(
				stringNamespace, "imageviewer_enableDpiCorrection",
				this.getEnableDpiCorrection()));

		// A missing image attribute reads as -1. A found resource is decoded and given straight to
		// the image box, which skips the reset options, the lock check and refreshLayout that the
		// public setImageBitmap applies.
		int imageResourceId = attrs.getAttributeResourceValue(stringNamespace,
				"imageviewer_imageBitmap", -1);
		if (imageResourceId != -1) {
			Bitmap loadedImage = BitmapFactory.decodeResource(
					context.getResources(), imageResourceId);
			this.imageBox.setImageBitmap(loadedImage);
		}
	}

	/**
	 * Gravity follows the alignment only on an axis where the image is smaller than the viewer. On
	 * an axis where it is as large or larger, TOP or LEFT is used so that a scroll of zero shows
	 * the image's near edge.
	 */
	private void updateGravity() {
		int gravity = Gravity.NO_GRAVITY;

		if (imageBox.getMinimumHeight() < getHeight()) {
			// vertical
			switch (imageVerticalAlignment) {
			case NEAR:
				gravity |= Gravity.TOP;
				break;

			case FAR:
				gravity |= Gravity.BOTTOM;
				break;

			case CENTER:
				gravity |= Gravity.CENTER_VERTICAL;
				break;
			}
		} else {
			gravity |= Gravity.TOP;
		}

		if (imageBox.getMinimumWidth() < getWidth()) {
			// horizontal
			switch (imageHorizontalAlignment) {
			case NEAR:
				gravity |= Gravity.LEFT;
				break;

			case FAR:
				gravity |= Gravity.RIGHT;
				break;

			case CENTER:
				gravity |= Gravity.CENTER_HORIZONTAL;
				break;
			}
		} else {
			gravity |= Gravity.LEFT;
		}

		panLayout.setGravity(gravity);
	}

	/**
	 * The property change fires before the scroll is adjusted. Going from HIDDEN to AUTO puts the
	 * scroll back within the image bounds, while going from AUTO to HIDDEN returns the scroll to
	 * the origin; other transitions only update the bars. Setting the same mode again does
	 * nothing.
	 */
	public void setScrollMode(ImageViewerScrollMode value) {
		if (this.scrollMode != value) {
			ImageViewerScrollMode oldValue = this.scrollMode;
			this.scrollMode = value;
			this.onPropertyChanged(this.scrollModeProperty, oldValue,
					this.scrollMode);
			if (oldValue == ImageViewerScrollMode.HIDDEN
					&& this.scrollMode == ImageViewerScrollMode.AUTO)
				panLayout.correctScroll();
			else if (oldValue == ImageViewerScrollMode.AUTO
					&& this.scrollMode == ImageViewerScrollMode.HIDDEN)
				this.setScrollOffset(new LeadPoint(0, 0));
			this.updateScrollBars();
		}
	}

	public ColorFilter getColorFilter() {
		return imageBox.getColorFilter();
	}

	/**
	 * Values at or below zero fail with a message of their own; anything else outside the range
	 * MINIMUM_SCALE_FACTOR to MAXIMUM_SCALE_FACTOR fails with the range message. No property
	 * change is fired here.
	 */
	public void setScaleFactor(double value) {
		if (value <= 0)
			throw new IllegalArgumentException(
					"'ScaleFactor' must a value greater than 0");
		if (value < ImageViewer.MINIMUM_SCALE_FACTOR
				|| value > ImageViewer.MAXIMUM_SCALE_FACTOR)
			throw new IllegalArgumentException(
					"'ScaleFactor' must a value between 0.001 and 1000");
		imageBox.setScaleFactor(value);
		refreshLayout();
	}

	/**
	 * Fails while BASIC is locked, before any scroll reset, so a rejected call leaves the current
	 * image and scroll as they were.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);

		applyNewImageResetOptions();
		imageBox.setImageBitmap(bitmap);
		refreshLayout();
		panLayout.correctScroll();
	}

	/**
	 * Alignment affects the offset in getTransform, so transform listeners are notified and both
	 * the pan layout and the viewer are redrawn. No scroll bar update is needed, because alignment
	 * does not change the image size.
	 */
	public void setImageVerticalAlignment(ControlAlignment value) {
		if (imageVerticalAlignment != value) {
			ControlAlignment oldValue = imageVerticalAlignment;
			imageVerticalAlignment = value;
			onPropertyChanged(imageVerticalAlignmentProperty, oldValue, value);
			updateGravity();
			onTransformChanged(LeadEvent.getEmpty(this));
			panLayout.invalidate();
			this.invalidate();
		}
	}

	public void setImageSize(LeadSize value) {
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);
		imageBox.setImageSize(value);
		refreshLayout();
	}

	/**
	 * How far the image can scroll on each axis. An image box minimum width of 1200 in an 800-wide
	 * viewer gives 400; an image smaller than the viewer gives 0 rather than a negative value.
	 */
	public LeadSize getScrollRange() {
		return new LeadSize(Math.max(0, imageBox.getMinimumWidth()
				- getWidth()), Math.max(0, imageBox.getMinimumHeight()
				- getHeight()));
	}

	public boolean getResizeOnRotate() {
		return imageBox.getResizeOnRotate();
	}

	public void setImageHorizontalAlignment(ControlAlignment value) {
		if (imageHorizontalAlignment != value) {
			ControlAlignment oldValue = imageHorizontalAlignment;
			imageHorizontalAlignment = value;
			onPropertyChanged(imageHorizontalAlignmentProperty, oldValue, value);
			updateGravity();
			onTransformChanged(LeadEvent.getEmpty(this));
			panLayout.invalidate();
			this.invalidate();
		}
	}

	private void applyNewImageResetOptions() {
		if ((this.getNewImageResetOptions() & ImageViewerNewImageResetOptions.SCROLL_OFFSET
				.getValue()) == ImageViewerNewImageResetOptions.SCROLL_OFFSET
				.getValue())
			this.setScrollOffset(new LeadPoint(0, 0));
	}

	public ImageViewerScrollMode getScrollMode() {
		return scrollMode;
	}

	public double getScaleFactor() {
		return imageBox.getScaleFactor();
	}

	public void setRotateAngle(double value) {
		imageBox.setRotateAngle(value);
		refreshLayout();
	}

	/**
	 * Turning the restriction on pulls any scroll that had gone beyond the image bounds back
	 * within them; turning it off leaves the scroll where it is.
	 */
	public void setRestrictHiddenScrollMode(boolean value) {
		if (restrictHiddenScrollMode != value) {
			Boolean oldValue = restrictHiddenScrollMode;
			restrictHiddenScrollMode = value;
			onPropertyChanged(restrictHiddenScrollModeProperty, oldValue, value);
			updateScrollBars();
			if (restrictHiddenScrollMode)
				panLayout.correctScroll();
		}
	}

	public boolean getEnableOwnerDraw() {
		return imageBox.getEnableOwnerDraw();
	}

	public boolean hasImage() {
		return imageBox.hasImage();
	}

	public void setSizeMode(ImageViewerSizeMode value) {
		imageBox.setSizeMode(value);
		refreshLayout();
	}

	public LeadPointD getImageControlCenter() {
		LeadPointD imageCenter = this.getImageCenter();
		return this.convertPoint(CoordinateType.IMAGE, CoordinateType.CONTROL,
				imageCenter);
	}

	public ImageViewerSizeMode getSizeMode() {
		return imageBox.getSizeMode();
	}

	/**
	 * Only values at or below zero are rejected; there is no upper bound here.
	 */
	public void setAspectRatioCorrection(double value) {
		if (value <= 0)
			throw new IllegalArgumentException(
					"'AspectRatioCorrection' must a value greater than 0");
		imageBox.setAspectRatioCorrection(value);
		refreshLayout();
	}

	public ControlAlignment getImageVerticalAlignment() {
		return imageVerticalAlignment;
	}

	public double getRotateAngle() {
		return imageBox.getRotateAngle();
	}

	/**
	 * Paint flags, color filter, flip, reverse and resize-on-rotate are passed to the image box
	 * without calling refreshLayout, unlike the size-related setters.
	 */
	public void setPaintFlags(int paintFlags) {
		imageBox.setPaintFlags(paintFlags);
	}

	public void setColorFilter(ColorFilter colorFilter) {
		imageBox.setColorFilter(colorFilter);
	}

	public void setResizeOnRotate(boolean value) {
		imageBox.setResizeOnRotate(value);
	}

	/**
	 * Gravity must be recomputed before the scroll bars, because both depend on the image box
	 * minimum size compared with the viewer size. Every setter that can change the image size
	 * calls this.
	 */
	private void refreshLayout() {
		updateGravity();
		updateScrollBars();
	}

	public void setFlip(boolean value) {
		imageBox.setFlip(value);
	}

	public double getCurrentXScaleFactor() {
		return imageBox.getCurrentXScaleFactor();
	}

	public void setReverse(boolean value) {
		imageBox.setReverse(value);
	}

	public boolean getFlip() {
		return imageBox.getFlip();
	}

	public void setEnableOwnerDraw(boolean value) {
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);
		imageBox.setEnableOwnerDraw(value);
	}

	public int getPaintFlags() {
		return imageBox.getPaintFlags();
	}

	public double getCurrentScaleFactor() {
		return imageBox.getCurrentScaleFactor();
	}

	public LeadSizeD getImageSize() {
		return imageBox.getImageSize();
	}

	public double getAspectRatioCorrection() {
		return imageBox.getAspectRatioCorrection();
	}

	public boolean getRestrictHiddenScrollMode() {
		return restrictHiddenScrollMode;
	}

	public double getCurrentYScaleFactor() {
		return imageBox.getCurrentYScaleFactor();
	}

	public LeadMatrix getTransform() {
		return this.getTransform(this.getUseDpi());
	}

	public ControlAlignment getImageHorizontalAlignment() {
		return imageHorizontalAlignment;
	}

	public boolean getReverse() {
		return imageBox.getReverse();
	}

	/**
	 * Called from the pan layout pre-draw hook with the pan layout as event source, before the
	 * image box is drawn.
	 */
	protected void onPreDrawImage(ImageViewerDrawEvent eventArgs) {
		for (ImageDrawListener listener : imageDrawListeners) {
			listener.preDraw(eventArgs);
		}
	}

	/**
	 * Public so it can also be called from outside; besides scrolling, alignment changes and image
	 * box transform changes reach this method.
	 */
	public void onTransformChanged(LeadEvent event) {
		for (TransformChangedListener listener : transformChangedListeners)
			listener.onTransformChanged(event);
	}

	public void removeImageViewerDrawListener(ImageViewerDrawListener listener) {
		if (imageViewerDrawListeners.contains(listener))
			imageViewerDrawListeners.remove(listener);
	}

	public void addImageViewerDrawListener(ImageViewerDrawListener listener) {
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);
		if (!imageViewerDrawListeners.contains(listener))
			imageViewerDrawListeners.add(listener);
	}

	public void addScrollChangedListener(ScrollChangedListener listener) {
		if (!scrollChangedListeners.contains(listener))
			scrollChangedListeners.add(listener);
	}

	/**
	 * Once the viewer has its real size, gravity and scroll bars are recomputed, and the
	 * interactive service, if any, is told about the size change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshLayout();
		if (interactiveService != null)
			interactiveService.onSizeChanged(LeadEvent.getEmpty(this));
	}

	/**
	 * A started touch mode that is not busy and asks to restart on image change is stopped and
	 * started again, so it works with the new image; a mode that is busy is left running. Bitmap
	 * listeners are called after the restart.
	 */
	public void onImageBitmapChanged(LeadEvent event) {
		// restart the idle touch interactive mode if it asks for it
		ImageViewerInteractiveMode touchInteractiveMode = getTouchInteractiveMode();
		if (touchInteractiveMode != null && touchInteractiveMode.isStarted()
				&& !touchInteractiveMode.isWorking()
				&& touchInteractiveMode.getInternalRestartOnImageChange()) {
			touchInteractiveMode.stop(this);
			touchInteractiveMode.start(this);
		}

		for (ImageBitmapChangedListener listener : imageBitmapChangedListeners) {
			listener.onImageBitmapChanged(event);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Every visible child, including the pan layout and both scroll views, is placed at the
		// same padded top-left corner with its measured size, so the scroll views lie on top of
		// the image area.
		int count = super.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {

				int left = getPaddingLeft();
				int top = getPaddingTop();
				int right = left + child.getMeasuredWidth();
				int bottom = top + child.getMeasuredHeight();

				child.layout(left, top, right, bottom);
			}
		}

		// process any pending updates while the image box has no size yet
		if (hasImage()
				&& (this.imageBox.getMinimumWidth() <= 0 && this.imageBox
						.getMinimumHeight() <= 0)) {
			imageBox.update();
		}
	}

	public void setImageDpiY(int value) {
		imageBox.setImageDpiY(value);
		refreshLayout();
	}

	public void setScreenDpiX(int value) {
		imageBox.setScreenDpiX(value);
		refreshLayout();
	}

	public int getScreenDpiX() {
		return imageBox.getScreenDpiX();
	}

	public int getScreenDpiY() {
		return imageBox.getScreenDpiY();
	}

	protected void onPostDrawViewer(ImageViewerDrawEvent eventArgs) {
		for (ImageViewerDrawListener listener : imageViewerDrawListeners) {
			listener.postDraw(eventArgs);
		}
	}

	protected void onScrollChanged(LeadEvent event) {
		for (ScrollChangedListener l : scrollChangedListeners)
			l.onScrollChanged(event);
	}

	protected void onPreDrawViewer(ImageViewerDrawEvent eventArgs) {
		for (ImageViewerDrawListener listener : imageViewerDrawListeners) {
			listener.preDraw(eventArgs);
		}
	}

	public void setUseDpi(boolean value) {
		imageBox.setUseDpi(value);
		refreshLayout();
	}

	/**
	 * Children are measured with the viewer's own specs. The viewer asks only for its padding, so
	 * under an EXACTLY spec it takes the parent's size, and under AT_MOST it resolves to just the
	 * padding.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}

		int w = 0;
		int h = 0;

		w += getPaddingLeft(); // left padding
		w += getPaddingRight(); // right padding
		h += getPaddingTop(); // top padding
		h += getPaddingBottom(); // bottom padding

		w = resolveSize(w, widthMeasureSpec);
		h = resolveSize(h, heightMeasureSpec);

		setMeasuredDimension(w, h);
	}

	/**
	 * Single place where events reach PropertyChangeSupport; the image box callback and every
	 * setter go through it, so a subclass can override it to watch all property changes.
	 */
	protected void onPropertyChanged(String propertyName, Object oldValue,
			Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue,
				newValue);
	}

	public boolean getUseDpi() {
		return imageBox.getUseDpi();
	}

	public void removeScrollChangedListener(ScrollChangedListener l) {
		if (scrollChangedListeners.contains(l))
			scrollChangedListeners.remove(l);
	}

	public LeadSizeD getRealImageSize() {
		return imageBox.getRealImageSize();
	}

	public void setImageDpiX(int value) {
		imageBox.setImageDpiX(value);
		refreshLayout();
	}

	public boolean getEnableDpiCorrection() {
		return imageBox.getEnableDpiCorrection();
	}

	public void setScreenDpiY(int value) {
		imageBox.setScreenDpiY(value);
		refreshLayout();
	}

	/**
	 * The returned value is a bit mask; applyNewImageResetOptions tests the SCROLL_OFFSET bit in
	 * it.
	 */
	public int getNewImageResetOptions() {
		return imageBox.getNewImageResetOptions();
	}

	protected void onPostDrawImage(ImageViewerDrawEvent eventArgs) {
		for (ImageDrawListener listener : imageDrawListeners) {
			listener.postDraw(eventArgs);
		}
	}

	public int getImageDpiX() {
		return imageBox.getImageDpiX();
	}

	public void setEnableDpiCorrection(boolean value) {
		imageBox.setEnableDpiCorrection(value);
		refreshLayout();
	}

	public void setNewImageResetOptions(int value) {
		imageBox.setNewImageResetOptions(value);
	}

	public int getImageDpiY() {
		return imageBox.getImageDpiY();
	}

	// ********************************************************* //
	// *********************** TOUCHES ************************* //
	// ********************************************************* //

	public InteractiveService getInteractiveService() {
		return interactiveService;
	}

	/**
	 * Old and new services are compared with equals, and a null old value counts as a change only
	 * when the new value is not null. The current touch and pinch modes are stopped and cleared,
	 * and updateListening is called while the old service is still stored, so it is the old
	 * service that stops listening. The new service starts with no modes set.
	 */
	public void setInteractiveService(InteractiveService value) {
		if (interactiveService == null ? value != null : !interactiveService.equals(value)) {
			if (interactiveService != null) {
				// remove any current interactive modes
				if (touchInteractiveMode != null) {
					detachInteractiveMode(touchInteractiveMode);
					touchInteractiveMode = null;
				}
				if (pinchInteractiveMode != null) {
					detachInteractiveMode(pinchInteractiveMode);
					pinchInteractiveMode = null;
				}

				// just to remove the listener from any current service
				updateListening();
			}

			InteractiveService oldValue = interactiveService;
			interactiveService = value;
			onPropertyChanged(interactiveServiceProperty, oldValue, value);
		}
	}

	/**
	 * The scale factor is clamped into the allowed range instead of being rejected, and a null
	 * pivot means the control origin. Both branches run between beginUpdate and endUpdate, and the
	 * finally block ends the update even when a setter throws.
	 */
	public void zoom(ImageViewerSizeMode newSizeMode, double newScaleFactor,
			LeadPointD pivot) {
		newScaleFactor = Math.max(MINIMUM_SCALE_FACTOR,
				Math.min(MAXIMUM_SCALE_FACTOR, newScaleFactor));
		// pivot is the origin if null
		if (pivot == null)
			pivot = new LeadPointD();
		beginUpdate();
		try {
			// NONE keeps the image point under the pivot in place. For example, pivot (100, 100)
			// over image point (50, 50) at scale 2 maps to (200, 200) after moving to scale 4 with
			// no offset, so the view scrolls by (100, 100) to put it back under the pivot.
			if (newSizeMode == ImageViewerSizeMode.NONE) {

				// get image location for pivot point
				LeadPointD newPivot = convertPoint(CoordinateType.CONTROL,
						CoordinateType.IMAGE, pivot);

				// correct size mode
				ImageViewerSizeMode sizeMode = this.getSizeMode();
				// Any fit or actual-size mode would recompute the scale, so it is switched to NONE
				// before the new factor is set.
				if (sizeMode == ImageViewerSizeMode.FIT_WIDTH
						|| sizeMode == ImageViewerSizeMode.ACTUAL_SIZE
						|| sizeMode == ImageViewerSizeMode.FIT
						|| sizeMode == ImageViewerSizeMode.FIT_HEIGHT
						|| sizeMode == ImageViewerSizeMode.FIT_ALWAYS)
					this.setSizeMode(ImageViewerSizeMode.NONE);

				this.setScaleFactor(newScaleFactor);

				// get location of point after zooming
				LeadPointD newScreenPoint = convertPoint(CoordinateType.IMAGE,
						CoordinateType.CONTROL, newPivot);

				// calculate scroll offset to have that same point stay in same
				// place
				LeadPoint newScrollOffset = new LeadPoint((int) (newScreenPoint
						.getX() - pivot.getX()), (int) (newScreenPoint.getY() - pivot
						.getY()));

				// The scroll is relative, so it corrects from the current scroll position.
				this.scrollBy(newScrollOffset);
			} else {
				// get the point offset from center in image coordinates
				LeadPointD pivotImage = convertPoint(CoordinateType.CONTROL,
						CoordinateType.IMAGE, pivot);

				// set new size mode/scale factor

				this.setScaleFactor(newScaleFactor);

				// Even if the scale factor does not change, we must get into sizeMode mode
				this.setSizeMode(newSizeMode);
				// disregard the scroll amount
				this.setScrollOffset(new LeadPoint(0, 0));

				// convert back to control coordinates to find where this offset
				// point lies
				LeadPointD newScreenPoint = convertPoint(CoordinateType.IMAGE,
						CoordinateType.CONTROL, pivotImage);

				// new scroll offset to put the point under touch pivot
				LeadPoint newScrollOffset = new LeadPoint((int) (newScreenPoint
						.getX() - pivot.getX()), (int) (newScreenPoint.getY() - pivot
						.getY()));
				// set the offset
				this.scrollBy(newScrollOffset);
			}
		} finally {
			// Runs on every path out of zoom.
			endUpdate();
		}
	}

	public boolean canUpdate() {
		return imageBox.canUpdate();
	}

	/**
	 * A null rectangle becomes an empty one, and an empty rectangle is returned as the same
	 * object. The same coordinate type gives a copy. Otherwise only the top-left and bottom-right
	 * corners are converted and a rectangle is built from the two results.
	 */
	public LeadRectD convertRect(CoordinateType from, CoordinateType to,
			LeadRectD rectangle) {

		if (rectangle == null)
			rectangle = new LeadRectD();

		if (rectangle.isEmpty()) {
			return rectangle;
		}

		if (from == to)
			return rectangle.clone();

		LeadPointD topLeft = rectangle.getTopLeft();
		LeadPointD bottomRight = rectangle.getBottomRight();

		LeadPointD convertedTopLeft = convertPoint(from, to, topLeft);
		LeadPointD convertedBottomRight = convertPoint(from, to, bottomRight);

		return LeadRectD.fromLTRB(convertedTopLeft.getX(), convertedTopLeft.getY(),
				convertedBottomRight.getX(), convertedBottomRight.getY());
	}

	/**
	 * Added to each mode that is attached and removed when it is detached. It tracks which mode is
	 * currently working and tells working-mode listeners about it.
	 */
	private ImageViewerInteractiveModeListener interactiveModeListener = new ImageViewerInteractiveModeListener() {

		@Override
		public void workStarted(LeadEvent event) {
			Object source = event.getSource();
			// A source that is not an interactive mode still counts as a start event, but the
			// working mode is stored as null.
			workingInteractiveMode = source instanceof ImageViewerInteractiveMode ? (ImageViewerInteractiveMode) source
					: null;
			onWorkingInteractiveModeChanged(event);
		}

		@Override
		public void workCompleted(LeadEvent event) {
			workingInteractiveMode = null;
			onWorkingInteractiveModeChanged(event);
		}
	};

	/**
	 * Scrolls the ImageViewer by the given amount.
	 * 
	 * @param x
	 *            Scroll on the x axis.
	 * 
	 * @param y
	 *            Scroll on the y axis.
	 */
	@Override
	public void scrollBy(int x, int y) {
		scrollBy(new LeadPoint(x, y));
	}

	public void endUpdate() {
		imageBox.endUpdate();
	}

	/**
	 * Only calls the base implementation.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
	}

	/**
	 * Scrolls the ImageViewer by the given amount.
	 * 
	 * @param loc
	 *            The amount to scroll by.
	 */
	public void scrollBy(LeadPoint loc) {
		// DISABLED ignores all scrolling, whether it comes from code or from interactive modes
		// that call this method.
		if (scrollMode == ImageViewerScrollMode.DISABLED)
			return;

		int oldScrollX = panLayout.getScrollX();
		int oldScrollY = panLayout.getScrollY();

		// The pan layout may limit the move when restrict scroll is on, so the actual change is
		// read back rather than assumed from loc.
		panLayout.scrollBy(loc.getX(), loc.getY());

		int newScrollX = panLayout.getScrollX();
		int newScrollY = panLayout.getScrollY();

		// Events fire only when the position really changed; a scroll limited to zero change fires
		// nothing.
		if (oldScrollX != newScrollX || oldScrollY != newScrollY) {

			onScrollChanged(LeadEvent.getEmpty(this));

			// keep the hidden scroll views in sync with the pan layout
			if (scrollMode == ImageViewerScrollMode.AUTO) {
				verticalScrollView.scrollTo(newScrollX, newScrollY);
				horizontalScrollView.scrollTo(newScrollX, newScrollY);
			}

			onTransformChanged(LeadEvent.getEmpty(this));
		}
	}

	public ImageViewerInteractiveMode getTouchInteractiveMode() {
		return touchInteractiveMode;
	}

	/**
	 * Returns a new point on each call, read from the pan layout.
	 */
	public LeadPoint getScrollOffset() {
		return new LeadPoint(panLayout.getScrollX(), panLayout.getScrollY());
	}

	public void beginUpdate() {
		imageBox.beginUpdate();
	}

	public ImageViewerInteractiveMode getPinchInteractiveMode() {
		return pinchInteractiveMode;
	}

	/**
	 * Overrides the View method so the scroll of this view group goes to the pan layout, with the
	 * same DISABLED check and events as setScrollOffset.
	 */
	@Override
	public void scrollTo(int x, int y) {
		setScrollOffset(new LeadPoint(x, y));
	}

	/**
	 * The rectangle is in control coordinates. A zero-width or zero-height rectangle is ignored.
	 */
	public void zoomToRect(LeadRectD rectangle) {
		if (rectangle.getLeft() == rectangle.getRight()
				|| rectangle.getTop() == rectangle.getBottom())
			return;

		rectangle = copyRect(rectangle);

		LeadRectD ctrlRect = this.imageControlRectangle(false);

		double factor;
		// The scale is chosen along the longer side of the rectangle. With the image drawn 800
		// wide at scale 2 and a rectangle 200 wide, the factor is 800 / (200 / 2) = 8, which makes
		// the rectangle's width fill the image's drawn width at scale 1.
		if (rectangle.getWidth() >= rectangle.getHeight())
			factor = ctrlRect.getWidth()
					/ (rectangle.getWidth() / this.getScaleFactor());
		else
			factor = ctrlRect.getHeight()
					/ (rectangle.getHeight() / this.getScaleFactor());

		// A factor outside the allowed range cancels the zoom rather than being clamped as in
		// zoom.
		if (factor < MINIMUM_SCALE_FACTOR || factor > MAXIMUM_SCALE_FACTOR)
			return;

		LeadPointD imgLoc = new LeadPointD(rectangle.getWidth() / 2
				+ rectangle.getLeft(), rectangle.getHeight() / 2
				+ rectangle.getTop());
		// The rectangle center is converted to image coordinates before scaling, so it can be
		// found again in control coordinates after the scale changes and then centered.
		LeadPointD pivot = this.convertPoint(CoordinateType.CONTROL,
				CoordinateType.IMAGE, imgLoc);

		this.beginUpdate();
		try {
			this.setSizeMode(ImageViewerSizeMode.NONE);
			this.setScaleFactor(factor);
			this.centerAtPoint(this.convertPoint(CoordinateType.IMAGE,
					CoordinateType.CONTROL, pivot));
		} finally {
			this.endUpdate();
		}
	}

	/**
	 * Unlike setTouchInteractiveMode, this throws whenever there is no interactive service, even
	 * when both the current and new pinch mode are null.
	 */
	public void setPinchInteractiveMode(ImageViewerInteractiveMode value) {
		if (RasterSupport.isLocked(RasterSupportType.BASIC))
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);

		if (interactiveService == null)
			throw new RuntimeException(
					"Cannot set an interactive mode while InteractiveService is null");

		if (pinchInteractiveMode == value)
			return;

		// The old mode is stopped and unhooked before the new one is attached;
		// attachInteractiveMode also updates whether the service listens.
		detachInteractiveMode(pinchInteractiveMode);
		pinchInteractiveMode = value;
		attachInteractiveMode(pinchInteractiveMode);
	}

	public ImageViewerInteractiveMode getWorkingInteractiveMode() {
		return workingInteractiveMode;
	}

	/**
	 * Called only from initialize, so every viewer starts with its own service.
	 */
	private void createInteractiveService() {
		interactiveService = new InteractiveService(this);
	}

	protected void onWorkingInteractiveModeChanged(LeadEvent event) {
		for (WorkingInteractiveModeChangedListener listener : workingInteractiveModeChangedListeners)
			listener.onWorkingInteractiveModeChanged(event);
	}

	/**
	 * Copy taken so that zoomToRect works on its own rectangle and never changes the caller's
	 * object.
	 */
	private LeadRectD copyRect(LeadRectD rectangle) {
		return LeadRectD.fromLTRB(rectangle.getLeft(), rectangle.getTop(),
				rectangle.getRight(), rectangle.getBottom());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The canvas state is saved before the pre-draw listeners and restored to the saved count
		// afterward, so clips, transforms or unbalanced saves made by a listener do not affect
		// drawing of the children or the post-draw listeners.
		int count = canvas.getSaveCount();
		canvas.save();

		onPreDrawViewer(new ImageViewerDrawEvent(this, canvas));
		canvas.restoreToCount(count);

		super.dispatchDraw(canvas);

		count = canvas.getSaveCount();
		canvas.save();
		onPostDrawViewer(new ImageViewerDrawEvent(this, canvas));
		canvas.restoreToCount(count);
	}

	/**
	 * Absolute form of scrollBy, with the same DISABLED check, read-back of the actual position
	 * after any limit, and events only on a real change.
	 */
	public void setScrollOffset(LeadPoint value) {
		if (scrollMode == ImageViewerScrollMode.DISABLED)
			return;

		int oldScrollX = panLayout.getScrollX();
		int oldScrollY = panLayout.getScrollY();

		panLayout.scrollTo(value.getX(), value.getY());

		int newScrollX = panLayout.getScrollX();
		int newScrollY = panLayout.getScrollY();

		if (oldScrollX != newScrollX || oldScrollY != newScrollY) {

			onScrollChanged(LeadEvent.getEmpty(this));

			// keep the hidden scroll views in sync with the pan layout
			if (scrollMode == ImageViewerScrollMode.AUTO) {
				verticalScrollView.scrollTo(newScrollX, newScrollY);
				horizontalScrollView.scrollTo(newScrollX, newScrollY);
			}

			onTransformChanged(LeadEvent.getEmpty(this));
		}
	}

	/**
	 * A null point is treated as the origin, and the result is a new point in every case. CONTROL
	 * to IMAGE uses the inverted transform, IMAGE to CONTROL uses the transform itself, and any
	 * other source type is returned unchanged. The transform is built fresh on each call, so the
	 * current scroll and alignment are included.
	 */
	public LeadPointD convertPoint(CoordinateType from, CoordinateType to,
			LeadPointD point) {
		LeadPointD src = new LeadPointD(0, 0);
		if (point != null)
			src = new LeadPointD(point.getX(), point.getY());

		if (from == to)
			return src;

		if (from == CoordinateType.CONTROL) {
			LeadMatrix transform = this.getTransform();
			transform.invert();
			return transform.transformPoint(src);
		} else if (from == CoordinateType.IMAGE) {
			return this.getTransform().transformPoint(src);
		} else
			// other coordinate types are returned unchanged
			return src;
	}

	public void setTouchInteractiveMode(ImageViewerInteractiveMode value) {

		if (RasterSupport.isLocked(RasterSupportType.BASIC))
			throw new RasterException(RasterExceptionCode.BASIC_NOT_ENABLED);

		// With no service and no current touch mode the call does nothing; with no service but a
		// current mode it throws.
		if (touchInteractiveMode == null && interactiveService == null)
			return;

		if (interactiveService == null)
			throw new RuntimeException(
					"Cannot set an interactive mode while InteractiveService is null");

		if (touchInteractiveMode != value) {
			// Listening is stopped before the swap; attachInteractiveMode then calls
			// updateListening, which restarts it if a touch or pinch mode is still set.
			interactiveService.stopListening();

			detachInteractiveMode(touchInteractiveMode);
			touchInteractiveMode = value;
			attachInteractiveMode(touchInteractiveMode);
		}
	}

	/**
	 * The point is in control coordinates. In an 800 by 600 viewer, the point (600, 300) gives a
	 * scroll of (200, 0), which moves that point to the center. Width and height are halved with
	 * integer division, so a width of 801 gives a center of 400. Without an image nothing happens.
	 */
	public void centerAtPoint(LeadPointD point) {
		if (!hasImage())
			return;

		double centerX = getWidth() / 2;
		double centerY = getHeight() / 2;

		LeadPoint scroll = new LeadPoint(
				(int) (point.getX() - centerX),
				(int) (point.getY() - centerY));

		scrollBy(scroll);
	}

	/**
	 * updateListening runs before the mode starts, so the service is already listening when the
	 * mode begins. A null mode only updates listening, which can stop the service when neither
	 * mode is set.
	 */
	private void attachInteractiveMode(ImageViewerInteractiveMode interactiveMode) {
		// make sure interactive service is listening and bound to mode
		updateListening();
		if (interactiveMode != null) {
			// start the interactive mode
			interactiveMode.start(this);
			interactiveMode.addImageViewerInteractiveModeListener(interactiveModeListener);
		}
	}

	/**
	 * The service is needed while either a touch or a pinch mode is set. It is started or stopped
	 * only when its state differs, so repeated calls do not restart it.
	 */
	private void updateListening() {
		// make a logical note of whether the service is needed
		boolean isNeeded = touchInteractiveMode != null;
		if (isNeeded == false)
			isNeeded = pinchInteractiveMode != null;

		// start listening if needed and not listening,
		// stop listening if not needed and still listening
		if (isNeeded && !interactiveService.isListening()) {
			interactiveService.startListening();
		} else if (!isNeeded && interactiveService.isListening()) {
			interactiveService.stopListening();
		}

	}

	/**
	 * The listener is removed before stop is called, so events the mode fires while stopping do
	 * not change workingInteractiveMode.
	 */
	private void detachInteractiveMode(
			ImageViewerInteractiveMode interactiveMode) {
		if (interactiveMode != null) {
			interactiveMode.removeImageViewerInteractiveModeListener(interactiveModeListener);
			interactiveMode.stop(this);
		}
	}

	@Override
	public String toString() {
		return "ImageViewer"; //$NON-NLS-1$
	}

	/**
	 * Bounds for setScaleFactor, zoom and zoomToRect; setScaleFactor's error message gives the
	 * same range of 0.001 to 1000.
	 */
	public final static double MAXIMUM_SCALE_FACTOR = 1000;
	public final static double MINIMUM_SCALE_FACTOR = 0.001f;
}
