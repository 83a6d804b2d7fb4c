package belvira.controls;

import java.util.HashMap;

/**
 * Alignment of the image inside the viewer on one axis when the image is smaller than the
 * control; each constant carries a fixed integer used by forValue.
 */
public enum ControlAlignment {
  /**
   * Left or top.
   */
  NEAR(0),
  /**
   * Centered.
   */
  CENTER(1),
  /**
   * Right or bottom.
   */
  FAR(2);

  private int value;

  private static HashMap<Integer, ControlAlignment> valueMap;

  ControlAlignment(int value) {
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
  public static ControlAlignment forValue(int value) {
    return lookupMap().get(value);
  }

  private static HashMap<Integer, ControlAlignment> lookupMap() {
    if (valueMap == null) {
      synchronized (ControlAlignment.class) {
        if (valueMap == null) {
          valueMap = new HashMap<Integer, ControlAlignment>();
        }
      }
    }
    return valueMap;
  }
}
