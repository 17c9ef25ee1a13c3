package selvaRel.okami;

import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

/**
 * Vetor de um ponto inicial a um ponto final, nos angulos do Robocode: graus, 0 = norte (+y), sentido horario.
 * Copia os pontos que recebe e devolve copias.
 */
public class AxeVector {

	private Point2D.Double start;
	private Point2D.Double end;

	public AxeVector() {
		this(0, 0);
	}

	public AxeVector(double x, double y) {
		this(new Point2D.Double(), new Point2D.Double(x, y));
	}

	public AxeVector(Point2D.Double start, Point2D.Double end) {
		// Copies, so later changes to the caller's points do not move this vector.
		this.start = (Point2D.Double) start.clone();
		this.end = (Point2D.Double) end.clone();
	}

	public Point2D.Double getStartPoint() {
		return (Point2D.Double) start.clone();
	}

	public Point2D.Double getEndPoint() {
		return (Point2D.Double) end.clone();
	}

	public double getX() {
		// Gives the end point, not the displacement. The two are equal only when start is the
		// origin.
		return end.x;
	}

	public double getY() {
		return end.y;
	}

	public double getModule() {
		return start.distance(end);
	}

	public double getRelativeModule() {
		return getModule();
	}

	// mesmo inicio e direcao, novo tamanho
	public void setModule(double module) {
		setPolar(getRelativeTheta(), module);
	}

	public double getRelativeTheta() {
		return RoboMath.getNRDegrees(start, end);
	}

	// gira o ponto final em torno do inicial, horario para valores positivos
	public void addTheta(double degrees) {
		setPolar(getRelativeTheta() + degrees, getModule());
	}

	private void setPolar(double theta, double module) {
		// Only the end point moves; start stays put.
		end = RoboMath.moveBotLinear(start, Math.toRadians(theta), module, 1);
	}

	public AxeVector minus(AxeVector other) {
		// Difference of the two displacements, as a vector from the origin. (0,0)->(3,4) minus
		// (1,1)->(2,1) gives (2,4).
		return new AxeVector(end.x - start.x - (other.end.x - other.start.x), end.y - start.y - (other.end.y - other.start.y));
	}

	// um argumento nulo conta como vetor zero
	public double getDiffModule(AxeVector other) {
		return (other == null) ? getModule() : minus(other).getModule();
	}

	public double getDiffTheta(AxeVector other) {
		// Normalised, so the result runs from -180 to 180.
		return RoboMath.normalRelativeAngle(getRelativeTheta() - other.getRelativeTheta());
	}
}
