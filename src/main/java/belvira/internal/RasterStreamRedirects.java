/*
 * Connects a native I/O layer to a Java ILeadStream: this object is handed to ltkrn_2, and the
 * package-private open, read, write, seek and close methods take native handles and memory
 * addresses and turn them into stream calls. There are three start/stop pairs: start/stop register
 * through RedirectIO; start2/stop2 register global redirect functions under a file name returned
 * by the native call; start3/stop3 wrap start2 with an in-memory copy when the stream cannot seek.
 * All pairs share _stream, _position, the staging buffer and _thunk, so each start must be ended
 * by its matching stop.
 */
package belvira.internal;

import belvira.ILeadStream;
import belvira.L_ERROR;
import belvira.LeadDynamicStream;
import belvira.LeadSeekOrigin;
import belvira.Platform;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.ltkrn_2;

/**
 * Class that handles the HandleIO redirection.
 * 
 */
public class RasterStreamRedirects {

	/**
	 * Stream currently being redirected to; start refuses to run again while this is non-null.
	 */
	private ILeadStream _stream = null;
	/**
	 * Stream offset captured when redirection starts; open and seek treat it as byte zero, so
	 * native offsets are relative to it.
	 */
	private long _position = 0;
	/**
	 * Staging buffer of REDIRECT_BUFFER_SIZE bytes, allocated by start and start2, through which
	 * read and write move data in chunks between native memory and the stream.
	 */
	private byte[] _buffer = null;
	/**
	 * Value returned by RedirectIO or SetGlobalRedirectFunctions; zero means nothing is
	 * registered, and the stop methods pass it back.
	 */
	private long _thunk = 0;
	/**
	 * Name used for global redirection, taken from the string SetGlobalRedirectFunctions returns;
	 * stop2 passes it back and then clears it.
	 */
	private String _pszFileName = null;
	/**
	 * Set only after start2 registers successfully; stop2 unregisters only while it is true.
	 */
	private boolean _isGlobalRedirect = false;

	// Stream management
	private boolean _isReadOnly;
	private LeadDynamicStream _memoryStream = null;
	/**
	 * Caller's stream as given to start3; stop3 copies the memory stream back into it.
	 */
	private ILeadStream _originalStream = null;

	/**
	 * Gets the memory stream
	 */
	public LeadDynamicStream getMemoryStream() {
		return _memoryStream;
	}

	/**
	 * Represents the buffer size.
	 */
	private static final int REDIRECT_BUFFER_SIZE = 128 * 1024;

	/**
	 * Constant value of BELVIRA handle.
	 */
	private static final long MY_MAGIC_HFILE = 0x5a5a5a5aL;

	/**
	 * Start redirecting to an ILeadStream.
	 *
	 * @param stream ILeadStream to read/write data from/to.
	 */
	public void start(ILeadStream stream) {
		if (_stream != null) {
			throw new IllegalStateException("Already redirecting");
		}

		// A zero result is reported as NO_MEMORY before _stream is set, so a later start is not
		// rejected as already redirecting.
		_thunk = ltkrn_2.RedirectIO(this, 0);
		if (_thunk == 0) {
			throw new RasterException(RasterExceptionCode.NO_MEMORY);
		}

		_stream = stream;
		// Seeking zero bytes from CURRENT returns the present offset without moving it.
		_position = _stream.seek(LeadSeekOrigin.CURRENT, 0);
		_buffer = new byte[REDIRECT_BUFFER_SIZE];

		// Caches the capabilities that open checks against the requested mode.
		checkStream();
	}

	/**
	 * Both default to true and are refreshed by checkStream whenever a stream is set.
	 */
	private boolean _canRead = true;
	private boolean _canWrite = true;

	private void checkStream() {
		if (_stream != null) {
			_canRead = _stream.canRead();
			_canWrite = _stream.canWrite();
		}
	}

	/**
	 * Stops redirecting without restoring the previous position.
	 */
	public void stop() {
		stop(false);
	}

	/**
	 * Stops redirecting. Optionally restoring the previous position.
	 * 
	 * @param restorePosition Boolean indicating whether to restore the stream position.
	 */
	public void stop(boolean restorePosition) {
		// Releases the registration first, using the saved _thunk, before the stream reference is
		// dropped.
		ltkrn_2.RedirectIO(null, _thunk);

		if (_stream != null) {
			if (restorePosition) {
				_stream.seek(LeadSeekOrigin.BEGIN, _position);
			}

			_stream = null;
		}

		_thunk = 0;
	}

