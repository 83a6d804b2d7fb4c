package belvira;

/**
 * Features that a licence unlocks.
 */
public enum RasterSupportType {
	BASIC,
	FORMS
}
