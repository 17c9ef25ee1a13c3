package selvaRel.data;

import static org.junit.Assert.assertEquals;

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

	@Test(expected = AxeException.class)
	public void rejectsAnEmptyScale() throws AxeException {
		new OptimizedBitBuffer().addCoded(5, 1, 16, 8, 8);
	}
}
