package belvira.controls;

import java.util.HashMap;

/**
 * Sizing rule applied to the image in the viewer; each constant carries a fixed integer used by
 * forValue.
 */
public enum ImageViewerSizeMode {
  /**
   * Original image size is used. Scaling not applied and image is not centered in ImageViewer control. Zoom level set to zoom factor 1.
   */
  NONE(0),
  /**
   * Original image size is used. Scaling ratio set to 1:1. Image is centered in ImageViewer control. Zoom level set to zoom factor 1.
   */
  ACTUAL_SIZE(1),
  /**
   * The image will fit to ImageViewer window (in both direction). Scaling ratio is kept.
   */
  FIT(2),
  /**
   * Same as FIT except that image is shrunk to fit even if it is smaller than ImageViewer window.
   */
  FIT_ALWAYS(3),
  /**
   * Keeps the aspect of the original image and resizes the image so that the image's width matches the width of the ImageViewer window.
   */
  FIT_WIDTH(4),
  /**
   * Keeps the aspect of the original image and resizes the image so that the image's height matches the height of the ImageViewer window.
   */
  FIT_HEIGHT(5),
  /**
   * The image will be stretched to fit in both directions.
   */
  STRETCH(6);
  
  private int value;

  private static HashMap<Integer, ImageViewerSizeMode> valueMap;

  ImageViewerSizeMode(int value) {
    this.value = value;
    // Registration happens while the enum constants are being built, which is before a static
    // field initializer would run, hence the lazy map.
    lookupMap().put(value, this);
  }

  public int getValue() {
    return value;
  }

  /**
   * Returns null for an integer that matches no constant.
   */
  public static ImageViewerSizeMode forValue(int value) {
    return lookupMap().get(value);
  }

  private static HashMap<Integer, ImageViewerSizeMode> lookupMap() {
    if (valueMap == null) {
      synchronized (ImageViewerSizeMode.class) {
        if (valueMap == null) {
          valueMap = new HashMap<Integer, ImageViewerSizeMode>();
        }
      }
    }
    return valueMap;
  }
}
