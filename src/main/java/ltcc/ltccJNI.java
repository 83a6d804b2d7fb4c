/*
 * Declares the native entry points behind the ltcc wrapper classes. For each struct there is a
 * new_ allocator that returns its address, a delete_ function that takes that address, and a
 * _set/_get pair per field. Scanner-level functions that take those structs follow the struct
 * sections. Each field accessor receives both the raw address and the wrapper object holding it.
 * Every method is static and native, so calling one before the native library is loaded and bound
 * throws UnsatisfiedLinkError.
 */
package ltcc;

import ltkrn.L_RECT;

public class ltccJNI {
  /**
   * The size getters feed the ltccConstants fields, which call each of them once when that
   * interface initializes.
   */
  public final static native int SIZEOF_SCANNEROPTIONS_get();

  public final static native int SIZEOF_CREDITCARD_get();

  public final static native int SIZEOF_SCANNERANALYTICS_get();

  public final static native int SIZEOF_FRAME_get();

  public final static native int SIZEOF_DETECTIONINFO_get();

  /**
   * Feeds L_CC_MaxExpiryFutureYears in ltccConstants.
   */
  public final static native int L_CC_MaxExpiryFutureYears_get();

  /**
   * Besides the int return, the int array lets native code write a value into an element that the
   * caller can read afterwards.
   */
  public final static native int L_CC_GetCardType(String jarg1, int[] jarg2);

  /**
   * Allocators like this one return a raw address that a wrapper keeps in swigCPtr. The
   * ScannerOptions and ScannerAnalytics wrappers own whatever their allocators return.
   */
  public final static native long new_L_CC_CreditCard();

  /**
   * Freers take only the address. The ScannerOptions and ScannerAnalytics wrappers call theirs
   * from delete only while swigCMemOwn is true, then zero their pointer.
   */
  public final static native void delete_L_CC_CreditCard(long jarg1);

  /**
   * String fields are passed and returned as Java String objects, with any conversion to the
   * native representation done on the native side.
   */
  public final static native void L_CC_CreditCard_CardNumber_set(long jarg1, L_CC_CreditCard jarg1_, String jarg2);

  public final static native String L_CC_CreditCard_CardNumber_get(long jarg1, L_CC_CreditCard jarg1_);

  /**
   * Numeric struct fields appear here as Java long or int, and the ScannerOptions and
   * ScannerAnalytics wrappers pass them through unchanged.
   */
  public final static native void L_CC_CreditCard_ExpiryMonth_set(long jarg1, L_CC_CreditCard jarg1_, long jarg2);

  public final static native long L_CC_CreditCard_ExpiryMonth_get(long jarg1, L_CC_CreditCard jarg1_);

  public final static native void L_CC_CreditCard_ExpiryYear_set(long jarg1, L_CC_CreditCard jarg1_, long jarg2);

  public final static native long L_CC_CreditCard_ExpiryYear_get(long jarg1, L_CC_CreditCard jarg1_);

  public final static native void L_CC_CreditCard_CreditCardType_set(long jarg1, L_CC_CreditCard jarg1_, int jarg2);

  public final static native int L_CC_CreditCard_CreditCardType_get(long jarg1, L_CC_CreditCard jarg1_);

  public final static native void L_CC_CreditCard_CVV_set(long jarg1, L_CC_CreditCard jarg1_, String jarg2);

  public final static native String L_CC_CreditCard_CVV_get(long jarg1, L_CC_CreditCard jarg1_);

  public final static native void L_CC_CreditCard_PostalCode_set(long jarg1, L_CC_CreditCard jarg1_, String jarg2);

  public final static native String L_CC_CreditCard_PostalCode_get(long jarg1, L_CC_CreditCard jarg1_);

  public final static native void L_CC_CreditCard_StructSize_set(long jarg1, L_CC_CreditCard jarg1_, long jarg2);

  public final static native long L_CC_CreditCard_StructSize_get(long jarg1, L_CC_CreditCard jarg1_);

  /**
   * The options accessors match L_CC_ScannerOptions one to one: DetectOnly and DetectExpiryDate
   * travel as int, MinimumFocusScore as float and StructSize as long.
   */
  public final static native long new_L_CC_ScannerOptions();

  public final static native void delete_L_CC_ScannerOptions(long jarg1);

  public final static native void L_CC_ScannerOptions_DetectOnly_set(long jarg1, L_CC_ScannerOptions jarg1_, int jarg2);

  public final static native int L_CC_ScannerOptions_DetectOnly_get(long jarg1, L_CC_ScannerOptions jarg1_);

