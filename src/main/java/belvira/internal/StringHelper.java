package belvira.internal;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import belvira.LeadPoint;
import belvira.LeadRect;
import belvira.LeadRectD;
import belvira.RasterException;

/**
 * Helper class to provide static methods for String actions.
 * 
 */
public class StringHelper { 

	/**
	 * Single message used by every conversion method that reports bad input.
	 */
	private static String INVALID_INPUT_MSG = "Invalid input";

	
	/*
	 * Builds a leading/trailing regular expression from each of the given characters
	 * and removes the matches from the string.
	 */
	public static String trim(String str,char[] trimChars){
		String retVal = str;

		if(isNullOrEmpty(str) || trimChars.length == 0){
			return str;
		}else{
			String leadAndTrailingFilter = "";
			for(int i = 0; i < trimChars.length; i++){
				if(i > 0){
					leadAndTrailingFilter += "|";
				}
				leadAndTrailingFilter += java.util.regex.Pattern.quote(String.valueOf(trimChars[i]));
			}			
			retVal = str.replaceAll("^(" + leadAndTrailingFilter + ")+|(" + leadAndTrailingFilter + ")+$", "");
		}			
		
		return retVal;
	}

	/**
	 * value is placed inside a regex character class, so any trailing run of its characters is
	 * removed: trimEnd("abc//", "/") gives "abc". The source is returned unchanged when value is
	 * longer than it.
	 */
	public static String trimEnd(String source, String value){
		String retVal = source;

		if(isNullOrEmpty(source) || isNullOrEmpty(value)){
			return source;
		}else{
			if ( value.length() > source.length() ) {
				return source;
			} 
			retVal = source.replaceAll("[" + value + "]+$", "");
		}
		return retVal;
	}
	
	public static String trimStart(String source, String value){
		return source.replaceFirst("^" + java.util.regex.Pattern.quote(value), "");
	}

	/**
	 * A backslash is put before the delimiter so a single punctuation character such as "," or "|"
	 * splits literally. A leading empty token is dropped, so ",a,b" gives ["a", "b"], and
	 * String.split already drops trailing empty ones. Null or empty input returns a one-element
	 * array holding "", never an empty array.
	 */
	public static String[] split(String str, String delimiter){
		// Handle "" input
		if(isNullOrEmpty(str) || isNullOrEmpty(delimiter)){
			return new String[]{""};
		}
		String[] retVal = str.split("\\" + delimiter);
		if((retVal.length > 1) && (retVal[0].length() == 0)){
			retVal = Arrays.copyOfRange(retVal, 1, retVal.length);
		}
		// Handle empty output
		if ( (retVal == null) || (retVal.length == 0) ) {
			return new String[]{""};
		}
		return retVal;
	}

	public static String toLowerCase(String str){
		return str.toLowerCase();
	}

	public static boolean isNullOrEmpty(String str){
		return (str == null) || (str.length() < 1);
	}

	/**
	 * Performs String join function from System. Splices the String array with the desired delimiter char.
	 * Example:
	 * 
	 * String[] testArray = new String[]{"one","two","three"};
	 * String spliceResult = StringHelper.join(" ", testArray); 
	 * results in "one two three"
	 *
	 */
	public static String join(String separator, String[] input) {
		String result = null;

		if (input != null) {
			result =  join(separator, input, 0, input.length);
		}

		return result;
	}

	/**
	 * Joins at most count items starting at startIndex, putting the separator before each item
	 * after the first. A null item still gets its separator, so {"a", null, "b"} with "," gives
	 * "a,,b". A startIndex past the end gives "", and a null array gives null.
	 */
	public static String join(String separator, String[] input, int startIndex, int count) {
		String result = null;

		if (input != null) {
			result =  "";

			for (int index = startIndex; index < input.length; index++) {
				if ((index - startIndex) < count) {
					if (separator != null) {
						if (index > startIndex) {
							result += separator;
						}
					}

					if (input[index] != null) {
						result += input[index];
					}
				}
				else {
					break;
				}
			}
		}

		return result;
	}

