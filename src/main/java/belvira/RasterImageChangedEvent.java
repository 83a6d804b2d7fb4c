package belvira;

/**
 * Raised by a RasterImage after a change; the flags are RasterImageChangedFlags bits.
 */
public class RasterImageChangedEvent extends LeadEvent {
	private static final long serialVersionUID = 1L;

	private int _flags;

	public RasterImageChangedEvent(Object source, int flags) {
		super(source);
		_flags = flags;
	}

	public int getFlags() {
		return _flags;
	}
}
