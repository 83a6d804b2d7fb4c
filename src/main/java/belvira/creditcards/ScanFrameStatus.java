/*
 * Wraps the native L_CC_ScanFrameStatus as one of four statuses with display names, and converts
 * in both directions. The constructors put each constant into two static maps created on first
 * use, and the forValue overloads read those maps. The int overload converts through swigToEnum
 * first, and unmatched inputs return null.
 */
package belvira.creditcards;

import java.util.HashMap;

import ltcc.L_CC_ScanFrameStatus;

public enum ScanFrameStatus
{
	MORE_FRAMES_NEEDED(L_CC_ScanFrameStatus.L_CC_ScanFrameStatus_MoreFramesNeeded, "MoreFramesNeeded"),
	NUMBERS_FOUND(L_CC_ScanFrameStatus.L_CC_ScanFrameStatus_NumbersFound, "NumbersFound"),
	LOW_FOCUS_SCORE(L_CC_ScanFrameStatus.L_CC_ScanFrameStatus_LowFocusScore, "LowFocusScore"),
	ERROR(L_CC_ScanFrameStatus.L_CC_ScanFrameStatus_Error, "Error");

	/**
	 * Must stay without an initializer: entries are added while the constants are constructed,
	 * which happens before static field initializers run, so initializing it would leave it empty.
	 */
	private static HashMap<L_CC_ScanFrameStatus, ScanFrameStatus> mappings;

	private static HashMap<L_CC_ScanFrameStatus, ScanFrameStatus> getMappings()
	{
		if (mappings == null)
		{
			synchronized (ScanFrameStatus.class)
			{
				if (mappings == null)
				{
					mappings = new HashMap<L_CC_ScanFrameStatus, ScanFrameStatus>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, ScanFrameStatus> nameMappings;

	private static HashMap<String, ScanFrameStatus> getNameMappings()
	{
		if (nameMappings == null)
		{
			synchronized (ScanFrameStatus.class)
			{
				if (nameMappings == null)
				{
					nameMappings = new HashMap<String, ScanFrameStatus>();
				}
			}
		}
		return nameMappings;
	}

	private L_CC_ScanFrameStatus _value;

	private String _name;

	/**
	 * If two constants shared a native value or a name, the later one would replace the earlier
	 * one's map entry.
	 */
	ScanFrameStatus(L_CC_ScanFrameStatus value, String name)
	{
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	L_CC_ScanFrameStatus value()
	{
		return _value;
	}

	static ScanFrameStatus forValue(L_CC_ScanFrameStatus value)
	{
		return getMappings().get(value);
	}

	static ScanFrameStatus forValue(String name)
	{
		return getNameMappings().get(name);
	}

	public int getValue()
	{

		return _value.swigValue();
	}

	public static ScanFrameStatus forValue(int value)
	{
		return forValue(L_CC_ScanFrameStatus.swigToEnum(value));
	}

	public String getName()
	{
		return _name;
	}
}
