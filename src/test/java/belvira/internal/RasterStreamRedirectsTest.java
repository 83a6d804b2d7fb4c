/*
 * Tests RasterStreamRedirects, which gives native code handle-based open, read, write and seek
 * calls onto an ILeadStream. The first test starts at offset 6 of a 12-byte stream and checks that
 * native positions count from there and that stop can restore the position. The second test covers
 * a stream that cannot seek, for reading and for writing. loadKernel must run first to load the
 * native library and allocate the buffer whose address every read and write passes.
 */
package belvira.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belvira.ILeadStream;
import belvira.L_ERROR;
import belvira.LTLibrary;
import belvira.LeadDynamicStream;
import belvira.LeadSeekOrigin;
import belvira.Platform;
import belvira.ltkrn_2;

@RunWith(RobolectricTestRunner.class)
public class RasterStreamRedirectsTest {
	/**
	 * open is expected to return this value, and every later read, write and seek passes it back.
	 */
	private static final long HANDLE = 0x5a5a5a5aL;

	/** A stream that cannot seek: it reads from one buffer and writes to another. */
	static class PipeStream implements ILeadStream {
		ByteArrayInputStream in;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		PipeStream(String content) {
			in = new ByteArrayInputStream(content.getBytes());
		}

		/**
		 * Throwing here fails the test if the redirect ever seeks a stream whose canSeek is false.
		 */
		public long seek(LeadSeekOrigin origin, long offset) {
			throw new UnsupportedOperationException();
		}

		public int read(byte[] buffer, int count) {
			return in.read(buffer, 0, count);
		}

		public void write(byte[] buffer, int count) {
			out.write(buffer, 0, count);
		}

		public boolean canRead() {
			return true;
		}

		public boolean canWrite() {
			return true;
		}

		public boolean canSeek() {
			return false;
		}
	}

	private long memory;

	@Before
	public void loadKernel() {
		Platform.setLibPath(System.getProperty("native.dir"));
		Platform.loadLibrary(LTLibrary.BELVIRA);
		memory = ltkrn_2.GlobalAlloc(64, 1);
	}

	private String memoryText(int count) {
		byte[] bytes = new byte[count];
		// Copies out of the shared native buffer after a read, so the bytes can be compared as
		// text.
		ltkrn_2.Memcpy2(bytes, memory, count);
		return new String(bytes);
	}

	@Test
	public void redirectsNativeReadsAndWritesToTheStreamFromItsPosition() {
		LeadDynamicStream stream = new LeadDynamicStream();
		stream.write("hello kernel".getBytes(), 12);
		stream.seek(LeadSeekOrigin.BEGIN, 6);
		RasterStreamRedirects redirects = new RasterStreamRedirects();
		redirects.start(stream);

		assertEquals(HANDLE, redirects.open(null, 2, 0, 0));
		// From position 6, the 12-byte stream has 6 bytes left ("kernel"), even though up to 64
		// are asked for.
		assertEquals(6, redirects.read(HANDLE, memory, 64, 0));
		assertEquals("kernel", memoryText(6));
		// Positions count from where the stream stood at start: 0 here is absolute 6, so "KER"
		// overwrites "ker", and the end seek gives 12 - 6 = 6.
		assertEquals(0, redirects.seek(HANDLE, 0, 0, 0));
		ltkrn_2.Memcpy1(memory, "KER".getBytes(), 3);
		assertEquals(3, redirects.write(HANDLE, memory, 3, 0));
		assertEquals(6, redirects.seek(HANDLE, 0, 2, 0));

		// With true, stop puts the stream back at its start position, 6.
		redirects.stop(true);
		assertEquals(6, stream.seek(LeadSeekOrigin.CURRENT, 0));
		redirects.start(stream);
		redirects.stop();
		byte[] all = new byte[12];
		stream.seek(LeadSeekOrigin.BEGIN, 0);
		stream.read(all, 12);
		assertEquals("hello KERnel", new String(all));
	}

	@Test
	public void copiesAStreamThatCannotSeekThroughMemory() {
		PipeStream source = new PipeStream("card data");
		RasterStreamRedirects reader = new RasterStreamRedirects();
		assertEquals(L_ERROR.SUCCESS.getValue(), reader.start3(null, source, true));
		assertNotNull(reader.getFileName());
		assertEquals(HANDLE, reader.open(reader.getFileName(), 0, 0, 0));
		assertEquals(9, reader.read(HANDLE, memory, 64, 0));
		assertEquals("card data", memoryText(9));
		reader.stop3(false);
		assertNull(reader.getMemoryStream());
		assertNull(reader.getFileName());

		PipeStream sink = new PipeStream("");
		RasterStreamRedirects writer = new RasterStreamRedirects();
		assertEquals(L_ERROR.SUCCESS.getValue(), writer.start3(null, sink, false));
		writer.open(writer.getFileName(), 1 | 512, 0, 0);
		// The buffer still holds "card data" from the read above, so 4 bytes give "card", which
		// reaches the sink only after stop3.
		writer.write(HANDLE, memory, 4, 0);
		writer.stop3(false);
		assertEquals("card", sink.out.toString());
		// stopped, the redirect takes another stream
		writer.start(new LeadDynamicStream());
		writer.stop();
		assertEquals(L_ERROR.ERROR_INV_FILENAME.getValue(), writer.start2("", null));
	}
}
