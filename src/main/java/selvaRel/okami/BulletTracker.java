/*
 * A custom-event condition that fires once its real bullet has stopped, and then tells whether it
 * stopped on the named target.
 */
package selvaRel.okami;

import selvaRel.Okami;
import selvaRel.gunner.AxeGunner;

import java.awt.geom.Point2D;

import robocode.Bullet;
import robocode.Condition;

/**
 * Acompanha uma bala real ate ela parar.
 */
public class BulletTracker extends Condition {

	private Okami me;
	private Bullet bullet;
	private String targetName;
	private AxeGunner gun;
	/**
	 * NaN until test first sees the bullet inactive; only that first tick is kept, so later tests
	 * do not move it.
	 */
	private double impactTime = Double.NaN;

	public BulletTracker(Okami me, Bullet bullet, String targetName, long timeToHit, int aimStrat, double targetDist,
			double facingAngle, Point2D.Double point, AxeVector meToTarget, AxeGunner gun) {
		this.me = me;
		this.bullet = bullet;
		this.targetName = targetName;
		this.gun = gun;
	}

	/**
	 * true quando a bala nao esta mais ativa; guarda o tick em que parou.
	 */
	public boolean test() {
		if (bullet.isActive())
			return false;
		if (Double.isNaN(impactTime))
			impactTime = me.getTime();
		return true;
	}

	public boolean hitTarget() {
		// A bullet that stopped on another robot, or on no robot, counts as not hitting this
		// target.
		return !bullet.isActive() && targetName.equals(bullet.getVictim());
	}

	public double getImpactTime() {
		return impactTime;
	}

	public String getTargetName() {
		return targetName;
	}

	public AxeGunner getGun() {
		return gun;
	}

	public Bullet getBullet() {
		return bullet;
	}
}
