/*
 * Drives the bot each tick: the run loop tracks energy loss and position history, picks a movement
 * pilot, steers the radar, aims the gun and then calls execute once. Firing happens in two stages:
 * doGun loads an AxeShooter and sets firing, and when that condition triggers, onCustomEvent calls
 * setFireBullet, registers a BulletTracker with the target manager and clears firing.
 * BulletTracker events later report each hit or miss back to the gun and the target manager. The
 * radar moves between a wide sweep, a full spin and a lock on the target, held in the scan flags
 * and scanStartTime. When this bot is hit, the bullet is matched to an EnemyWave so the enemy's
 * guess-factor history can record it.
 */
package selvaRel;

import selvaRel.data.BotData;
import selvaRel.data.BotScore;
import selvaRel.data.StaticDataCenter;
import selvaRel.okami.AxeAvoider;
import selvaRel.okami.AxeShooter;
import selvaRel.okami.AxeTarget;
import selvaRel.okami.AxeTargetMan;
import selvaRel.okami.AxeVector;
import selvaRel.okami.BulletTracker;
import selvaRel.pilot.AntiMirrorPilot;
import selvaRel.pilot.AxePilot;
import selvaRel.pilot.FlatPilot;
import selvaRel.pilot.WaveSurferPilot;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.util.AxeFiles;
import selvaRel.util.RoboMath;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

public class Okami extends AxeBot {

	/**
	 * Energy lost per tick with no other cause: 0.1 when a tick's drop is exactly 0.1, 0 when
	 * nothing was lost, otherwise left as it was.
	 */
	private double energyDecay;
	private FlatPilot flatPilot;// padrao

	/**
	 * Pilot used this tick; move() reassigns it, and it is null until the first move, so doGun and
	 * the event handlers check for null.
	 */
	private AxePilot myPilot = null;
	private AntiMirrorPilot amPilot;

	/**
	 * When true, doGun turns the gun to the strategy's aim point before it starts the shooter; the
	 * flag is also passed to newAimStrat.
	 */
	private boolean threadGun = true;
	/**
	 * Reused for every shot: make() loads the shot parameters and start() arms it, and the bullet
	 * is actually fired in onCustomEvent.
	 */
	private AxeShooter as = new AxeShooter();// condicao que dispara no onCustomEvent

	/**
	 * Time of the previous loop pass, compared each tick to log skipped turns.
	 */
	private long lasttime = 0;

	/**
	 * wideScan sweeps between the lowest and highest enemy bearing and fullScan spins until every
	 * enemy is seen; leftScan and rightScan mark which leg of the wide sweep has started.
	 */
	private boolean wideScan = false;
	private boolean fullScan = false;
	private boolean rightScan = false;
	private boolean leftScan = false;
	/**
	 * Time the current sweep began, NaN when none is running; allScanned is checked against it.
	 */
	private double scanStartTime = Double.NaN;
	/**
	 * Bounds of the wide sweep, fixed when the sweep begins.
	 */
	private double lowest = Double.NaN;
	private double hightest = Double.NaN;
	/**
	 * When false, doGun asks the target manager for a new target; every shot clears it.
	 */
	private boolean choosen = false;
	private double lastEnergy = 0;
	/**
	 * Static, so results build up across rounds; run() calls newRound at the start of each round.
	 */
	private static BotScore scorer = new BotScore("Okami");

	private long fireTime;
	/**
	 * Set from the moment a shot is prepared until onCustomEvent handles the shooter; doGun does
	 * nothing in between.
	 */
	private boolean firing = false;

	private double maxFieldLen = 0;

	private int reCount = 0;

	private boolean changeMove = false;

	@SuppressWarnings("unused")
	private boolean bateu = false;

	private boolean chngSpeed = true;

	/**
	 * Larger of width and height; sizes the avoider rectangles and the duel distance check.
	 */
	private double botDim;

	private boolean doScan = true;

	/**
	 * Hits on the current target: each hit adds one and each miss takes one away, but it never
	 * drops below zero.
	 */
	private int acertados = 0;

	/**
	 * Rectangles inset from the walls: wallAlert at 2.5 bot sizes, centerAlert at 5.5 and
	 * wallBackUp at 1.5.
	 */
	private AxeAvoider wallAlert = null;
	private AxeAvoider centerAlert = null;
	private AxeAvoider wallBackUp = null;

