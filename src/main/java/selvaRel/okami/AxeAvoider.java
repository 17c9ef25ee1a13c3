package selvaRel.okami;

import selvaRel.Okami;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import robocode.Condition;

/**
 * Uma area do campo que faz o Okami inverter quando ele vai mais fundo nela. A zona de uma area de parede fica fora do
 * retangulo; a da area central, dentro. Testada a cada tick como custom event, sempre devolve false.
 */
public class AxeAvoider extends Condition {

	private Okami me;
	private Rectangle2D.Double original;
	private Rectangle2D.Double rect;
	private boolean centre;
	private boolean on = true;

	public AxeAvoider(Okami me, double x1, double y1, double x2, double y2, boolean centre) {
		this.me = me;
		this.centre = centre;
		original = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
		// reDim always scales from original, so repeated calls do not compound.
		rect = original;
		me.addCustomEvent(this);
	}

	public boolean test() {
		double x = me.getX();
		double y = me.getY();
		// Inverts only once per entry. It stays off until the robot leaves the zone or turns away,
		// so the next tick does not undo the doRe.
		if (centre != rect.contains(x, y) || !goingDeeper(x, y)) {
			on = true; // fora da zona, ou saindo dela: religa
		} else if (on) {
			me.doRe();
			on = false;
		}
		return false;
	}

	private boolean goingDeeper(double x, double y) {
		if (centre) {
			double toCentre = RoboMath.getNRDegrees(me.pos(), new Point2D.Double(rect.getCenterX(), rect.getCenterY()));
			// A move heading within 90 degrees of the centre counts as going deeper.
			return Math.abs(RoboMath.normalRelativeAngle(toCentre - me.getMoveHeading())) < 90;
		}
		// A wall side counts only when the robot is beyond it and heading further out.
		return (y > rect.getMaxY() && me.goingNorte()) || (y < rect.getMinY() && me.goingSul())
				|| (x > rect.getMaxX() && me.goingLeste()) || (x < rect.getMinX() && me.goingOeste());
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	// escala o retangulo em torno do centro do campo para r do tamanho original
	public void reDim(double r) {
		double w = original.width * r;
		double h = original.height * r;
		// An original 400 wide with r 0.5 gives 200 wide, centred on the field centre.
		rect = new Rectangle2D.Double(me.getBattleFieldWidth() / 2 - w / 2, me.getBattleFieldHeight() / 2 - h / 2, w, h);
	}
}
