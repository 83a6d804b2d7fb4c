package belvira.controls;

/**
 * Coordinate space of a point or rectangle handed to ImageViewer.convertPoint and convertRect.
 */
public enum CoordinateType {
  /**
   * Control pixels, as touch events report them.
   */
  CONTROL,
  /**
   * Image pixels, before size mode, zoom, rotation, alignment and scroll.
   */
  IMAGE
}