	//@brief Retrieves a substring from this instance. The substring starts at a specified character position and has a specified length.
	public static String substring(String value, int startIndex, int length) {
		// Takes a length rather than an end index: substring("abcdef", 1, 3) gives "bcd".
		// Out-of-range values throw from String.substring.
		return  value.substring(startIndex, startIndex + length);
	}

	//@brief Deletes a specified number of characters from this instance beginning of a specified index.
	public static String remove(String value, int startIndex, int count) {
		// Keeps the text before startIndex and after startIndex + count: remove("abcdef", 1, 2)
		// gives "adef".
		StringBuilder sb = new StringBuilder();
		sb.append(value.substring(0, startIndex));
		sb.append(value.substring(startIndex + count));
		return sb.toString();
	}

	//@brief Inserts a specified instance of String at a specified index position in this instance.
	public static String insert(String value, int startIndex, String insertValue) {
		// insert("abc", 1, "X") gives "aXbc".
		StringBuilder sb = new StringBuilder();
		sb.append(value.substring(0, startIndex));
		sb.append(insertValue);
		sb.append(value.substring(startIndex));
		return sb.toString();
	}

	//@brief Replaces all occurrences of a specified Unicode character or String with another specified Unicode character or String. 
	public static void replace(StringBuilder value, String oldValue, String newValue) {
		     
	    int index = value.indexOf(oldValue);
	
	    while (index != -1) {
	        value.replace(index, index + oldValue.length(), newValue);
	        // Searching resumes after the inserted text, so replacing "a" with "aa" ends instead
	        // of matching its own output again.
	        index += newValue.length(); // Move to the end of replacement
	        index = value.indexOf(oldValue, index);
	    }
	}

	/**
	 * Checks if strings are the same in value. If both strings are NULL then they are the same.
	 */
	public static boolean compareStrings(String str1, String str2) {
		boolean result = false;

		// Same reference, including both null, counts as equal; otherwise compareTo gives a
		// case-sensitive match.
		if (str1 == str2) {
			result = true;
		}
		else {
			if (str1 == null && str2 != null) {
				return false;
			}
			else if (str1 != null && str2 == null) {
				return false;
			}

			result = str1.compareTo(str2) != 0 ? false : true;
		}

		return result;
	}

	//
	// Summary:
	//     Indicates whether the specified Unicode character is categorized as a number
	//     (decimal digit, letter number or other number).
	//
	// Parameters:
	//   c:
	//     The Unicode character to evaluate.
	//
	// Returns:
	//     true if c is in one of the number categories; otherwise, false.
	public static boolean isNumber( char c) {
		boolean result = false;

		// Character.getType gives the Unicode general category; only the three numeric categories
		// count as numbers.
		int unicodeCategory = Character.getType(c);

		switch(unicodeCategory) {
		case Character.DECIMAL_DIGIT_NUMBER:
		case Character.LETTER_NUMBER:
		case Character.OTHER_NUMBER:
			result = true;
			break;
		}

		return result;
	}
	
	public static String fromString(String value) {
		// Both null and empty input give "", and anything else is trimmed.
		return isNullOrEmpty(value)?"":value.trim();		
	}

	public static String toString(String value) {		
		return value!=null ? value.trim() : "";
	}
	
	public static String fromInt32(int value) {
		return Integer.toString(value);		
	}
	
	public static String fromDateTime(Date value) {
		return value.toString();
	}
	
	public static Date toDateTime(String value) {
		if(isNullOrEmpty(value)) {
			// Empty input and any parse failure both give the current time instead of an error;
			// parsed text must follow the yyyy/MM/dd pattern.
			return Calendar.getInstance().getTime();
		}
		else {
			try {
				return new SimpleDateFormat("yyyy/MM/dd").parse(value);
			}
			catch(Throwable t) {
				return Calendar.getInstance().getTime();
			}
		}
	}
	
