package belvira;

/**
 * Where a seek offset counts from.
 */
public enum LeadSeekOrigin {
	BEGIN,
	CURRENT,
	END
}
