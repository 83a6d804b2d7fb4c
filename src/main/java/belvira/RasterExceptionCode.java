package belvira;

/**
 * Error codes of RasterException; the native ones carry the value the native libraries return.
 */
public enum RasterExceptionCode {
	FAILURE(-1, "Failure"),
	NO_MEMORY(-2, "Not enough memory"),
	INVALID_PARAMETER(-3, "Invalid parameter"),
	INVALID_STRUCT_SIZE(-4, "Invalid structure size"),
	INVALID_FILE_NAME(-5, "Invalid file name"),
	LICENSE_INVALID(-6, "The licence was refused"),
	BASIC_NOT_ENABLED(-1000, "The basic imaging support is locked"),
	FORMS_LOCKED(-1001, "The forms (credit card) support is locked");

	private int value;
	private String message;

	RasterExceptionCode(int value, String message) {
		this.value = value;
		this.message = message;
	}

	public int getValue() {
		return value;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns null for a value that matches no constant.
	 */
	public static RasterExceptionCode forValue(int value) {
		for (RasterExceptionCode code : values()) {
			if (code.value == value)
				return code;
		}
		return null;
	}
}
