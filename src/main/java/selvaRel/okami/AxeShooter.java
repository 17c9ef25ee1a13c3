package selvaRel.okami;

import selvaRel.Okami;
import selvaRel.gunner.AxeGunner;

import java.awt.geom.Point2D;

import robocode.Condition;

/**
 * Guarda o proximo tiro. Dispara no onCustomEvent do Okami, quando o canhao terminou de girar.
 */
public class AxeShooter extends Condition {

	private Okami me = null;
	private double bulletPwr;
	private long timeToHit;
	private AxeTarget target;
	private int aimStrat;
	private double targetDist;
	private double facingAngle;
	private Point2D.Double point;
	private AxeGunner gun;

	/**
	 * Only stores the shot. Nothing fires until start registers the condition.
	 */
	public void make(Okami me, double pwr, long timeToHit, AxeTarget target, int aimStrat, double targetDist, double facingAngle,
			double x, double y, AxeGunner gun) {
		this.me = me;
		this.bulletPwr = pwr;
		this.timeToHit = timeToHit;
		this.target = target;
		this.aimStrat = aimStrat;
		this.targetDist = targetDist;
		this.facingAngle = facingAngle;
		// x and y go into a new point held by this shooter.
		this.point = new Point2D.Double(x, y);
		this.gun = gun;
	}

	public void start() {
		me.addCustomEvent(this);
	}

	/**
	 * true quando o canhao terminou o giro; entao se remove, e o evento sai uma vez por start().
	 */
	public boolean test() {
		// Keeps waiting while the gun is still turning. Removing itself before returning true
		// stops the shot from repeating on every later tick with the gun at rest.
		if (me.getGunTurnRemaining() != 0)
			return false;
		me.removeCustomEvent(this);
		return true;
	}

	public double getBulletPwr() {
		return bulletPwr;
	}

	public AxeTarget getTarget() {
		return target;
	}

	public long getTimeToHit() {
		return timeToHit;
	}

	public int getAimStrat() {
		return aimStrat;
	}

	public double getTargetDist() {
		return targetDist;
	}

	public double getFacingAngle() {
		return facingAngle;
	}

	public Point2D.Double getPoint() {
		return point;
	}

	public AxeGunner getGun() {
		return gun;
	}
}
