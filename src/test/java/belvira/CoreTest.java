/*
 * Unit tests of pure-Java core types: fixed and web-safe palettes, the change events of
 * LeadCollection, the Gson form and hashing of LeadLengthD, and single-byte writes of
 * SeekableByteArrayOutputStream.
 */
package belvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;

import org.junit.Test;

import com.google.gson.Gson;

public class CoreTest {
	@Test
	public void palettesHaveTheirSizesAndTheWebSafeGrid() {
		for (int count = 2; count <= 256; count *= 2)
			assertEquals(count, RasterPalette.fixed(count).length);
		RasterColor[] web = RasterPalette.netscape();
		assertEquals(256, web.length);
		// The first 216 entries form a 6 x 6 x 6 cube in steps of 0x33. For example, i = 43 gives
		// red 43 % 6 = 1, green 43 / 6 % 6 = 1 and blue 43 / 36 = 1, each times 0x33 = 51.
		for (int i = 0; i < 216; i++) {
			assertEquals(i % 6 * 0x33, web[i].getR());
			assertEquals(i / 6 % 6 * 0x33, web[i].getG());
			assertEquals(i / 36 * 0x33, web[i].getB());
		}
		assertEquals(0, web[255].getR() + web[255].getG() + web[255].getB());
		assertThrows(RasterException.class, () -> RasterPalette.fixed(3));
	}

	@Test
	public void collectionRaisesAChangeEventForEachEdit() {
		LeadCollection<String> list = new LeadCollection<String>();
		List<String> seen = new ArrayList<String>();
		// Each event is flattened to "ACTION oldIndex oldItems newIndex newItems sameSource", so
		// the whole sequence compares at once.
		list.addCollectionChangedListener(e -> seen.add(e.getAction() + " " + e.getOldStartingIndex() + e.getOldItems()
				+ " " + e.getNewStartingIndex() + e.getNewItems() + " " + (e.getSource() == list)));
		list.add("a");
		list.add("b");
		list.set(0, "c");
		list.move(0, 1);
		list.remove(0);
		list.clear();
		// After move(0, 1) the list is [b, c], so remove(0) reports b. clear then reports the
		// remaining c as old items, at index -1.
		assertEquals(List.of("ADD -1[] 0[a] true", "ADD -1[] 1[b] true", "REPLACE 0[a] 0[c] true",
				"MOVE 0[c] 1[c] true", "REMOVE 0[b] -1[] true", "RESET -1[c] -1[] true"), seen);
	}

	@Test
	public void lengthSerializesAsItsValue() {
		Gson gson = new Gson();
		assertEquals("{\"value\":2.5}", gson.toJson(new LeadLengthD(2.5)));
		assertEquals(new LeadLengthD(4), gson.fromJson("{\"value\":4}", LeadLengthD.class));
		// equal lengths hash alike, 0.0 and -0.0 included
		assertTrue(new HashSet<LeadLengthD>(List.of(new LeadLengthD(4), new LeadLengthD(0.0)))
				.containsAll(List.of(new LeadLengthD(4), new LeadLengthD(-0.0))));
	}

	@Test
	public void singleByteWritesLandAtTheSeekPosition() {
		SeekableByteArrayOutputStream out = new SeekableByteArrayOutputStream();
		out.write("abc".getBytes(), 0, 3);
		out.setSeekPosition(1);
		// Writing at position 1 overwrites b instead of inserting, and the position moves on to 2.
		out.write('X');
		assertEquals("aXc", out.toString());
		assertEquals(2, out.getSeekPosition());
	}
}
