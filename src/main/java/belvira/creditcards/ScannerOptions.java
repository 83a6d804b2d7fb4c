/*
 * Gathers scanning options set from Java and copies them into a new native L_CC_ScannerOptions
 * struct, stamped with its struct size, each time toUnmanaged is called.
 */
package belvira.creditcards;

import ltcc.L_CC_ScannerOptions;
import ltcc.ltccConstants;

public class ScannerOptions
{
	private boolean _detectOnly;

	private boolean _detectExpiryDate;

	private float _minimumFocusScore;

	/**
	 * Options that were never set go out as false, false and 0.0f; the two flags pass through
	 * InternalTools.LM_M2UM_BOOL rather than being stored as Java booleans.
	 */
	L_CC_ScannerOptions toUnmanaged()
	{
		L_CC_ScannerOptions unmanaged = new L_CC_ScannerOptions();
		unmanaged.setStructSize(ltccConstants.SIZEOF_SCANNEROPTIONS);
		unmanaged.setDetectOnly(InternalTools.LM_M2UM_BOOL(_detectOnly));
		unmanaged.setDetectExpiryDate(InternalTools.LM_M2UM_BOOL(_detectExpiryDate));
		unmanaged.setMinimumFocusScore(_minimumFocusScore);
		return unmanaged;
	}

	public boolean isDetectOnly()
	{
		return _detectOnly;
	}

	public void setDetectOnly(boolean detectOnly)
	{
		_detectOnly = detectOnly;
	}

	public boolean isDetectExpiryDate()
	{
		return _detectExpiryDate;
	}

	public void setDetectExpiryDate(boolean detectExpiryDate)
	{
		_detectExpiryDate = detectExpiryDate;
	}

	public float getMinimumFocusScore()
	{
		return _minimumFocusScore;
	}

	public void setMinimumFocusScore(float minimumFocusScore)
	{
		_minimumFocusScore = minimumFocusScore;
	}
}
