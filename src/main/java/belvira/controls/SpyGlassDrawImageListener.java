package belvira.controls;

/**
 * Draws the content of the spy glass into the canvas and rectangle the event gives.
 */
public interface SpyGlassDrawImageListener {
	void drawImage(ImageViewerSpyGlassDrawImageEvent event);
}