	/**
	 * Handle open calls to the stream.
	 * 
	 * @param pszFileName Not used.
	 * @param nMode Access mode.
	 * @param nPermission Not used.
	 * @param hint Not used.
	 * @return Handle to stream, or -1 / 0 on failure.
	 */
	long open(String pszFileName, int nMode, int nPermission, long hint)
	{
		// A LeadDynamicStream is emptied when the mode carries the reset bit, so the native side
		// starts from an empty buffer.
		if (_stream instanceof LeadDynamicStream) {
			// The reset flag value differs on macOS
			int resetFlag = 512;
			if (!Platform.isWindows() && Platform.isMac()) {
				resetFlag = 1024;
			}
			if ((nMode & resetFlag) == resetFlag) {
				((LeadDynamicStream) _stream).reset();
			}
		}

		// The low two bits of nMode select the access. A refused read-only or write-only open
		// returns -1, a refused read/write open returns 0, and a value of 3 matches no case and is
		// accepted.
		switch (nMode & 3) {
		case 0: // [Read]
			if (!_canRead)
				return -1;
			break;

		case 1: // [Write]
			if (!_canWrite)
				return -1;
			break;

		case 2: // [Read/Write]
			if (!_canRead || !_canWrite)
				return 0;
			break;
		}

		// Every successful open rewinds to _position, so reopening sees the same data from its
		// start.
		_stream.seek(LeadSeekOrigin.BEGIN, _position);
		// One fixed handle is returned because there is only one stream; the other callbacks
		// ignore their handle argument.
		return MY_MAGIC_HFILE;
	}

	/**
	 * Read a chunk of data from the stream.
	 * 
	 * @param handle Handle to Stream.
	 * @param buffer Pointer to buffer where the data will be stored.
	 * @param size Buffer size in bytes.
	 * @param useMemcpy Not used.
	 * @return Number of bytes actually read.
	 */
	int read(long handle, long buffer, int size, long useMemcpy) {
		// Fills the native buffer in chunks of at most 128 KB, copying each chunk to buffer plus
		// the bytes already done; for size 300000 the chunks are 131072, 131072 and 37856. It
		// stops early when the stream returns zero or less.
		int totalBytesRead = 0;

		if (size == 0) {
			return totalBytesRead;
		}

		// Checks the stream itself rather than the flag cached by checkStream.
		if (!_stream.canRead()) {
			return -1;
		}

		int bytesRead = 0;

		while (totalBytesRead < size) {
			try {
				bytesRead = _stream.read(_buffer, Math.min(size - totalBytesRead, REDIRECT_BUFFER_SIZE));
			} catch (Exception e) {
				// After a failure, bytes already copied still count; -1 is returned only when
				// nothing was read.
				return totalBytesRead == 0 ? -1 : totalBytesRead;
			}
			if (bytesRead <= 0) {
				break;
			}

			long destination = buffer + totalBytesRead;
			ltkrn_2.Memcpy1(destination, _buffer, bytesRead);
			totalBytesRead += bytesRead;
		}

		return totalBytesRead;
	}

	/**
	 * Write a chunk of data to the stream.
	 * 
	 * @param handle Handle to Stream.
	 * @param buffer Pointer to the data to write.
	 * @param size Buffer size in bytes.
	 * @param useMemcpy Not used.
	 * @return Number of bytes written.
	 */
	int write(long handle, long buffer, int size, long useMemcpy) {
		// Each chunk is copied from native memory into _buffer and then written. The method
		// returns size once the loop ends, and any exception from the stream propagates to the
		// caller.
		int totalBytesWritten = 0;

		if (size == 0) {
			return 0;
		}

		while (totalBytesWritten < size) {
			int bytesToWrite = Math.min(size - totalBytesWritten, REDIRECT_BUFFER_SIZE);

			long source = buffer + totalBytesWritten;
			ltkrn_2.Memcpy2(_buffer, source, bytesToWrite);

			_stream.write(_buffer, bytesToWrite);

			totalBytesWritten += bytesToWrite;
		}

		return size;
	}

	/**
	 * Moves the stream pointer to a new position.
	 * 
	 * @param handle Handle to Stream.
	 * @param offset Value to offset from the origin specified in whence.
	 * @param whence Origin of the seek operation.
	 * @param useSeekInGlobal Not used.
	 * @return Position in bytes starting from the beginning of the BELVIRA handle.
	 */
	long seek(long handle, long offset, int whence, long useSeekInGlobal) {
		LeadSeekOrigin seekOrigin;

		// whence 1 maps to CURRENT and 2 to END; any other value is taken as BEGIN and shifted by
		// _position. With _position 100, a BEGIN seek to 10 moves the stream to 110 and returns
		// 110 - 100 = 10.
		switch (whence) {

		case 1:
			seekOrigin = LeadSeekOrigin.CURRENT;
			break;

		case 2:
			seekOrigin = LeadSeekOrigin.END;
			break;

		default:
			seekOrigin = LeadSeekOrigin.BEGIN;
			offset += _position;
			break;

		}

		return _stream.seek(seekOrigin, offset) - _position;
	}