	private AxeTargetMan tMan = null;

	private AxeTarget myTarget = null;

	/**
	 * One AxeVector per tick, where index t-1 holds the position at time t; velHistory holds the
	 * integer velocity for the same ticks.
	 */
	private ArrayList posHistory = new ArrayList();

	private ArrayList velHistory = new ArrayList();
	private double gunHeat = 0;

	/**
	 * Lets AxeBot.getIt() and the shared position helpers reach this instance.
	 */
	public Okami() { // registra esta instancia pra acesso estatico
		super.setIt(this);
	}

	/**
	 * Turns the gun toward the absolute angle and then arms the shooter, so the bullet leaves on a
	 * later custom event.
	 */
	private void fireAtWill(double ang) {
		setTurnGunRight(turnGunTo(ang));
		as.start();
	}

	/**
	 * se for 1 a 1 avisa o tMan do duelo
	 * 
	 */
	private void setDuel() {
		// Called at the start and after each death, so the duel flag is set once only one opponent
		// is left.
		if (getOthers() == 1) {
			tMan.setDuel(true);
		}
	}

	/**
	 * pega a minha posicao no tempo atTime, usada pra calc. GuessFactors pras ondas inimigas. O history de posicoes
	 * comeca no indice zero, por isso le o indice atTime - 1. Se atTime passar do tamanho do history, devolve a ultima
	 * posicao.
	 * 
	 * @param atTime
	 * @return
	 */
	public Point2D.Double getPos(int atTime) {
		if (posHistory.size() < atTime) {
			System.out.println(".................... MEU HISTORY FORA DE FASE: atTime:" + atTime + " sz:" + posHistory.size() + " now:" + getTime());
		}
		// For example, with 50 entries and atTime 60 it reads index 49.
		atTime = (posHistory.size() < atTime) ? (posHistory.size()) : atTime;
		return ((AxeVector) (posHistory.get(atTime - 1))).getEndPoint();
	}

	/**
	 * Distance moved between the last two recorded ticks; needs at least two entries.
	 */
	public double getLastDesloc() {
		int atTime = posHistory.size();
		return ((AxeVector) (posHistory.get(atTime - 1))).getEndPoint().distance(((AxeVector) (posHistory.get(atTime - 2))).getEndPoint());
	}

	/**
	 * devolve a direcao usada atTime; se a velocidade guardada for zero, volta no history ate achar uma diferente de
	 * zero. Sem nenhuma, devolve 1.
	 * 
	 * @param atTime
	 * @return
	 */
	public int getDirection(int atTime) {
		int vel = 0;
		// After clamping to the last index, the loop walks backward; with velHistory [3, 0, 0] and
		// atTime 5 it reads 0, 0, then 3 and returns 1.
		atTime = (atTime > velHistory.size() - 1) ? velHistory.size() - 1 : atTime;
		while (atTime >= 0 && (vel = ((Integer) velHistory.get(atTime--)).intValue()) == 0) {
		}
		return (vel < 0) ? -1 : 1;
	}

	/**
	 * Adiciona as minhas posicoes ao history, uma por tick. Se ticks foram pulados, interpola linearmente entre a
	 * ultima posicao guardada e a atual.
	 * 
	 * @param x
	 * @param y
	 * @param time
	 */
	private void addHistoryPos(double x, double y, double time) {
		// Number of ticks still missing: with 40 stored and time 42, two entries are added, each
		// half of the distance from the last stored point.
		double timesDelta = time - posHistory.size();
		AxeVector last;
		// With an empty history the start point is the current position, so dx and dy are zero and
		// each new entry repeats that position.
		if (posHistory.size() == 0) {
			last = new AxeVector(x, y);
		} else {
			last = (AxeVector) posHistory.get(posHistory.size() - 1);
		}
		double x0 = last.getX();
		double y0 = last.getY();
		double Dx = x - x0;
		double Dy = y - y0;
		double dx = Dx / timesDelta;
		double dy = Dy / timesDelta;
		AxeVector interpol = null;
		for (int i = 0; i < timesDelta; i++) {
			x0 += dx;
			y0 += dy;
			interpol = new AxeVector(x0, y0);
			posHistory.add(interpol);
			// Each added tick also stores the current velocity cut to an int, which keeps both
			// histories the same length.
			velHistory.add(new Integer((int) getVelocity()));
		}
	}

