/*
 * Checks BitRater's history: each set() puts the newest outcome in bit 0 and shifts older ones up,
 * and count(from, to) sums the true bits over an inclusive range.
 */
package selvaRel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitRaterTest {

	@Test
	public void newestOutcomeIsBitZero() {
		BitRater r = new BitRater();
		r.set(true);
		r.set(false);
		assertEquals(0, r.count(0, 0));
		assertEquals(1, r.count(1, 1));
		assertTrue(r.isEmpty(1));
		assertFalse(r.isEmpty(2));
	}

	@Test
	public void bitsPast63CountNothing() {
		BitRater r = new BitRater();
		r.set(true);
		for (int i = 0; i < 63; i++) {
			r.set(false);
		}
		// After 63 falses the first true sits in bit 63, the last bit kept; one more set() drops
		// it.
		assertEquals(1, r.count(63, 63));
		assertEquals(1, r.count(0, 65));
		assertEquals(0, r.count(64, 70));
		r.set(false);
		assertEquals(0, r.count(0, 65));
		for (int i = 0; i < 70; i++) {
			r.set(true);
		}
		assertEquals(64, r.count(0, 65));
	}
}