	/**
	 * Handle the close call to stream.
	 * 
	 * @param handle handle to BELVIRA handle.
	 * @param useCloseInGlobal Not used.
	 * @return Result of close call.
	 */
	int close(long handle, long useCloseInGlobal) {
		// Nothing is closed here; the stream stays open until the stop method ends redirection.
		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Sets the file name
	 */
	public int setFileName(String pszFileName) {
		_pszFileName = pszFileName;
		return L_ERROR.SUCCESS.getValue();
	}

	/**
	 * Start redirection
	 */
	public int start2(String pszFileName, ILeadStream stream) {
		// Without a stream, only the file name is recorded; a null or empty name is rejected with
		// ERROR_INV_FILENAME.
		if (stream == null) {
			if (StringHelper.isNullOrEmpty(pszFileName)) {
				return L_ERROR.ERROR_INV_FILENAME.getValue();
			}
			return setFileName(pszFileName);
		}

		_stream = stream;
		_position = _stream.seek(LeadSeekOrigin.CURRENT, 0);
		_buffer = new byte[REDIRECT_BUFFER_SIZE];
		checkStream();

		_thunk = 0;
		int[] pResult = new int[1];
		long[] pThunk = new long[1];
		// The native call fills the thunk and the error code through one-element arrays and
		// returns the name the native side will use.
		String szTempFile = ltkrn_2.SetGlobalRedirectFunctions(null, this, pThunk, pResult);
		int uError = pResult[0];
		_thunk = pThunk[0];
		if (uError != L_ERROR.SUCCESS.getValue()) {
			return uError;
		}

		_isGlobalRedirect = true;
		// The returned name is stored so that stop2 can unregister with the same name.
		uError = setFileName(szTempFile);
		if (uError != L_ERROR.SUCCESS.getValue()) {
			// Cleanup
			ltkrn_2.SetGlobalRedirectFunctions(_pszFileName, null, pThunk, pResult);
			_isGlobalRedirect = false;
		}

		return uError;
	}

	/**
	 * Stop redirection
	 */
	public void stop2(boolean restorePosition) {
		// When start2 did not register, only the stream, buffer and stored file name are cleared.
		if (_isGlobalRedirect) {
			long[] pThunk = { _thunk };
			int[] pResult = new int[1];

			ltkrn_2.SetGlobalRedirectFunctions(_pszFileName, null, pThunk, pResult);

			// Cleanup
			_isGlobalRedirect = false;

			if (restorePosition) {
				_stream.seek(LeadSeekOrigin.BEGIN, _position);
			}
		}

		_stream = null;
		_buffer = null;
		_thunk = 0;
		_pszFileName = null;
	}

	/**
	 * Gets the file name
	 */
	public String getFileName() {
		return _pszFileName;
	}

	/**
	 * Copies from each stream's current position until read returns zero or less; the target is
	 * not rewound afterward.
	 */
	private static void streamCopyTo(ILeadStream sourceStream, ILeadStream targetStream) {
		byte[] buffer = new byte[REDIRECT_BUFFER_SIZE];

		while (true) {
			int read = sourceStream.read(buffer, buffer.length);
			if (read > 0) {
				targetStream.write(buffer, read);
			}

			if (read <= 0) {
				break;
			}
		}
	}

	/**
	 * Start redirection
	 */
	public int start3(String pszFileName, ILeadStream stream, boolean isReadOnly) {
		_isReadOnly = isReadOnly;
		_originalStream = stream;

		int ret = 0;

		// A stream that cannot seek is replaced by a LeadDynamicStream, because open and seek
		// reposition the stream. In read-only mode the whole source is copied in and rewound
		// first; otherwise the copy starts empty and is filled by the native side.
		if ((stream != null) && !stream.canSeek()) {
			_memoryStream = new LeadDynamicStream();

			if (_isReadOnly) {
				streamCopyTo(_originalStream, _memoryStream);
				_memoryStream.seek(LeadSeekOrigin.BEGIN, 0);
			}

			ret = start2(pszFileName, _memoryStream);
		}
		else {
			_memoryStream = null;

			ret = start2(pszFileName, stream);
		}

		return ret;
	}

	/**
	 * Stop redirection
	 */
	public void stop3(boolean restorePosition) {
		// Global redirection is ended before the memory stream is copied back or disposed of.
		stop2(restorePosition);

		if (_memoryStream != null) {
			if (!_isReadOnly) {
				_memoryStream.seek(LeadSeekOrigin.BEGIN, 0);
				// The memory stream is rewound so its whole content is copied to the original
				// stream, starting at the original's current position.
				streamCopyTo(_memoryStream, _originalStream);
			}

			_memoryStream.dispose();
			_memoryStream = null;
		}
	}
}
