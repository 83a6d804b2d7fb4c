/*
 * Carries a scanned-frame count between the native L_CC_ScannerAnalytics struct and Java code,
 * converting in both directions.
 */
package belvira.creditcards;

import ltcc.L_CC_ScannerAnalytics;
import ltcc.ltccConstants;

public class ScannerAnalytics
{
	private int _framesScannedCount;

	/**
	 * A null struct yields an object whose count stays at the int default of 0; otherwise the
	 * struct's count is narrowed through InternalTools.longToInt.
	 */
	static ScannerAnalytics fromUnmanaged(L_CC_ScannerAnalytics unmanaged)
	{
		ScannerAnalytics scannerAnalytics = new ScannerAnalytics();
		if (unmanaged != null)
		{
			scannerAnalytics.setFramesScannedCount(InternalTools.longToInt(unmanaged.getFramesScannedCount()));
		}
		return scannerAnalytics;
	}

	L_CC_ScannerAnalytics toUnmanaged()
	{
		L_CC_ScannerAnalytics unmanaged = new L_CC_ScannerAnalytics();
		unmanaged.setStructSize(ltccConstants.SIZEOF_SCANNERANALYTICS);
		unmanaged.setFramesScannedCount(_framesScannedCount);
		return unmanaged;
	}

	public int getFramesScannedCount()
	{
		return _framesScannedCount;
	}

	public void setFramesScannedCount(int framesScannedCount)
	{
		_framesScannedCount = framesScannedCount;
	}
}