	/**
	 * run: Okami's default behavior
	 */
	public void run() {
		System.gc();

		// Starts in reverse, so getMoveHeading returns the heading minus 180.
		setRe(true);
		setEventPriority("HitByBulletEvent", 85);
		setBotDim(Math.max(getHeight(), getWidth())); // tamanho do meu robo, aqui, nao varia......
		// Counts this bot along with the others.
		setTotBots(getOthers() + 1);
		tMan = new AxeTargetMan(getBattleFieldHeight(), getBattleFieldWidth());
		super.setField(new Rectangle2D.Double(0, 0, getBattleFieldWidth(), getBattleFieldHeight()));

		setColors(Color.white, Color.white, Color.RED); // corpo, arma, radar
		double rw = getWidth();
		double rh = getHeight();
		// Resets the round score and the static wave list before the pilots are built.
		scorer.newRound();
		EnemyWave.clear();
		// The default pilot is a WaveSurferPilot kept in the FlatPilot field; amPilot is used only
		// against a mirroring target.
		flatPilot = new WaveSurferPilot();
		amPilot = new AntiMirrorPilot();

		botDim = Math.max(rw, rh);
		tMan.setMaxOpps(getOthers());
		// tres areas: alerta de parede, area central e backup de parede
		double d = botDim * 2.5;
		double x1 = d;
		double y1 = d;
		double x2 = getBattleFieldWidth() - d;
		double y2 = getBattleFieldHeight() - d;
		wallAlert = new AxeAvoider(this, x1, y1, x2, y2, false);
		// centerAlert sits a further 3 bot sizes in; with a 36-pixel bot that is 198 pixels from
		// each wall.
		d += botDim * 3;
		x1 = d;
		y1 = d;
		x2 = getBattleFieldWidth() - d;
		y2 = getBattleFieldHeight() - d;
		centerAlert = new AxeAvoider(this, x1, y1, x2, y2, true);
		// wallBackUp is the tightest of the three; doRe switches it on.
		d = botDim * 1.5;
		x1 = d;
		y1 = d;
		x2 = getBattleFieldWidth() - d;
		y2 = getBattleFieldHeight() - d;
		wallBackUp = new AxeAvoider(this, x1, y1, x2, y2, false);
		maxFieldLen = Math.max(getBattleFieldWidth(), getBattleFieldHeight());
		// The gun does not turn with the body and the radar does not turn with the gun, so the
		// turns set in doGun and doRadar do not add up.
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		// The first tick spins the radar fully to find every opponent.
		doFullScan();
		lastEnergy = getEnergy();

		execute();
		setDuel();

		while (true) {
			// A jump of more than one tick means turns were skipped; addHistoryPos fills the gap
			// by interpolation.
			if (getTime() > lasttime + 1) {
				out.println(" ********** PULOU ROUND:" + lasttime + " - " + getTime());
			}
			lasttime = getTime();

			// Compared in thousandths so a drop of 0.1 energy gives exactly 100 despite rounding
			// in the double values.
			long energyDrop = Math.round(lastEnergy * 1000) - Math.round(getEnergy() * 1000);
			if (energyDrop == 100) {
				energyDecay = 0.1;
			} else if (energyDrop == 0) {
				energyDecay = 0;
			}
			lastEnergy = getEnergy();

			addHistoryPos(getX(), getY(), getTime());

			// A target whose mirror average is below 30 switches its strategy to anti-mirror; a
			// NaN average leaves anti-mirror off.
			if (myTarget != null) {
				double mirrorAvg = myTarget.getMirrorAvg();
				if (!Double.isNaN(mirrorAvg) && mirrorAvg < 30)
					myTarget.getStratego().setAntiMirror(true);
				else
					myTarget.getStratego().setAntiMirror(false);
			}

			// Each tick runs move, radar and gun in that order, and a single execute sends all
			// queued commands.
			move();
			chngSpeed = true;
			doRadar();
			doGun();

			execute();
		}
	}

