/*
 * Static front end for the credit-card scanner natives. Each method turns its proxy arguments into
 * raw pointers with getCPtr and forwards them to ltccJNI. It returns the native int status
 * unchanged. Scanner calls take the scanner as a long handle, while L_CC_CreateScanner takes a
 * long array for it.
 */
package ltcc;

import ltkrn.L_RECT;

public class ltcc implements ltccConstants {
  public static int L_CC_CreateScanner(long[] scannerHandles, L_CC_ScannerOptions scannerOptions)
  {
    // Each proxy goes along with its pointer, which keeps it reachable during the native call, so
    // its finalizer cannot free the native memory mid-call.
    return ltccJNI.L_CC_CreateScanner(scannerHandles, L_CC_ScannerOptions.getCPtr(scannerOptions), scannerOptions);
  }

  public static int L_CC_DestroyScanner(long scannerHandle)
  {
    return ltccJNI.L_CC_DestroyScanner(scannerHandle);
  }

  public static int L_CC_ResetScanner(long scannerHandle)
  {
    return ltccJNI.L_CC_ResetScanner(scannerHandle);
  }

  public static int L_CC_GetScannerAnalytics(long scannerHandle, L_CC_ScannerAnalytics struct)
  {
    return ltccJNI.L_CC_GetScannerAnalytics(scannerHandle, L_CC_ScannerAnalytics.getCPtr(struct), struct);
  }

  public static int L_CC_GetGuideFrame(L_CC_FrameOrientation orientation, long width, long height, L_RECT guideFrame)
  {
    // The orientation travels as its swigValue int. A null guideFrame becomes pointer 0 through
    // L_RECT.getCPtr.
    return ltccJNI.L_CC_GetGuideFrame(orientation.swigValue(), width, height, L_RECT.getCPtr(guideFrame), guideFrame);
  }

  public static int L_CC_ScanFrame(long scannerHandle, L_CC_Frame frameData, L_CC_DetectionInfo detectionInfo)
  {
    return ltccJNI.L_CC_ScanFrame(scannerHandle, L_CC_Frame.getCPtr(frameData), frameData, L_CC_DetectionInfo.getCPtr(detectionInfo), detectionInfo);
  }

  public static int L_CC_ToCreditCard(L_CC_DetectionInfo detectionInfo, L_CC_CreditCard creditCard)
  {
    return ltccJNI.L_CC_ToCreditCard(L_CC_DetectionInfo.getCPtr(detectionInfo), detectionInfo, L_CC_CreditCard.getCPtr(creditCard), creditCard);
  }

  public static int L_CC_GetCardType(String cardNumber, int[] cardType)
  {
    return ltccJNI.L_CC_GetCardType(cardNumber, cardType);
  }

  public static int L_CC_Frame_Check_ImageData(L_CC_Frame frame)
  {
    return ltccJNI.L_CC_Frame_Check_ImageData(L_CC_Frame.getCPtr(frame), frame);
  }

  public static byte[] L_CCFrameGetImageData(L_CC_Frame frame)
  {
    return ltccJNI.L_CCFrameGetImageData(L_CC_Frame.getCPtr(frame), frame);
  }

  /**
   * The length goes separately from the array, so it may cover less than the whole array.
   */
  public static int L_CCFrameSetImageData(L_CC_Frame frame, byte[] imageData, int dataLength)
  {
    return ltccJNI.L_CCFrameSetImageData(L_CC_Frame.getCPtr(frame), frame, imageData, dataLength);
  }
}
