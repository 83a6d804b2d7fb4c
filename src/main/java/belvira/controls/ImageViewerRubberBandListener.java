package belvira.controls;

/**
 * Notified as a rubber band is dragged: once at the start, on every move and once at the end.
 */
public interface ImageViewerRubberBandListener {
	void onRubberBandStarted(ImageViewerRubberBandEvent event);

	void onRubberBandWorking(ImageViewerRubberBandEvent event);

	void onRubberBandCompleted(ImageViewerRubberBandEvent event);
}
