package belvira;

/**
 * Return codes exchanged with the native libraries; SUCCESS is 1.
 */
public enum L_ERROR {
	SUCCESS(1),
	FAILURE(-1),
	ERROR_NO_MEMORY(-2),
	ERROR_INV_PARAMETER(-3),
	ERROR_INV_STRUCT_SIZE(-4),
	ERROR_INV_FILENAME(-5),
	ERROR_INV_LICENSE(-6);

	private int value;

	L_ERROR(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
