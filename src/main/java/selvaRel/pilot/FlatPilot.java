package selvaRel.pilot;

import selvaRel.okami.AxeTarget;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

/**
 * Pilot padrao: fica de lado para o alvo e circula em volta dele, invertendo ao acaso quando ele dispara, para que os
 * guess factors saiam planos.
 */
public class FlatPilot extends AxePilot {

	public void move() {
		AxeTarget target = me.getMyTarget();
		if (target != null)
			me.setTurnRight(squareTo(target.pos()));
		// Sets the distance again every tick, so the robot keeps moving.
		drive(100);
	}

	/**
	 * Quanto girar para ficar de lado para o ponto, andar para frente girando anti-horario em volta dele.
	 */
	protected double squareTo(Point2D.Double p) {
		// Adding 90 to the bearing leaves the point on my left, so driving forward circles it
		// anti-clockwise.
		return RoboMath.normalRelativeAngle(RoboMath.getNRDegrees(me.pos(), p) + 90 - me.getHeading());
	}

	// anda na direcao atual (re ou avante)
	protected void drive(double dist) {
		if (me.isRe())
			me.setBack(dist);
		else
			me.setAhead(dist);
	}

	public void enemyFired() {
		// Inverts on half of the shots, at random.
		if (Math.random() < 0.5)
			invert();
	}

	public void hitByBullet(double power) {
		invert();
	}
}
