/*
 * Round-trips values through OptimizedBitBuffer. addCoded packs a value into a given number of
 * bits over a range, getBuffer hands the packed chars to setBuffer on another buffer, and getCoded
 * reads the values back in the order they were written. It also checks appending to a loaded
 * buffer, clear(), and the arguments that throw AxeException.
 */
package selvaRel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import selvaRel.AxeException;

public class OptimizedBitBufferTest {

	@Test
	public void codedValuesCrossACharBoundaryAndComeBack() throws AxeException {
		OptimizedBitBuffer out = new OptimizedBitBuffer();
		double[] values = { 3, -8, 7, -1, 8 };
		for (int i = 0; i < values.length; i++) {
			out.addCoded(5, values[i], 16, -8, 8); // 25 bits: the fourth value straddles two chars
		}
		OptimizedBitBuffer in = new OptimizedBitBuffer();
		in.setBuffer(out.getBuffer());
		for (int i = 0; i < values.length; i++) {
			assertEquals(values[i], in.getCoded(5, 16, -8, 8), 1e-9);
		}
	}

	@Test
	public void aLoadedBufferTakesMoreValuesAndEachLoadOrClearReadsFromTheStart() throws AxeException {
		OptimizedBitBuffer first = new OptimizedBitBuffer();
		first.addCoded(5, 3, 16, -8, 8);
		assertEquals(3, first.getCoded(5, 16, -8, 8), 1e-9); // still pending, read on the same buffer
		OptimizedBitBuffer more = new OptimizedBitBuffer();
		// Reading before the load shows that setBuffer restarts the read position, since the next
		// coded read still returns 3.
		more.get(5);
		more.setBuffer(first.getBuffer()); // one char: the value and 11 bits of padding
		more.addCoded(5, -2, 16, -8, 8);
		assertEquals(3, more.getCoded(5, 16, -8, 8), 1e-9);
		// The loaded char holds 5 value bits plus 11 padding bits, so skipping 11 reaches the -2
		// appended after it.
		more.get(11);
		assertEquals(-2, more.getCoded(5, 16, -8, 8), 1e-9);
		more.clear();
		more.addCoded(5, 7, 16, -8, 8);
		assertEquals(7, more.getCoded(5, 16, -8, 8), 1e-9);
	}

	@Test
	public void rejectsAnEmptyScaleAndValuesWiderThanAChar() {
		// A minimum equal to the maximum leaves an empty scale, and 17 bits exceed a 16-bit char.
		assertThrows(AxeException.class, () -> new OptimizedBitBuffer().addCoded(5, 1, 16, 8, 8));
		assertThrows(AxeException.class, () -> new OptimizedBitBuffer().addCoded(17, 1, 16, -8, 8));
		assertThrows(AxeException.class, () -> new OptimizedBitBuffer().getCoded(17, 16, -8, 8));
	}
}