	/**
	 * Picks a target and points the gun at it; when the gun is cool and a fresh scan gives a valid
	 * aim strategy, it prepares a shot for the shooter.
	 */
	private void doGun() {
		if (getOthers() == 1 && myPilot != null && !myPilot.fire()) // em duelo o pilot decide se pode disparar
			return;
		if (firing || getEnergy() <= 0)// aguardando o disparo anterior
			return;
		AxeTarget oldTarget = myTarget;
		// A new target is chosen when there is none, after each shot, or when the current one has
		// died.
		if (myTarget == null || !(choosen) || !myTarget.isAlive()) {
			myTarget = tMan.getTarget(getOthers());
			choosen = true;
		}

		int strat = -1;
		if (myTarget == null)
			return;

		// The gun follows the target's current position every tick, even when no shot follows.
		setTurnGunRight(turnGunTo(RoboMath.normalRelativeAngle(Math
				.toDegrees(RoboMath
						.getang(pos(), myTarget.pos())))));

		// Switching targets resets the new target's count of hits in a row.
		if (oldTarget != null && myTarget != oldTarget) {
			myTarget.resetHitsOnARow();
		}

		// Goes on only when the remaining heat is at most one tick of cooling.
		if (getGunHeat() > getGunCoolingRate())
			return;
		if (myTarget.getScanTime() == getTime()) {// so escolhe estrategia com os dados do scan atual
			strat = myTarget.getStratego().newAimStrat(myTarget, threadGun);
		}

		// A negative strat means there was no fresh scan or no usable strategy.
		if (strat < 0)
			return;

		// The target manager picks the power, given an aiming arc built from the target's bearing
		// with scanArc 20.
		double pwr = tMan.getFirePwr(this, getAimingArc(myTarget.getAbsBearing(), 20), myTarget);

		double gunOffset = 0;

		boolean goodToFire = true;

		// Duel check, for example with a 36-pixel bot: energy 6, target 200 away, power 1 and
		// target energy 5 gives 6 - 1.2 = 4.8, which is not above 5, so no shot.
		int en = 8;
		// em duelo, com pouca energia e longe do alvo, nao perder energia com tiro que me deixaria abaixo dele
		if (getOthers() == 1 && getEnergy() < en && myTarget.getDistance() > (4 * botDim) && (getEnergy() - (pwr + 0.2)) <= myTarget.getLastEnergy())
			goodToFire = false;

		// Repeats the heat and scan checks and also refuses zero power.
		if (!(getGunHeat() > getGunCoolingRate()) && !(Math.toDegrees(gunOffset) > 20) && myTarget.getScanTime() == getTime()
				&& pwr != 0 && goodToFire) {
			// Loads the shooter with the target's state at this scan; the BulletTracker built
			// later takes these values.
			as.make(this, pwr, (long) myTarget.getTimeToHit(), myTarget, strat, myTarget.getDistance(), myTarget.getAngle(), myTarget
					.getX(), myTarget.getY(), myTarget.getStratego().getGun());
			// Without threadGun the shooter starts with the gun turned toward the target's current
			// position; with it, the gun is first turned to the strategy's predicted point.
			if (!threadGun) {
				as.start();
			} else {
				Point2D.Double p = myTarget.getStratego().aim(pwr);
				if (p == null)
					return; // sem direcao, nao dispara
				fireAtWill(RoboMath.normalAbsoluteAngle(Math.toDegrees(RoboMath.getang(pos(), p))));
			}
			firing = true; // desligado no onCustomEvent do AxeShooter
			choosen = false; // reescolhe o alvo no proximo disparo
			// In melee, each shot is followed by a sweep across all enemies to refresh their data.
			if (getOthers() > 1) {
				doWideScan();
			}
		} else {
			doScan = true;
		}
	}

	private void doWideScan() {// scaneia entre o menor e o maior bearing dos inimigos
		wideScan = true;
	}

	private void doFullScan() {
		fullScan = true;
	}

