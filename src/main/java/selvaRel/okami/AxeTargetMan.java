package selvaRel.okami;

import selvaRel.AxeBot;
import selvaRel.Okami;
import selvaRel.gunner.AxeGunner;
import selvaRel.util.RoboMath;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

/**
 * Gerencia os alvos do round, um AxeTarget por robo inimigo.
 */
public class AxeTargetMan {

	/**
	 * Um round inteiro de radar a 45 graus por tick.
	 */
	public static final int RADAR_TURN = 8;

	/**
	 * Every target seen this round, dead ones too. getLive filters them out on each call.
	 */
	private ArrayList all = new ArrayList();

	private int maxOpps = 0;
	private int opps = 0;
	private boolean duel = false;

	/**
	 * O tamanho do campo vem do Okami, que o guarda no AxeBot.
	 */
	public AxeTargetMan(double height, double width) {
	}

	public void setScanned(ScannedRobotEvent e, Okami me) {
		AxeTarget t = getBot(e.getName());
		if (t == null) {
			// A new target gets the duel flag already set, so an earlier setDuel still reaches it.
			t = new AxeTarget(e, me, me.out);
			all.add(t);
			if (duel)
				t.setDuel(true);
		} else {
			t.setScanned(e, me);
		}
	}

	public void setMaxOpps(int maxOpps) {
		this.maxOpps = maxOpps;
		// opps starts at maxOpps and drops by one on each death.
		this.opps = maxOpps;
	}

	public int getMaxOpps() {
		return maxOpps;
	}

	public int getOpps() {
		return opps;
	}

	public void setDuel(boolean duel) {
		this.duel = duel;
		ArrayList live = getLive();
		for (int i = 0; i < live.size(); i++) {
			((AxeTarget) live.get(i)).setDuel(duel);
		}
	}

	/**
	 * O alvo vivo mais proximo de mim, ou null se nenhum for conhecido.
	 */
	public AxeTarget getTarget(int others) {
		AxeTarget ret = null;
		ArrayList live = getLive();
		for (int i = 0; i < live.size(); i++) {
			AxeTarget t = (AxeTarget) live.get(i);
			// Ties keep the target found first.
			if (ret == null || t.getDistance() < ret.getDistance())
				ret = t;
		}
		return ret;
	}

	public AxeTarget getBot(String name) {
		for (int i = 0; i < all.size(); i++) {
			if (((AxeTarget) all.get(i)).getName().equals(name))
				return (AxeTarget) all.get(i);
		}
		return null;
	}

	/**
	 * A potencia que o gunner do alvo da pela distancia; outro alvo dentro do arco e uma segunda chance de acerto, e
	 * o tiro fica com a maior das potencias.
	 */
	public double getFirePwr(Okami me, Arc2D.Double arc, AxeTarget target) {
		AxeGunner gun = target.getStratego().getGun();
		// Each target is priced at its own distance, and the greater power wins.
		double pwr = gun.calcFirePower(target.getDistance());
		ArrayList live = getLive();
		for (int i = 0; i < live.size(); i++) {
			AxeTarget t = (AxeTarget) live.get(i);
			if (t != target && t.isIn(arc))
				pwr = Math.max(pwr, gun.calcFirePower(t.getDistance()));
		}
		return pwr;
	}

	/**
	 * true enquanto algum oponente vivo for desconhecido ou estiver sem scan ha mais de um giro de radar.
	 */
	public boolean notSeenSince(long now) {
		ArrayList live = getLive();
		for (int i = 0; i < live.size(); i++) {
			// Going more than RADAR_TURN ticks without a scan counts as not seen.
			if (now - ((AxeTarget) live.get(i)).getScanTime() > RADAR_TURN)
				return true;
		}
		// Fewer known live targets than living opponents means someone has never been scanned.
		return live.size() < opps;
	}

	public boolean allScanned(double since) {
		ArrayList live = getLive();
		for (int i = 0; i < live.size(); i++) {
			if (((AxeTarget) live.get(i)).getScanTime() < since)
				return false;
		}
		// Also false while some opponent has never been scanned.
		return live.size() >= opps;
	}

	public double getLowestEnemyBearing(double x, double y, double radarHeading) {
		return getEnemyBearing(x, y, radarHeading, -1);
	}

	public double getHightestEnemyBearing(double x, double y, double radarHeading) {
		return getEnemyBearing(x, y, radarHeading, 1);
	}

	// o maior bearing vezes sign, relativo ao radar
	private double getEnemyBearing(double x, double y, double radarHeading, int sign) {
		double ret = 0;
		ArrayList live = getLive();
		for (int i = 0; i < live.size(); i++) {
			double b = RoboMath.normalRelativeAngle(RoboMath.getNRDegrees(new Point2D.Double(x, y), ((AxeTarget) live.get(i)).pos())
					- radarHeading);
			// The first bearing is taken as it is. With sign -1 the comparison flips and finds the
			// lowest. With no live target the result is 0.
			if (i == 0 || b * sign > ret * sign)
				ret = b;
		}
		return ret;
	}

	public void fired(BulletTracker bt) {
		// The tracker stays registered until hit or missed removes it. The target name must belong
		// to a known target.
		AxeBot.getIt().addCustomEvent(bt);
		getBot(bt.getTargetName()).fired();
	}

	public void hit(BulletTracker bt) {
		AxeBot.getIt().removeCustomEvent(bt);
		getBot(bt.getTargetName()).hit(bt);
	}

	public void missed(BulletTracker bt) {
		AxeBot.getIt().removeCustomEvent(bt);
		getBot(bt.getTargetName()).missed(bt);
	}

	/**
	 * Um robo que eu ainda nao escaneei tambem pode me acertar: entao nao ha alvo a avisar.
	 */
	public void hitMe(String name, double power) {
		AxeTarget t = getBot(name);
		if (t != null)
			t.hitMe(RoboMath.getBulletDamage(power));
	}

	/**
	 * O morto ganha a sua colocacao contada de baixo: o primeiro a morrer ganha 1.
	 */
	public void anotherOneBitesTheDust(RobotDeathEvent e, int others) {
		AxeTarget t = getBot(e.getName());
		// opps drops first, so with 5 opponents the first death scores 1 and the third scores 3. A
		// robot never scanned still lowers opps.
		opps--;
		if (t != null)
			t.dead(maxOpps - opps);
	}

	public void terminate() {
		for (int i = 0; i < all.size(); i++) {
			((AxeTarget) all.get(i)).terminate();
		}
	}

	private ArrayList getLive() {
		ArrayList ret = new ArrayList();
		for (int i = 0; i < all.size(); i++) {
			if (((AxeTarget) all.get(i)).isAlive())
				ret.add(all.get(i));
		}
		return ret;
	}
}
