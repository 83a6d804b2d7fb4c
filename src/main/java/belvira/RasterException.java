package belvira;

/**
 * Unchecked exception of the library; native return codes other than 1 become one through
 * checkErrorCode.
 */
public class RasterException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private RasterExceptionCode _code;

	public RasterException(String message) {
		super(message);
	}

	public RasterException(RasterExceptionCode code) {
		super(code.getMessage() + " (" + code + ")");
		_code = code;
	}

	private RasterException(String message, Throwable cause) {
		super(message, cause);
	}

	public RasterExceptionCode getCode() {
		return _code;
	}

	/**
	 * A RasterException is returned as it is; anything else is wrapped with its message.
	 */
	public static RasterException fromThrowable(Throwable t) {
		if (t instanceof RasterException)
			return (RasterException) t;
		return new RasterException(t.getMessage() != null ? t.getMessage() : t.toString(), t);
	}

	public static void checkErrorCode(int code) {
		if (code == L_ERROR.SUCCESS.getValue())
			return;
		RasterExceptionCode known = RasterExceptionCode.forValue(code);
		if (known != null)
			throw new RasterException(known);
		throw new RasterException("Native error " + code);
	}
}
