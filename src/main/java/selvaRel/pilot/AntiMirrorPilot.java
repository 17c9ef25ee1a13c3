package selvaRel.pilot;

import selvaRel.AxeBot;
import selvaRel.Okami;
import selvaRel.okami.AxeTarget;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

/**
 * Pilot para quando o alvo me espelha pelo centro do campo: anda de modo previsivel, sem inverter quando ele dispara.
 */
public class AntiMirrorPilot extends FlatPilot {

	// a distancia do alvo a minha imagem espelhada
	public static double getOpposite(AxeTarget t) {
		return t.pos().distance(mirror(AxeBot.getIt().pos()));
	}

	private static Point2D.Double mirror(Point2D.Double p) {
		Okami me = AxeBot.getIt();
		// Mirrors through the field centre. On an 800x600 field, (100,200) becomes (700,400).
		return new Point2D.Double(me.getBattleFieldWidth() - p.x, me.getBattleFieldHeight() - p.y);
	}

	public void enemyFired() {
	}

	/**
	 * Onde o alvo espelhado estara quando uma bala disparada agora o alcancar.
	 */
	public Point2D.Double clairvoyance(double bulletVel) {
		Point2D.Double pos = me.pos();
		double head = Math.toRadians(me.getMoveHeading());
		double vel = Math.abs(me.getVelocity());
		Point2D.Double p;
		int t = 0;
		do {
			// Each tick moves me at my current speed and heading, then mirrors the point.
			p = mirror(RoboMath.moveBotLinear(pos, head, vel, ++t));
		} while (bulletVel * t < pos.distance(p));
		RoboMath.restrictToField(p, me);
		return p;
	}
}