	/**
	 * Sets the radar turn: 360 for a full spin, a sweep to the lowest and then the highest enemy
	 * bearing with a 15-degree overshoot, or a lock on the target with a 5-degree overshoot.
	 */
	private void doRadar() {

		double radarOffset = 360;

		if (tMan.notSeenSince(getTime())) {
			doFullScan();
		}

		if (wideScan) {
			// The bounds are set once when the sweep starts and used by both legs.
			if (Double.isNaN(scanStartTime)) {
				scanStartTime = getTime();
				lowest = tMan.getLowestEnemyBearing(getX(), getY(), getRadarHeading())
						+ RoboMath.normalRelativeAngle(getRadarHeading());
				hightest = tMan.getHightestEnemyBearing(getX(), getY(), getRadarHeading())
						+ RoboMath.normalRelativeAngle(getRadarHeading());
			}
			// If every enemy has been seen since the sweep began, wide mode ends early.
			if (tMan.allScanned(scanStartTime)) {
				rightScan = false;
				leftScan = false;
				wideScan = false;
				scanStartTime = Double.NaN;
			} else

				if (!(leftScan)) {// primeiro gira ate o menor bearing
					leftScan = true;
					radarOffset = RoboMath.normalRelativeAngle(RoboMath
							.normalRelativeAngle(lowest) - RoboMath.normalRelativeAngle(getRadarHeading()));
					// Overshoots the bound by 15 degrees; for example, -40 becomes -55, so the
					// radar passes the edge enemy instead of stopping at it.
					if (radarOffset < 0) {
						radarOffset -= 15.0f;
					} else {
						radarOffset += 15.0f;
					}
					radarOffset = RoboMath.normalRelativeAngle(radarOffset);
				} else {
					// continua enquanto nao acabar de girar
					if (getRadarTurnRemaining() != 0) {
						// Returning here skips setTurnRadarRight, so the turn already ordered
						// keeps running.
						return;
					}
					/**
					 * depois gira ate o maior bearing
					 */
					if (!rightScan) {
						rightScan = true;
						radarOffset = RoboMath.normalRelativeAngle(RoboMath
								.normalRelativeAngle(RoboMath.normalRelativeAngle(hightest)
										- RoboMath.normalRelativeAngle(getRadarHeading())));
						if (radarOffset < 0) {
							radarOffset -= 15.0f;
						} else {
							radarOffset += 15.f;
						}

						radarOffset = RoboMath.normalRelativeAngle(radarOffset);

					} else {// terminou; se faltou alguem, faz um full scan
						// Both legs done: if someone was missed, fullScan takes over and keeps
						// scanStartTime; otherwise the sweep time is reset.
						rightScan = false;
						leftScan = false;
						wideScan = false;
						if (!tMan.allScanned(scanStartTime)) {
							doFullScan();
						} else {
							scanStartTime = Double.NaN;
						}
					}
				}

		}

		// Keeps spinning 360 until allScanned holds for the start time; this can begin in the same
		// tick the wide sweep hands over.
		if (fullScan) {
			if (Double.isNaN(scanStartTime)) {
				scanStartTime = getTime();
			}

			if (!tMan.allScanned(scanStartTime)) {
				radarOffset = 360;
			} else {
				fullScan = false;
				scanStartTime = Double.NaN;
			}

		}

		if ((!wideScan && !fullScan)) {
			// With no sweep pending, having no target means a full spin; otherwise the radar locks
			// on.
			if (myTarget == null) {
				radarOffset = 360;
			} else {
				// trava o radar no alvo
				double vou = Math.toDegrees(Math.PI / 2d - Math.atan2(myTarget.getY() - getY(), myTarget.getX() - getX()));
				radarOffset = RoboMath.normalRelativeAngle(RoboMath.normalRelativeAngle(vou)
						- RoboMath.normalRelativeAngle(getRadarHeading()));
				// The 5-degree overshoot keeps the beam crossing the target instead of stopping at
				// its edge.
				if (radarOffset < 0) {
					radarOffset -= 5;
				} else {
					radarOffset += 5;
				}
			}
		}
		setTurnRadarRight(radarOffset);
	}

	/**
	 * usa o AntiMirrorPilot se o alvo estiver espelhando, senao o pilot padrao
	 * 
	 */
	private void move() {
		// Draws the target's guess-factor history for its current distance before the pilot moves.
		if (myTarget != null) {

			BotData enemyData = StaticDataCenter.get(myTarget.getName());
			enemyData.getGfHistory().draw(myTarget.getDistance());

		}

		if (myTarget != null && myTarget.getStratego().isAntiMirror()) {
			myPilot = amPilot;
		} else {
			myPilot = flatPilot;
		}

		myPilot.move();

	}

