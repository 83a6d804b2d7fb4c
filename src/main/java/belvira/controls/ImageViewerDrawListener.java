package belvira.controls;

/**
 * Paints before and after the viewer draws its children, in control coordinates.
 */
public interface ImageViewerDrawListener {
	void preDraw(ImageViewerDrawEvent event);

	void postDraw(ImageViewerDrawEvent event);
}
