/*
 * For one target, keeps a PatternGun and an AntiMirrorGun, picks which one aims each real shot,
 * and counts shots, hits and picks for the stats line. newAimStrat must choose a gun before aim is
 * called; aim lets every gunner aim and start a virtual bullet but returns only the chosen gun's
 * point. The gunners' ratings are read from the target's .aim file at construction and written
 * back by saveData in the same order.
 */
package selvaRel.okami;

import selvaRel.AxeBot;
import selvaRel.gunner.AimStatHolder;
import selvaRel.gunner.AntiMirrorGun;
import selvaRel.gunner.AxeGunner;
import selvaRel.gunner.PatternGun;
import selvaRel.util.AxeFiles;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Escolhe o gunner de cada tiro contra um alvo, pelas ratings das balas virtuais. Um por AxeTarget por round.
 */
public class Stratego {

	/**
	 * These ids are indices into gunners, picked and STRAT_NAMES, so the array built in the
	 * constructor must keep this order.
	 */
	public static final int PATTERN = 0;
	public static final int ANTI_MIRROR = 1;
	private static final String[] STRAT_NAMES = { "PatternGun", "AntiMirrorGun" };

	private String name;
	private PrintStream log;
	private AxeGunner[] gunners = new AxeGunner[0];
	/**
	 * How many times each gunner's aim was used for a shot, by id.
	 */
	private int[] picked = new int[STRAT_NAMES.length];
	/**
	 * Null until newAimStrat returns an id; aim then dereferences it.
	 */
	private AxeGunner gun = null;
	private boolean antiMirror = false;
	private boolean duel = false;

	private int hits = 0;
	private int misses = 0;
	private float firedAtTarget = 0;
	private int enemyFired = 0;
	private int enemyHits = 0;
	private double enemyDamage = 0;
	private int score = 0;

	public Stratego(String name, PrintStream log) {
		this.name = name;
		this.log = log;
	}

	/**
	 * Only this constructor builds gunners and loads their ratings; the two-argument one leaves
	 * gunners empty.
	 */
	public Stratego(String name, PrintStream log, AxeTarget target) {
		this(name, log);
		AxeBot me = AxeBot.getIt();
		gunners = new AxeGunner[] { new PatternGun(target, me, PATTERN), new AntiMirrorGun(target, me, ANTI_MIRROR) };
		loadData();
	}

	public static String getStratName(int id) {
		return STRAT_NAMES[id];
	}

	public void setAntiMirror(boolean antiMirror) {
		this.antiMirror = antiMirror;
	}

	public boolean isAntiMirror() {
		return antiMirror;
	}

	/**
	 * O AntiMirrorGun enquanto o alvo espelha; senao o melhor dos outros gunners prontos.
	 * 
	 * @return o id do gunner escolhido, ou -1 se nenhum estiver pronto
	 */
	public int newAimStrat(AxeTarget target, boolean threadGun) {
		if (antiMirror && gunners[ANTI_MIRROR].ready()) {
			gun = gunners[ANTI_MIRROR];
			return ANTI_MIRROR;
		}
		ArrayList ready = new ArrayList();
		for (int i = 0; i < gunners.length; i++) {
			if (i != ANTI_MIRROR && gunners[i].ready())
				ready.add(gunners[i]);
		}
		if (ready.isEmpty())
			return -1;
		// The ready gunners are sorted in AxeGunner's natural order, and the first element becomes
		// the gun used.
		Collections.sort(ready);
		gun = (AxeGunner) ready.get(0);
		return gun.getId();
	}

	public AxeGunner getGun() {
		return gun;
	}

	/**
	 * Todos os gunners miram e soltam a sua bala virtual; devolve a mira do escolhido.
	 */
	public Point2D.Double aim(double pwr) {
		for (int i = 0; i < gunners.length; i++) {
			gunners[i].aim(pwr);
			gunners[i].startVB();
		}
		Point2D.Double ret = gun.getResult();
		// A null aim counts no pick.
		if (ret != null)
			picked[gun.getId()]++;
		return ret;
	}

	public void hit(BulletTracker bt) {
		hits++;
	}

	public void missed(BulletTracker bt) {
		misses++;
	}

	public float getFiredAtTarget() {
		return firedAtTarget;
	}

	public void setFiredAtTarget(float firedAtTarget) {
		this.firedAtTarget = firedAtTarget;
	}

	public void setEnemyFired(int moveStrat) {
		enemyFired++;
	}

	public void setEnemyHitedMe(int moveStrat, double damage) {
		enemyHits++;
		enemyDamage += damage;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setDuel(boolean duel) {
		this.duel = duel;
	}

	public String getPowerStats() {
		StringBuffer sb = new StringBuffer(name).append(duel ? " duel" : " melee").append(" fired:").append((int) firedAtTarget)
				.append(" hits:").append(hits).append(" missed:").append(misses).append(" enemyFired:").append(enemyFired)
				.append(" enemyHits:").append(enemyHits).append(" enemyDamage:").append(enemyDamage).append(" score:").append(score);
		for (int i = 0; i < picked.length; i++) {
			sb.append(" ").append(getStratName(i)).append(":").append(picked[i]);
		}
		return sb.toString();
	}

	/**
	 * Grava as ratings dos gunners no arquivo do alvo.
	 */
	public void saveData() {
		try {
			GZIPOutputStream zipout = AxeFiles.getGZipOutputStream(name + ".aim");
			DataOutputStream out = new DataOutputStream(zipout);
			// The header goes first, then each gunner's ratings in array order. loadData reads
			// them back in the same order, so reordering gunners mismatches files already written.
			AimStatHolder.saveHeader(out);
			for (int i = 0; i < gunners.length; i++) {
				gunners[i].getRatings().save(out);
			}
			out.flush();
			// finish writes the gzip trailer before the stream is closed.
			zipout.finish();
			out.close();
		} catch (IOException e) {
			log.println("IOException trying to write: " + e);
		}
	}

	// arquivo ausente ou diferente deixa as ratings vazias, so registra no log
	private void loadData() {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new GZIPInputStream(new FileInputStream(AxeFiles.findFile(name + ".aim"))));
			AimStatHolder.loadHeader(in);
			for (int i = 0; i < gunners.length; i++) {
				gunners[i].getRatings().load(in);
			}
		} catch (IOException e) {
			log.println("IOException trying to read: " + e);
		} finally {
			try {
				in.close();
			} catch (Throwable e2) {
			}
		}
	}
}