	/**
	 * Handles two custom conditions: an armed AxeShooter fires the prepared bullet, and a finished
	 * BulletTracker reports its result.
	 */
	public void onCustomEvent(CustomEvent e) {

		Condition condition = e.getCondition();
		if (condition instanceof AxeShooter) {
			AxeShooter as = (AxeShooter) condition;

			// setFireBullet returns null when Robocode cannot fire, for example while the gun is
			// hot; firing is cleared either way so doGun can prepare again.
			Bullet bullet = setFireBullet(as.getBulletPwr());
			if (bullet != null) {
				fireTime = getTime();
				AxeVector meToTarget = new AxeVector(new Point2D.Double(getX(), getY()), new Point2D.Double(as.getTarget()
						.getX(), as.getTarget().getY()));
				BulletTracker bt = new BulletTracker(this, bullet, as.getTarget().getName(), as.getTimeToHit(), as
						.getAimStrat(), as.getTargetDist(), as.getFacingAngle(), as.getPoint(), meToTarget, as.getGun());
				// Adds one to the strategy's count of shots fired at this target.
				as.getTarget().getStratego().setFiredAtTarget(as.getTarget().getStratego().getFiredAtTarget() + 1.0f);
				tMan.fired(bt);
			}

			firing = false;// desliga

		} else if (condition instanceof BulletTracker) {
			BulletTracker bt = (BulletTracker) condition;
			// The hit counter only counts bullets aimed at the target the manager picks now.
			AxeTarget jaera = tMan.getTarget(getOthers());
			if (jaera != null && bt.getTargetName().compareTo(jaera.getName()) == 0) {// conta acertos no alvo atual
				if (!bt.hitTarget()) {
					if (acertados > 0) {
						acertados--;
					}
				} else {

					acertados++;
				}
			}
			// Both the gun that fired and the target manager learn the result.
			bt.getGun().updateBT(bt);
			if (!bt.hitTarget()) {
				tMan.missed(bt);
			} else {
				tMan.hit(bt);
			}
		}
	}

	/**
	 * Tells the target manager, the shooter's scorer and a FlatPilot about the hit, then finds the
	 * wave by bullet power and position to record the guess factor.
	 */
	public void onHitByBullet(HitByBulletEvent e) {
		changeMove = true;

		tMan.hitMe(e.getName(), e.getPower());

		BotData bd = StaticDataCenter.get(e.getName());
		bd.getScorer().bullsEye(this, e, Double.NaN);
		if (myPilot != null && myPilot instanceof FlatPilot) {
			((FlatPilot) myPilot).hitByBullet(e.getPower());
		}

		// encontra qual onda me acertou e avisa o GF history
		EnemyWave ew = EnemyWave.getWave(e.getPower(), new Point2D.Double(e.getBullet().getX(), e.getBullet().getY()));
		if (ew != null) {
			int gf = ew.getGF(e);
			// The printed value treats bin 32 as the centre with 4 bins per unit; bin 40 prints
			// 2.0.
			double ptsPerVel = 4;
			System.out.println("@@@@@ atingido em GF:" + (gf - 32.0) / ptsPerVel + "(" + gf + ")");

			bd.getGfHistory().hit(gf, e.getPower(), ew.getDistance());
			ew.hit();
		} else {
			System.out.println("********                                                       Onda nula!");
		}
	}

	public void onBulletHit(BulletHitEvent e) {

		// Sets the hit bot's expected life change to minus the damage of our bullet.
		tMan.getBot(e.getName()).setExpectedLifeDiff(-RoboMath.getBulletDamage(e.getBullet().getPower()));

		scorer.bullsEye(e, Double.NaN);
	}

	/**
	 * The pilot hears of every collision; bateu is set only when this bot caused it.
	 */
	public void onHitRobot(HitRobotEvent e) {
		if (myPilot != null)
			myPilot.botHitBot();

		if (!e.isMyFault())
			return;
		bateu = true;
	}

	/**
	 * inverte a direcao (re ou avance)
	 */
	public void doRe() {
		doRe(!isRe());
	}

	/**
	 * Sets the direction, resets reCount and turns on the tight wall avoider.
	 */
	public void doRe(boolean dir) {
		setRe(dir);

		reCount = 0;
		wallBackUp.setOn(true);

	}

