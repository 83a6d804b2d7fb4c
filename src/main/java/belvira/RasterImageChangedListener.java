/*
 * Called by RasterImage.setYUVData after it replaces the pixels, with the DATA flag.
 */
package belvira;

import java.util.EventListener;

public interface RasterImageChangedListener extends EventListener {
	void onImageChangedAlert(RasterImageChangedEvent event);
}
