package belvira.controls;

import java.util.HashMap;

/**
 * Scroll bar behaviour of the viewer; each constant carries a fixed integer used by forValue.
 */
public enum ImageViewerScrollMode {
  /**
   * Scroll bars will be added when the image is larger than the ImageViewer window.
   */
  AUTO(0),
  /**
   * The scroll bars will not be displayed even when the image is larger than the ImageViewer window
   */
  HIDDEN(1),
  /**
   * Scrolling is disabled, including auto scroll 
   */
  DISABLED(2);
  
  private int value;

  private static HashMap<Integer, ImageViewerScrollMode> valueMap;

  ImageViewerScrollMode(int value) {
    this.value = value;
    // Constants register themselves during construction, before static initializers run, so the
    // map is created lazily here instead of in a field initializer.
    lookupMap().put(value, this);
  }

  public int getValue() {
    return value;
  }

  /**
   * Returns null when no constant has the given value.
   */
  public static ImageViewerScrollMode forValue(int value) {
    return lookupMap().get(value);
  }

  private static HashMap<Integer, ImageViewerScrollMode> lookupMap() {
    if (valueMap == null) {
      synchronized (ImageViewerScrollMode.class) {
        if (valueMap == null) {
          valueMap = new HashMap<Integer, ImageViewerScrollMode>();
        }
      }
    }
    return valueMap;
  }
}
