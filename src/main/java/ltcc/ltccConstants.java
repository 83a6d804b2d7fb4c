/*
 * Publishes struct sizes and a year limit, each read once from the native library when this
 * interface initializes. That library must therefore be loaded before any of these constants is
 * first touched.
 */
package ltcc;

public interface ltccConstants {
  public static final int SIZEOF_SCANNEROPTIONS = ltccJNI.SIZEOF_SCANNEROPTIONS_get();
  public static final int SIZEOF_CREDITCARD = ltccJNI.SIZEOF_CREDITCARD_get();
  public static final int SIZEOF_SCANNERANALYTICS = ltccJNI.SIZEOF_SCANNERANALYTICS_get();
  public static final int SIZEOF_FRAME = ltccJNI.SIZEOF_FRAME_get();
  public static final int SIZEOF_DETECTIONINFO = ltccJNI.SIZEOF_DETECTIONINFO_get();
  public static final int L_CC_MaxExpiryFutureYears = ltccJNI.L_CC_MaxExpiryFutureYears_get();
}