	public static int toInt32(String value) {
		try {
			// A null value fails on trim and is reported through the same RasterException as
			// non-numeric text.
			return Integer.parseInt(value.trim());
		} catch (Throwable t) {
			throw new RasterException(INVALID_INPUT_MSG);
		}
	}
	
	public static String fromDouble(double value) {
		return Double.toString(value);
	}

	public static double toDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Throwable t) {
			throw new RasterException(INVALID_INPUT_MSG);
		}
	}

	public static String fromBoolean(boolean value) {		
		return value ? "true" : "false";
	}

	public static boolean toBoolean(String value) {	
		try {
			value=value.trim();
			// Accepts "true" in any letter case or "1"; other text such as "yes" gives false, and
			// only null raises the exception.
			return Boolean.parseBoolean(value) || value.equals("1");
		} catch (Throwable t) {
			throw new RasterException(INVALID_INPUT_MSG);
		}		
	}

	public static String fromCharacter(char value) {	
		return Character.toString(value);		
	}

	public static char toCharacter(String value) {
		try {
			// Only the first character is used; an empty or null string raises the exception.
			return value.charAt(0);
		}
		catch (Throwable t) {
			throw new RasterException(INVALID_INPUT_MSG);
		}		
 	}

	public static String fromPoint(LeadPoint pt) {
		return String.format("%d, %d", pt.getX(), pt.getY());
	}
	public static LeadPoint toPoint(String pt) {		
		// Each part is trimmed by toInt32, so "3, 4" gives (3, 4). Parts are parsed before the
		// count is checked, so bad text is reported before a wrong number of parts.
		String[] parts = pt.split(",");
		int[] ptints = new int[parts.length];
		
		for (int i = 0; i < ptints.length; i++) {
			ptints[i] = StringHelper.toInt32(parts[i]);
		}

		if (ptints.length != 2) {
			throw new RasterException(INVALID_INPUT_MSG);
		}
		
		return new LeadPoint(ptints[0], ptints[1]);
	} 
	
	public static String fromRectangle(LeadRect rect) {
		return String.format("%d, %d, %d, %d", rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
	}

	public static LeadRectD toLeadRectD(String value) {
		// "1, 2, 3, 4" passes 4 as the bottom to fromLTRB. When the last token is two numbers
		// separated by a space, such as "4 5", the LeadRectD constructor is used instead, and it
		// receives the first of those numbers.
		String[] tokens = split(value, ",");

		if (tokens.length != 4) {
			throw new RuntimeException("Invalid XML data");
		}

		boolean isLeadRect = false;
		double left = StringHelper.toDouble(tokens[0]);
		double top = StringHelper.toDouble(tokens[1]);
		double right = StringHelper.toDouble(tokens[2]);

		// Two whitespace-separated tokens in the last part mean width/height form
		String[] whitespaceTokens = split(tokens[3].trim(), " ");
		double bottomOrHeight = 0.0f;

		if (whitespaceTokens.length == 2) {
			bottomOrHeight = StringHelper.toDouble(whitespaceTokens[0]);
			isLeadRect = true;
		} else if (whitespaceTokens.length == 1) {
			bottomOrHeight = StringHelper.toDouble(whitespaceTokens[0]);
		} else {
			throw new RuntimeException("Invalid XML data");
		}

		if (isLeadRect) {
			return new LeadRectD(left, top, right, bottomOrHeight);
		} else {
			return LeadRectD.fromLTRB(left, top, right, bottomOrHeight);
		}
	}
	
	/**
	 * Parses through the double form first and then converts with toLeadRect.
	 */
	public static LeadRect toRectangle(String value) {
		return toLeadRectD(value).toLeadRect();
	}

	public static String fromUuid(UUID value) {		
		return value.toString();
	}

	public static UUID toUuid(String value) {		
		return isNullOrEmpty(value) ? new UUID(0,0) : UUID.fromString(value);		
	}
}
