/*
 * Converts between the long, int and 0/1 int boolean forms used by native structs and the Java
 * types; both array conversions return null for null input.
 */
package belvira.creditcards;

/**
 * Conversions between the native structs' types and the Java ones.
 */
class InternalTools
{
	static int longToInt(long value)
	{
		// The narrowing cast keeps only the low 32 bits, so 4294967297L becomes 1.
		return (int) value;
	}

	static boolean LM_UM2M_BOOL(int value)
	{
		// Any nonzero value, such as -1, counts as true.
		return value != 0;
	}

	static int LM_M2UM_BOOL(boolean value)
	{
		return value ? 1 : 0;
	}

	static int[] longArrayToIntArray(long[] values)
	{
		if (values == null)
			return null;
		int[] result = new int[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = (int) values[i];
		return result;
	}

	static long[] IntArrayToLongArray(int[] values)
	{
		if (values == null)
			return null;
		long[] result = new long[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = values[i];
		return result;
	}
}
