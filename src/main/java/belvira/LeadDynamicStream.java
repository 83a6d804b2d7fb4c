/*
 * Keeps all bytes in one SeekableByteArrayOutputStream: seek turns an origin and offset into an
 * absolute position on it, read takes bytes from that position, and write passes the first count
 * bytes of the buffer to it. reset and dispose both empty it.
 */
package belvira;

/**
 * A growable in-memory stream that can be read, written and sought.
 */
public class LeadDynamicStream implements ILeadStream {
	private SeekableByteArrayOutputStream _data = new SeekableByteArrayOutputStream();

	@Override
	public long seek(LeadSeekOrigin origin, long offset) {
		// END counts from the current size; on a 10-byte stream, END with offset -4 gives position
		// 6.
		long base = origin == LeadSeekOrigin.BEGIN ? 0 : origin == LeadSeekOrigin.CURRENT ? _data.getSeekPosition() : _data.size();
		_data.setSeekPosition((int) (base + offset));
		return _data.getSeekPosition();
	}

	@Override
	public int read(byte[] buffer, int count) {
		return _data.readBytes(buffer, _data.getSeekPosition(), count);
	}

	@Override
	public void write(byte[] buffer, int count) {
		_data.write(buffer, 0, count);
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public boolean canWrite() {
		return true;
	}

	@Override
	public boolean canSeek() {
		return true;
	}

	/**
	 * Empties the stream.
	 */
	public void reset() {
		_data.reset();
	}

	public void dispose() {
		_data.reset();
	}
}
