/*
 * Wraps one native scanner handle. Both constructors refuse to run while forms support is locked,
 * then create the handle. reset, scanFrame and getAnalytics work through that handle until dispose
 * destroys it. In the native calls 1 means success; temporary native structs are deleted before
 * checkErrorCode, which may throw. getGuideFrame and getCardType need no instance.
 */
package belvira.creditcards;

import belvira.LeadRect;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;

import ltcc.L_CC_CardType;
import ltcc.L_CC_DetectionInfo;
import ltcc.L_CC_Frame;
import ltcc.L_CC_ScannerAnalytics;
import ltcc.ltccConstants;
import ltcc.ltcc;

import ltkrn.L_RECT;

public class CreditCardScanner
{
	public CreditCardScanner()
	{
		// Checked before creation, so no native handle exists when this throws.
		if (RasterSupport.isLocked(RasterSupportType.FORMS))
		{
			throw new RasterException(RasterExceptionCode.FORMS_LOCKED);
		}
		// One-element array used as the out-parameter for the new handle.
		long[] handle = new long[1];
		// The native call writes the new handle into handle[0].
		RasterException.checkErrorCode(ltcc.L_CC_CreateScanner(handle, null));
		_unmanaged = handle[0];
	}

	public CreditCardScanner(ScannerOptions options)
	{
		if (RasterSupport.isLocked(RasterSupportType.FORMS))
		{
			throw new RasterException(RasterExceptionCode.FORMS_LOCKED);
		}
		long[] handle = new long[1];
		// options must be non-null, since toUnmanaged is called on it.
		RasterException.checkErrorCode(ltcc.L_CC_CreateScanner(handle, options.toUnmanaged()));
		_unmanaged = handle[0];
	}

	/**
	 * 0 means no live handle, either never created or already destroyed.
	 */
	private long _unmanaged;

	@Override
	protected void finalize()
	{
		// Any failure from dispose is discarded here.
		try {
			dispose();
		} catch (Throwable e) {
			
		}
	}

	private boolean _isDisposed = false;
	public synchronized void dispose()
	{
		// The flag is set before the destroy call, so a failed destroy is not retried. The handle
		// is also zeroed before checkErrorCode can throw.
		if (_isDisposed)
			return;
		_isDisposed = true;
		if (_unmanaged != 0)
		{
			int ret = ltcc.L_CC_DestroyScanner(_unmanaged);
			_unmanaged = 0;

			RasterException.checkErrorCode(ret);
		}
		_isDisposed = true;
	}
	public void reset()
	{
		RasterException.checkErrorCode(ltcc.L_CC_ResetScanner(_unmanaged));
	}

	public DetectionInfo scanFrame(Frame frame)
	{
		DetectionInfo dummy = new DetectionInfo();
		L_CC_Frame nativeFrame = frame.toUnmanaged();
		L_CC_DetectionInfo nativeInfo = new L_CC_DetectionInfo();
		nativeInfo.setStructSize(ltccConstants.SIZEOF_DETECTIONINFO);
		int ret = ltcc.L_CC_ScanFrame(_unmanaged, nativeFrame, nativeInfo);
		DetectionInfo newInfo;
		// 1 is the native success code
		if (ret == 1)
			newInfo = DetectionInfo.fromUnmanaged(nativeInfo);
		else
			newInfo = dummy;
		// Both native structs are freed before the error check, whatever the result.
		nativeInfo.delete();
		nativeFrame.delete();
		RasterException.checkErrorCode(ret);
		return newInfo;
	}

	public ScannerAnalytics getAnalytics()
	{
		ScannerAnalytics dummy = new ScannerAnalytics();
		L_CC_ScannerAnalytics nativeInfo = new L_CC_ScannerAnalytics();
		nativeInfo.setStructSize(ltccConstants.SIZEOF_SCANNERANALYTICS);
		int ret = ltcc.L_CC_GetScannerAnalytics(_unmanaged, nativeInfo);
		ScannerAnalytics newInfo;
		if (ret == 1)
			newInfo = ScannerAnalytics.fromUnmanaged(nativeInfo);
		else
			newInfo = dummy;
		nativeInfo.delete();
		RasterException.checkErrorCode(ret);
		return newInfo;
	}
	public static LeadRect getGuideFrame(FrameOrientation frameOrientation, long width, long height)
	{
		L_RECT nativeRect = new L_RECT();
		// The native call fills nativeRect, which is returned as a LeadRect built from left, top,
		// right and bottom.
		int ret = ltcc.L_CC_GetGuideFrame(frameOrientation.value(), width, height, nativeRect);
		RasterException.checkErrorCode(ret);
		return LeadRect.fromLTRB(nativeRect.getLeft(), nativeRect.getTop(), nativeRect.getRight(), nativeRect.getBottom());
	}

	/***
	 * Determines the credit card type from a card number.
	 * @param strCardNumber The card number.
	 * @return The card type, or {@link CardType#UNKNOWN} if it could not be determined.
	 */
	public static CardType getCardType(String strCardNumber)
	{
		int ret = 0;
		int[] cardType = new int[1];
		// Preset to Unknown; when the native call does not return 1, UNKNOWN is returned without
		// throwing.
		cardType[0] = L_CC_CardType.L_CC_CardType_Unknown.swigValue();
		ret = ltcc.L_CC_GetCardType(strCardNumber, cardType);
		if (ret == 1)
			return CardType.forValue(cardType[0]);
		return CardType.UNKNOWN;
	}
}
