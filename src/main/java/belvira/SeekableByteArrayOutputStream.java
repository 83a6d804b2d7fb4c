/*
 * Extends ByteArrayOutputStream so that writes land at a movable seek position instead of always
 * appending, which lets earlier bytes be overwritten and gaps be left. Each write copies at the
 * seek position, grows the buffer when needed, raises count only past its old end, then advances
 * the position.
 */
package belvira;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

class SeekableByteArrayOutputStream extends ByteArrayOutputStream {
    private int _seekPosition = 0;

    public SeekableByteArrayOutputStream() {
        super();
        // Starting with an empty array means all capacity comes from extendBuffer.
        buf = new byte[0];
        count = 0;
    }

    public void reset() {
        _seekPosition = 0;
        buf = new byte[0];
        count = 0;
    }

    public void setSeekPosition(int seekPosition) {
        if (seekPosition < 0 || seekPosition >= Integer.MAX_VALUE) {
            throw new IndexOutOfBoundsException();
        }
        // Seeking past capacity grows the buffer but leaves count unchanged, so skipped bytes stay
        // zero until written.
        if (seekPosition > buf.length) {
            extendBuffer(seekPosition);
        }
        _seekPosition = seekPosition;
    }

    public int getSeekPosition() {
        return _seekPosition;
    }

    public synchronized void write(byte b[]) {
        write(b, 0, b.length);
    }

    public synchronized void write(int b) {
        write(new byte[] { (byte) b }, 0, 1);
    }

    private void extendBuffer(int newLength) {
        // Takes the larger of double the capacity and the requested length, e.g. capacity 4
        // needing 10 gives 10.
        buf = Arrays.copyOf(buf, Math.max(buf.length << 1, newLength));
    }

    public synchronized void write(byte b[], int off, int len) {
        if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        int newCount = _seekPosition + len;
        if (newCount > buf.length) {
            extendBuffer(newCount);
        }
        System.arraycopy(b, off, buf, _seekPosition, len);
        // An overwrite inside existing data keeps count: count 8, seek 2, len 3 gives newCount 5,
        // so count stays 8.
        count = Math.max(count, newCount);
        setSeekPosition(_seekPosition + len);
    }

    // Copies up to the requested number of bytes from startPosition into data and moves the seek position past them.
    public int readBytes(byte[] data, int startPosition, int length) {
        // Clamps length to the bytes before count; if startPosition is beyond count, the negative
        // length is returned without copying.
        if (count < startPosition + length) {
            length = count - startPosition;
        }
        if (length > 0) {
            System.arraycopy(buf, startPosition, data, 0, length);
            setSeekPosition(startPosition + length);
        }
        return length;
    }
}