	public void onScannedRobot(ScannedRobotEvent e) {

		if (e.getTime() != getTime() || getEnergy() <= 0) {
			// ignora scans atrasados ou se ja morri
			return;
		}
		tMan.setScanned(e, this);
	}

	/**
	 * Gives the shortest signed turn from the gun heading to an absolute angle; gun at 350 and
	 * target angle 10 gives +20.
	 */
	private double turnGunTo(double to) {
		to = RoboMath.normalAbsoluteAngle(to);

		return RoboMath.normalRelativeAngle(to - RoboMath.normalAbsoluteAngle(getGunHeading()));
	}

	public void onRobotDeath(RobotDeathEvent e) {

		out.println(">>>>>>>>>>>>> KILL <<<<<<<<<<<<< :" + e.getName() + "  => " + getOthers());
		setDuel();

		// reduz a area central conforme sobram menos oponentes
		double rz = tMan.getOpps();
		// The scale is 0.5 plus half the share of opponents left: getOpps 2 of getMaxOpps 4 gives
		// 0.75, and 0 left gives 0.5.
		rz /= tMan.getMaxOpps();

		rz /= 2;
		rz += .5;

		centerAlert.reDim(rz);

		tMan.anotherOneBitesTheDust(e, getOthers());

		// Turns anti-gravity movement back on after each kill.
		setAntiGrav(true);

	}

	public void onHitWall(HitWallEvent e) {
		if (Okami.TC || Okami.SAVE_DATA)
			out.println("---------------- BATEU NO MURO:" + getX() + "," + getY() + " at:" + getTime());
	}

	/**
	 * Marks the target as lost, records the win and runs the end-of-round cleanup.
	 */
	public void onWin(WinEvent e) {
		out.println("  VENCI!!!!!" + getTime());
		if (myTarget != null) {
			myTarget.loose();
		}

		scorer.win();
		terminate();
		// Queues a gun turn back to heading 0 after the cleanup.
		setTurnGunRight(-getGunHeading());
	}

	private void terminate() {
		// Files are cleared only in the last round.
		if (getRoundNum() == getNumRounds() - 1) {
			AxeFiles.cleanDir();
		}

		tMan.terminate();

		out.println(scorer);
	}

	public void onDeath(DeathEvent event) {
		out.println("  MORRI!!!!!" + getTime());
		if (myTarget != null) {
			myTarget.win();
		}
		scorer.died();
		terminate();
	}

	/**
	 * @return true se estou indo pro norte
	 */
	public boolean goingNorte() {
		// Uses getMoveHeading, so when reversing the test uses the heading behind the bot; exactly
		// 90 or 270 counts as neither north nor south.
		double going = getMoveHeading();
		if (going > 270 || going < 90)
			return true;
		return false;
	}

	/**
	 * @return true se estou indo pro leste
	 */
	public boolean goingLeste() {
		// Heading 0 counts as east, and 180 counts as neither east nor west.
		double going = getMoveHeading();
		if (going < 180)
			return true;
		return false;
	}

	public boolean goingOeste() {
		double going = getMoveHeading();
		if (going > 180)
			return true;
		return false;
	}

	public boolean goingSul() {
		double going = getMoveHeading();
		if (going > 90 && going < 270)
			return true;
		return false;
	}

	public void onBulletHitBullet(BulletHitBulletEvent e) {
		super.onBulletHitBullet(e);
		out.println("===============================> onBulletHitBullet" + getTime());
		// Matches the enemy bullet destroyed in the collision to its wave by power and position.
		EnemyWave ew = EnemyWave.getWave(e.getHitBullet().getPower(), new Point2D.Double(e.getHitBullet().getX(), e.getHitBullet()
				.getY()));
		if (ew != null) {
			ew.hitBull();

		}

	}

	/**
	 * @return Returns the myTarget.
	 */
	public AxeTarget getMyTarget() {
		return myTarget;
	}

	public AxeAvoider getWallAlert() {
		return wallAlert;
	}

	public static BotScore getScorer() {
		return scorer;
	}

	/**
	 * @return Returns the myPilot.
	 */
	public AxePilot getMyPilot() {
		return myPilot;
	}

	public double getEnergyDecay() {
		return energyDecay;
	}
}
