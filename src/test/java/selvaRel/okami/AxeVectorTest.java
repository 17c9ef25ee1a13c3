/*
 * Checks AxeVector geometry: angles in degrees measured clockwise from north, rotation and
 * rescaling about the start point, component differences, angle differences normalised into a
 * half-turn range, and copying of the points it is given and returns.
 */
package selvaRel.okami;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import org.junit.Test;

public class AxeVectorTest {

	private static final double E = 1e-9;

	@Test
	public void anglesRunClockwiseFromNorth() {
		// The two-argument constructor takes x and y components, so (0,10) points north at 0 and
		// (-10,0) points west at -90.
		assertEquals(0, new AxeVector(0, 10).getRelativeTheta(), E);
		assertEquals(90, new AxeVector(10, 0).getRelativeTheta(), E);
		assertEquals(180, new AxeVector(0, -10).getRelativeTheta(), E);
		assertEquals(-90, new AxeVector(-10, 0).getRelativeTheta(), E);
	}

	@Test
	public void addThetaTurnsTheEndClockwiseAboutTheStart() {
		AxeVector v = new AxeVector(new Point2D.Double(100, 100), new Point2D.Double(100, 110));
		// The vector from (100,100) to (100,110) points north with length 10, and turning it 90
		// moves its end east to (110,100).
		v.addTheta(90);
		assertEquals(110, v.getX(), E);
		assertEquals(100, v.getY(), E);
		assertEquals(10, v.getModule(), E);
		// The start and direction are kept, so the end lands 4 units east at (104,100).
		v.setModule(4);
		assertEquals(104, v.getX(), E);
		assertEquals(100, v.getY(), E);
	}

	@Test
	public void differencesOfTwoVectors() {
		AxeVector a = new AxeVector(new Point2D.Double(1, 1), new Point2D.Double(4, 5));
		// Components (3,4) minus (1,0) give (2,4).
		AxeVector d = a.minus(new AxeVector(new Point2D.Double(2, 2), new Point2D.Double(3, 2)));
		assertEquals(2, d.getX(), E);
		assertEquals(4, d.getY(), E);
		// With null it returns the vector's own length, 5 for the components (3,4).
		assertEquals(5, a.getDiffModule(null), E);
		// 170 minus -170 is normalised to -20
		assertEquals(-20, new AxeVector(Math.sin(Math.toRadians(170)), Math.cos(Math.toRadians(170)))
				.getDiffTheta(new AxeVector(Math.sin(Math.toRadians(-170)), Math.cos(Math.toRadians(-170)))), E);
	}

	@Test
	public void keepsCopiesOfItsPoints() {
		Point2D.Double start = new Point2D.Double(0, 0);
		AxeVector v = new AxeVector(start, new Point2D.Double(0, 10));
		// Changing the passed start point or the returned end point leaves the vector unchanged.
		start.x = 50;
		v.getEndPoint().y = 50;
		assertEquals(0, v.getStartPoint().x, E);
		assertEquals(10, v.getY(), E);
	}
}