  public final static native void L_CC_ScannerOptions_DetectExpiryDate_set(long jarg1, L_CC_ScannerOptions jarg1_, int jarg2);

  public final static native int L_CC_ScannerOptions_DetectExpiryDate_get(long jarg1, L_CC_ScannerOptions jarg1_);

  public final static native void L_CC_ScannerOptions_MinimumFocusScore_set(long jarg1, L_CC_ScannerOptions jarg1_, float jarg2);

  public final static native float L_CC_ScannerOptions_MinimumFocusScore_get(long jarg1, L_CC_ScannerOptions jarg1_);

  public final static native void L_CC_ScannerOptions_StructSize_set(long jarg1, L_CC_ScannerOptions jarg1_, long jarg2);

  public final static native long L_CC_ScannerOptions_StructSize_get(long jarg1, L_CC_ScannerOptions jarg1_);

  /**
   * These accessors back L_CC_ScannerAnalytics. L_CC_GetScannerAnalytics below takes such a struct
   * as its second address-and-wrapper pair.
   */
  public final static native long new_L_CC_ScannerAnalytics();

  public final static native void delete_L_CC_ScannerAnalytics(long jarg1);

  public final static native void L_CC_ScannerAnalytics_StructSize_set(long jarg1, L_CC_ScannerAnalytics jarg1_, long jarg2);

  public final static native long L_CC_ScannerAnalytics_StructSize_get(long jarg1, L_CC_ScannerAnalytics jarg1_);

  public final static native void L_CC_ScannerAnalytics_FramesScannedCount_set(long jarg1, L_CC_ScannerAnalytics jarg1_, long jarg2);

  public final static native long L_CC_ScannerAnalytics_FramesScannedCount_get(long jarg1, L_CC_ScannerAnalytics jarg1_);

  /**
   * The frame struct exposes format, width, height and orientation as int fields. Its image bytes
   * have no field accessor and go through the ImageData functions at the end instead.
   */
  public final static native long new_L_CC_Frame();

  public final static native void delete_L_CC_Frame(long jarg1);

  public final static native void L_CC_Frame_ImageFormat_set(long jarg1, L_CC_Frame jarg1_, int jarg2);

  public final static native int L_CC_Frame_ImageFormat_get(long jarg1, L_CC_Frame jarg1_);

  public final static native void L_CC_Frame_Width_set(long jarg1, L_CC_Frame jarg1_, int jarg2);

  public final static native int L_CC_Frame_Width_get(long jarg1, L_CC_Frame jarg1_);

  public final static native void L_CC_Frame_Height_set(long jarg1, L_CC_Frame jarg1_, int jarg2);

  public final static native int L_CC_Frame_Height_get(long jarg1, L_CC_Frame jarg1_);

  public final static native void L_CC_Frame_Orientation_set(long jarg1, L_CC_Frame jarg1_, int jarg2);

  public final static native int L_CC_Frame_Orientation_get(long jarg1, L_CC_Frame jarg1_);

  public final static native void L_CC_Frame_StructSize_set(long jarg1, L_CC_Frame jarg1_, long jarg2);

  public final static native long L_CC_Frame_StructSize_get(long jarg1, L_CC_Frame jarg1_);

  /**
   * The detection-info struct is an argument to both L_CC_ScanFrame and L_CC_ToCreditCard.
   */
  public final static native long new_L_CC_DetectionInfo();

  public final static native void delete_L_CC_DetectionInfo(long jarg1);

  public final static native void L_CC_DetectionInfo_Status_set(long jarg1, L_CC_DetectionInfo jarg1_, int jarg2);

  public final static native int L_CC_DetectionInfo_Status_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_FocusScore_set(long jarg1, L_CC_DetectionInfo jarg1_, float jarg2);

  public final static native float L_CC_DetectionInfo_FocusScore_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_TopEdgeFound_set(long jarg1, L_CC_DetectionInfo jarg1_, int jarg2);

  public final static native int L_CC_DetectionInfo_TopEdgeFound_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_BottomEdgeFound_set(long jarg1, L_CC_DetectionInfo jarg1_, int jarg2);

  public final static native int L_CC_DetectionInfo_BottomEdgeFound_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_LeftEdgeFound_set(long jarg1, L_CC_DetectionInfo jarg1_, int jarg2);

  public final static native int L_CC_DetectionInfo_LeftEdgeFound_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_RightEdgeFound_set(long jarg1, L_CC_DetectionInfo jarg1_, int jarg2);

  public final static native int L_CC_DetectionInfo_RightEdgeFound_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_CreateCardImage_set(long jarg1, L_CC_DetectionInfo jarg1_, int jarg2);

