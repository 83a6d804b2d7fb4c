package belvira;

/**
 * A stream that the native I/O can be redirected to.
 */
public interface ILeadStream {
	/**
	 * Returns the new position from the start of the stream.
	 */
	long seek(LeadSeekOrigin origin, long offset);

	/**
	 * Reads up to count bytes into buffer from index 0; 0 or less means the end of the data.
	 */
	int read(byte[] buffer, int count);

	void write(byte[] buffer, int count);

	boolean canRead();

	boolean canWrite();

	boolean canSeek();
}
