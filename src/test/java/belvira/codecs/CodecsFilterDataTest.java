/*
 * Tests CodecsFilterData with the native kernel loaded. Byte data round-trips through kernel
 * memory into CodecsOptimizedLoadData. setFilterData records the size and a flag bit in a
 * LOADFILEOPTION. Native data without a size is handed out only when sharing is asked for,
 * together with its lock. setFilterData holds that lock for writing until the caller's
 * AutoLockReaderWriter closes.
 */
package belvira.codecs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belvira.LTLibrary;
import belvira.Platform;
import belvira.ltkrn_2;

@RunWith(RobolectricTestRunner.class)
public class CodecsFilterDataTest {
	@Before
	public void loadKernel() {
		Platform.setLibPath(System.getProperty("native.dir"));
		Platform.loadLibrary(LTLibrary.BELVIRA);
	}

	@Test
	public void byteDataIsCopiedIntoKernelMemoryAndBack() {
		CodecsOptimizedLoadData in = new CodecsOptimizedLoadData();
		in.setCodecIndex(7);
		in.setData(new byte[] { 1, 2, 3 });
		CodecsFilterData data = CodecsFilterData.fromOptimizedLoadData(in);
		CodecsOptimizedLoadData out = data.toOptimizedLoadData(false);
		assertEquals(7, out.getCodecIndex());
		assertArrayEquals(new byte[] { 1, 2, 3 }, out.getData());

		LOADFILEOPTION option = new LOADFILEOPTION();
		CodecsFilterData.setFilterData(option, data, false, new AutoLockReaderWriter());
		// The option records the 3-byte size and sets the 4 bit of Flags2. Passing null data
		// clears that bit again.
		assertEquals(3, option.uFilterDataSize);
		assertEquals(4, option.Flags2 & 4);
		CodecsFilterData.setFilterData(option, null, false, new AutoLockReaderWriter());
		assertEquals(0, option.Flags2 & 4);
		data.dispose();
	}

	@Test
	public void unsizedNativeDataIsSharedUnderItsLock() {
		FILEINFO info = new FILEINFO();
		// The 16 bytes of kernel memory are set as filter data with no size.
		info.pFilterData = ltkrn_2.GlobalAlloc(16, 1);
		info.nFilter = 3;
		CodecsFilterData data = CodecsFilterData.getFilterData(info, true);
		// Without sharing, unsized data cannot be copied out, so null comes back. With sharing,
		// the result points at the same native memory and uses the same lock object.
		assertNull(data.toOptimizedLoadData(false));
		CodecsOptimizedLoadData shared = data.toOptimizedLoadData(true);
		assertEquals(info.pFilterData, shared.getUnmanagedData());
		assertSame(data._lock, shared.getLock());

		AutoLockReaderWriter lock = new AutoLockReaderWriter();
		// Passing true makes setFilterData take the data's write lock under lock. Closing lock
		// releases it.
		CodecsFilterData.setFilterData(new LOADFILEOPTION(), data, true, lock);
		assertTrue(((ReentrantReadWriteLock.WriteLock) data._lock).isHeldByCurrentThread());
		lock.close();
		assertFalse(((ReentrantReadWriteLock.WriteLock) data._lock).isHeldByCurrentThread());
		data.dispose();
	}
}