  public final static native int L_CC_DetectionInfo_CreateCardImage_get(long jarg1, L_CC_DetectionInfo jarg1_);

  /**
   * CardImage travels as a bare long with no wrapper object beside it, unlike the struct
   * arguments.
   */
  public final static native void L_CC_DetectionInfo_CardImage_set(long jarg1, L_CC_DetectionInfo jarg1_, long jarg2);

  public final static native long L_CC_DetectionInfo_CardImage_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_Flipped_set(long jarg1, L_CC_DetectionInfo jarg1_, int jarg2);

  public final static native int L_CC_DetectionInfo_Flipped_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_YOffset_set(long jarg1, L_CC_DetectionInfo jarg1_, long jarg2);

  public final static native long L_CC_DetectionInfo_YOffset_get(long jarg1, L_CC_DetectionInfo jarg1_);

  /**
   * Array fields go in and out as whole long arrays. XOffsets and Prediction each also have a
   * separate Count field with its own accessors.
   */
  public final static native void L_CC_DetectionInfo_XOffsets_set(long jarg1, L_CC_DetectionInfo jarg1_, long[] jarg2);

  public final static native long[] L_CC_DetectionInfo_XOffsets_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_XOffsetsCount_set(long jarg1, L_CC_DetectionInfo jarg1_, long jarg2);

  public final static native long L_CC_DetectionInfo_XOffsetsCount_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_Prediction_set(long jarg1, L_CC_DetectionInfo jarg1_, long[] jarg2);

  public final static native long[] L_CC_DetectionInfo_Prediction_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_PredictionCount_set(long jarg1, L_CC_DetectionInfo jarg1_, long jarg2);

  public final static native long L_CC_DetectionInfo_PredictionCount_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_ExpiryMonth_set(long jarg1, L_CC_DetectionInfo jarg1_, long jarg2);

  public final static native long L_CC_DetectionInfo_ExpiryMonth_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_ExpiryYear_set(long jarg1, L_CC_DetectionInfo jarg1_, long jarg2);

  public final static native long L_CC_DetectionInfo_ExpiryYear_get(long jarg1, L_CC_DetectionInfo jarg1_);

  public final static native void L_CC_DetectionInfo_StructSize_set(long jarg1, L_CC_DetectionInfo jarg1_, long jarg2);

  public final static native long L_CC_DetectionInfo_StructSize_get(long jarg1, L_CC_DetectionInfo jarg1_);

  /**
   * The long array lets native code write a value back to the caller in addition to the int
   * return. The options struct arrives as its address followed by its wrapper.
   */
  public final static native int L_CC_CreateScanner(long[] jarg1, long jarg2, L_CC_ScannerOptions jarg2_);

  /**
   * Destroy and reset each take a single plain long, with no wrapper object beside it.
   */
  public final static native int L_CC_DestroyScanner(long jarg1);

  public final static native int L_CC_ResetScanner(long jarg1);

  /**
   * Struct arguments come as an address followed by the wrapper holding it (jarg2 and jarg2_
   * here), the same pair the wrapper classes build from getCPtr and this.
   */
  public final static native int L_CC_GetScannerAnalytics(long jarg1, long jarg2, L_CC_ScannerAnalytics jarg2_);

  /**
   * The rectangle is an L_RECT from the ltkrn package, passed as its address and wrapper pair like
   * the other struct arguments.
   */
  public final static native int L_CC_GetGuideFrame(int jarg1, long jarg2, long jarg3, long jarg4, L_RECT jarg4_);

  /**
   * Takes a plain long followed by a frame pair and a detection-info pair, each given as address
   * plus wrapper.
   */
  public final static native int L_CC_ScanFrame(long jarg1, long jarg2, L_CC_Frame jarg2_, long jarg3, L_CC_DetectionInfo jarg3_);

  public final static native int L_CC_ToCreditCard(long jarg1, L_CC_DetectionInfo jarg1_, long jarg2, L_CC_CreditCard jarg2_);

  /**
   * Checks the frame's image data and reports the outcome through its int result.
   */
  public final static native int L_CC_Frame_Check_ImageData(long jarg1, L_CC_Frame jarg1_);

  /**
   * Image bytes come back to Java as a byte array.
   */
  public final static native byte[] L_CCFrameGetImageData(long jarg1, L_CC_Frame jarg1_);

  /**
   * Image bytes go in as a Java byte array together with a separate int argument, and the outcome
   * is reported through the int result.
   */
  public final static native int L_CCFrameSetImageData(long jarg1, L_CC_Frame jarg1_, byte[] jarg2, int jarg3);
}
