package belvira.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belvira.LeadRect;
import belvira.RasterException;

public class InternalTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void stringHelperConvertsAndRefuses() {
		assertEquals(42, StringHelper.toInt32(" 42 "));
		assertEquals(2.5, StringHelper.toDouble("2.5"), 0);
		assertTrue(StringHelper.toBoolean("1"));
		assertFalse(StringHelper.toBoolean("yes"));
		assertEquals(4, StringHelper.toPoint("3, 4").getY());
		LeadRect rect = StringHelper.toRectangle("1, 2, 11, 22");
		assertEquals("1, 2, 11, 22", StringHelper.fromRectangle(rect));
		assertEquals(10, rect.getWidth());
		assertEquals("a-b", StringHelper.trim("*-*a-b*-", new char[] { '*', '-' }));
		assertEquals("a.b", StringHelper.trim("..a.b.", new char[] { '.' }));
		assertThrows(RasterException.class, () -> StringHelper.toInt32("x"));
		assertThrows(RasterException.class, () -> StringHelper.toPoint("1, 2, 3"));
		assertThrows(RasterException.class, () -> StringHelper.toCharacter(""));
	}

	@Test
	public void toolsWriteAndReadAFile() throws Exception {
		File file = new File(folder.getRoot(), "data.bin");
		byte[] data = { 1, 2, 3, (byte) 255 };
		Tools.writeAllBytes(file.getPath(), data);
		assertArrayEquals(data, Tools.readFileAllBytes(file));
		assertThrows(RasterException.class, () -> Tools.readFileAllBytes(new File(folder.getRoot(), "missing")));
		assertThrows(RasterException.class, () -> Tools.writeAllBytes(folder.getRoot().getPath(), data));
	}
}
