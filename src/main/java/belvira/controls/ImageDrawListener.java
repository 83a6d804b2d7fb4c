package belvira.controls;

/**
 * Paints before and after the image box is drawn, in the scrolled image space of the pan layout.
 */
public interface ImageDrawListener {
	void preDraw(ImageViewerDrawEvent event);

	void postDraw(ImageViewerDrawEvent event);
}
