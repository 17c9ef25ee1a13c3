package selvaRel.okami;

import selvaRel.AxeBot;
import selvaRel.Okami;
import selvaRel.data.BotData;
import selvaRel.data.StaticDataCenter;
import selvaRel.pilot.AntiMirrorPilot;
import selvaRel.pilot.waves.EnemyWave;
import selvaRel.util.AxeFiles;
import selvaRel.util.RoboMath;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Vector;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;

/**
 * Per-enemy tracking record. Each radar scan updates it, and it derives fire detection, movement
 * phase and a mirror history from those scans.
 */
public class AxeTarget implements Cloneable { //Guarda informações sobre um Bot inimigo

	//gun heat do inimigo, para vê-lo atirar
	private double heat;

	/**
	 * Lista circular, com o modo de andar dos inimigos.
	 */
	public static final int MIRROR_LIST_MAX_SIZE = 60;
	private double[] mirrorList = new double[MIRROR_LIST_MAX_SIZE];
	private int mirrorQt;

	/**
	 * Ela assume que o target analisado certamente atirou com o ultimo delta de
	 * energia.
	 */
	private double lastBulletPow;

	private Shape botShape = null;
	private Stratego stratego = null;

	private String name;
	private String alvo = null;

	//bearing eh relativo
	private double bearing, absbearing_rad;

	/** Hits dados nele - Hits seguidos */
	private int hitsOnARow = 0;
	private double x, y;
	private double distance; //em relacao a mim
	private boolean disabled;
	//fase de reversao do inimigo
	private double phasis = 0;
	//guarda o tempo que o robo deu a ultima parada
	private double lastStop = 0;
	private double maxX, maxY;
	private double acc;
	private double targetWidth, targetHeight;

	/** Tempo que o target me atingira, se continuar seu deslocamento atual. */
	private double timeToHit;

	//Deslocamento dos angulos, relativos ao último scan
	private double headsDelta;
	private long timesDelta;
	private double velsDelta;
	private double lifesDelta;

	//dados do ultimo scan
	private double head;
	private long time;
	private double vel, life;

	//dados cumulativos
	private double headsSum, velsSum;

	private ArrayList pos = new ArrayList();
	private int amostras = 0;

	private boolean isAlive = true;

	private int hitMe = 0;
	private int damage = 0;

	private PrintStream log = null;

	private double attackAngle;

	private int points = 0;

	private int historyMatch = 50;
	private double expectedLifeDiff = 0;

	private int maxHistMatch = 200;
	private int mgun2lim = 2;
	private int mgun2pos = 0;
	private int mgun2dir = 1;

	private int mgun1lim = 1;

	private int mgun1pos = 0;

	private int mgun1dir = 1;
	private double canHitMe = Double.NaN;

	private BulletTracker lastHit = null;
	private double deslocationSum = 0;
	private double deslocationSquaredSum = 0;
	private BotData botData = null;

	//Ciclo das pistolas ze1 e ze2 a cada disparo
	public void fired() {

		if (Math.abs(mgun1pos) >= mgun1lim)
			//Inverte direção
			mgun1dir *= -1;
		mgun1pos += mgun1dir;

		if (mgun2dir < 0) {

			if (mgun2pos <= mgun2lim * mgun2dir)

				mgun2dir *= -1;
			else
				mgun2pos += mgun2dir;

		} else if (mgun2dir > 0) {

			if (mgun2pos >= mgun2lim * mgun2dir)

				mgun2dir *= -1;
			else
				mgun2pos += mgun2dir;
		}
	}

	public void setDuel(boolean d) {
		setAlvo(AxeBot.getIt().getName());
		stratego.setDuel(d);
	}

	public void hitMe(double dam) {

		AxeBot me = AxeBot.getIt();

		hitMe++;
		damage += dam;

		setAlvo(me.getName());
		stratego.setEnemyHitedMe(me.getMoveStrat(), dam);
	}

	public int getHitMe() {
		return hitMe;
	}

	/**
	 * Marks the enemy dead without touching the score. dead() also records points and a death in
	 * the scorer.
	 */
	public void loose() {
		isAlive = false;
	}

	/** Nada a fazer aqui; os scores são atualizados em terminate(). */
	public void win() {
	}

	public void terminate() {
		//Imprime estatisticas ao final do round
		log.println("  Data size:" + botData.getSamplesSize());
		heat = 0;
		log.println(stratego.getPowerStats());
		if (isAlive) {
			stratego.setScore(AxeBot.getIt().getTotBots());
			//O inimigo sobreviveu: conta como vitoria dele
			botData.getScorer().win();
		}

		log.println(botData.getScorer().toString());
		// Data is written only after the last round. The bot files are cleaned before stratego and
		// the gf history save.
		if (AxeBot.getIt().getRoundNum() == (AxeBot.getIt().getNumRounds() - 1)) {
			AxeFiles.cleanBotsFiles(this.name);

			stratego.saveData();

			botData.getGfHistory().save(getName());

		}
	}

	public double getAttackAngle() {
		return attackAngle;
	}

	public double getDistance() {
		return distance;
	}

	public Shape getBotShape() {
		return botShape;
	}

	private void setBotShape() {
		AxeBot me = AxeBot.getIt();
		double dx = me.getWidth();
		double dy = me.getHeight();

		Rectangle2D.Double botRect =
			new Rectangle2D.Double(pos().x - dx / 2, pos().y - dy / 2, dx, dy);

		botShape = botRect;
		AffineTransform atx =
			AffineTransform.getRotateInstance(
				getHeading(),
				pos().x,
				pos().y);
		botShape = atx.createTransformedShape(botShape);
	}

	public double getBearing() {
		return bearing;
	}

	public double getHeading() {
		return head;
	}

	//Retorna o head relativo a minha posição
	//0 para ele e -90 ou 90 para onde estou
	public double getHeadToMe() {
		double ret = Math.toDegrees(getHeading());

		ret = RoboMath.normalRelativeAngle((getVelocity() < 0) ? ret - 180.0 : ret);
		ret =
			RoboMath.normalRelativeAngle(ret - RoboMath.getang(pos(), AxeBot.getIt().pos()));
		return ret;
	}

	public double getHeadsDelta() {
		return headsDelta;
	}

	public double getAcceleration() {
		return velsDelta;
	}

	public double getAvgVel() {
		return (velsSum / amostras);
	}

	public double getAvgHeads() {
		return (headsSum / amostras);
	}

	public double getAbsBearing() {
		return absbearing_rad;
	}

	public double getTimeToHit() {
		return this.timeToHit;
	}

	public boolean isAlive() {
		return isAlive;
	}

	public boolean isIn(Shape s) {
		if (s.contains(getX(), getY()))
			return true;

		return false;
	}

	public void dead(int pts) {
		stratego.setScore(pts);
		botData.getScorer().died();
		isAlive = false;
	}

	public void setTimeToHit(double novo) {
		this.timeToHit = novo;
	}

	/**
	 * The streak counts every hit, even after death; stratego is only told while the enemy is
	 * alive.
	 */
	public void hit(BulletTracker bt) {
		this.lastHit = bt;
		incHitsOnARow();

		if (isAlive()) {
			stratego.hit(bt);
		}
	}

	/**
	 * A miss lowers the streak, so hitsOnARow can go below zero.
	 */
	public void missed(BulletTracker bt) {
		decHitsOnARow();
		if (isAlive()) {
			stratego.missed(bt);
		}
	}

	public Point2D.Double pos() {
		return new Point2D.Double(getX(), getY());
	}

	public Point2D.Double getPos(int atTime) {
		return botData.getPos(atTime);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String getName() {
		return name;
	}

	public double getLastEnergy() {
		return life;
	}

	public double getVelocity() {
		return vel;
	}

	public double getScanTime() {
		return time;
	}

	public Vector getAllPos() {
		return new Vector(this.pos);
	}

	public AxeTarget(String nome, PrintStream inlog) {
		this.name = nome;
		this.log = inlog;
		stratego = new Stratego(nome, log);
	}

	public AxeTarget(String nome) {
		this(nome, null);
	}

	/**
	 * The delegated constructor already built a Stratego. It is replaced here by one that holds
	 * this target. Without a robot, no field size is taken and no scan is applied.
	 */
	public AxeTarget(
		ScannedRobotEvent e,
		AdvancedRobot ft,
		PrintStream inlog) {
		this(e.getName(), inlog);

		botData = StaticDataCenter.logIn(this.name);

		stratego = new Stratego(name, log, this);
		if (ft != null) {
			maxX = ft.getBattleFieldWidth();
			maxY = ft.getBattleFieldHeight();
			targetWidth = ft.getWidth();
			targetHeight = ft.getHeight();
			if (e != null)
				setScanned(e, ft);
		}
	}

	/**
	 * Returns 0 until two scans exist, because the first delta is measured from a zero starting
	 * energy.
	 */
	public double getLastLifeDiff() {
		if (amostras < 2)
			return 0;

		double sum = 0;
		if (lastHit != null) {
			if (Double.isNaN(lastHit.getImpactTime()))
				if (lastHit.getImpactTime() == time) //Hit na ultima interação, despreza a energia do último tiro
				sum =
					RoboMath.getBulletDamage(lastHit.getBullet().getPower());
		}

		return (lifesDelta + sum);
	}

	/**
	     * Retorna o angulo com relação ao movimento do outro robo. 
	     */
	public double getMoveAngle() {
		// Walks back from the second-to-last position until one differs from the latest. It stays
		// NaN when there are fewer than two positions, or when all of them coincide.
		if (pos.size() < 2)
			return Double.NaN;

		AxeVector going = null;
		AxeVector now, test;
		now = (AxeVector) pos.get(pos.size() - 1);
		test = null;

		double moveAngle = Double.NaN;
		double mod = 0;

		//start second last one
		int cont = pos.size() - 1;
		for (; mod == 0 && cont > 0; mod = going.getRelativeModule()) {
			test = (AxeVector) pos.get(--cont);
			going = now.minus(test);
		}

		if (mod != 0)
			moveAngle = RoboMath.normalRelativeAngle(going.getRelativeTheta());

		return moveAngle;
	}

	private void setAccDir() {
	}

	//Pega uma leitura de radar
	public void setScanned(ScannedRobotEvent e, AdvancedRobot ft) {
		if (!isAlive())
			return;

		if (e.getEnergy() <= 0.1) {
			setDisabled(true);
		} else {
			setDisabled(false);
		}

		// The deltas must be taken before the last-scan fields are overwritten just below.
		amostras++;
		timesDelta = e.getTime() - time;
		headsDelta =
			RoboMath.NormaliseBearing(e.getHeadingRadians() - head);
		velsDelta = e.getVelocity() - vel;
		lifesDelta = e.getEnergy() - life;

		life = e.getEnergy();
		head = e.getHeadingRadians();
		time = e.getTime();
		vel = e.getVelocity();

		headsSum += head;
		velsSum += Math.abs(vel);

		//O inimigo acabou de parar?
		if (velsDelta < 0 && vel == 0) {
			this.phasis = time - lastStop;
			this.lastStop = time;

			this.historyMatch = (int) phasis;

			if (historyMatch > maxHistMatch)
				historyMatch = maxHistMatch;
		}

		// Robocode angles run clockwise from north, so x uses sin and y uses cos. The remainder
		// can be negative, which does not change sin or cos.
		absbearing_rad =
			(ft.getHeadingRadians() + e.getBearingRadians()) % (2 * Math.PI);
		this.x = ft.getX() + (Math.sin(absbearing_rad) * e.getDistance());
		this.y = ft.getY() + (Math.cos(absbearing_rad) * e.getDistance());
		// Kept only while it moves: a still robot's place, worked out from my own, jitters in the last digits.
		if (vel != 0) pos.add(new AxeVector(x, y));

		// This is the bearing from the enemy back to me in degrees. attackAngle is then the enemy
		// heading measured against that line.
		double tbear =
			RoboMath.normalRelativeAngle(
				RoboMath.normalRelativeAngle(e.getBearing())
					+ RoboMath.normalRelativeAngle(ft.getHeading())
					- 180);

		attackAngle =
			RoboMath.normalRelativeAngle(
				RoboMath.normalRelativeAngle(e.getHeading()) - tbear);
		bearing = e.getBearingRadians();
		distance = e.getDistance();

		botData.add(x, y, time, timesDelta, distance, getHeadToMe());

		setBotShape();

		if (getLastLifeDiff() != 0)
			System.out.println(
				getName() + " lifeDiff:" + getLastLifeDiff());
		//desconta a perda de energia esperada; the rounding drops the residue the subtraction leaves
		double lifeDiff = RoboMath.roundToPrecision(getLastLifeDiff() - getExpectedLifeDiff(), 0.000001);
		setExpectedLifeDiff(0);
		// A drop from 0 to 3 is read as a shot of that power.
		if ((e.getEnergy() > 0)&&(lifeDiff >= -3 && lifeDiff < 0)) {//-3 a zero
			heat = (0.2 * (e.getEnergy() - lifeDiff - 0.1)) + 0.92; //diminui 0.1 por seg
			AxeBot me = AxeBot.getIt();

			double bullPow = Math.abs(lifeDiff);
			double bullVel = RoboMath.getBulletVelocity(bullPow);
			double dist = RoboMath.getrange(getX(), getY(), me.getX(), me.getY());
			// This is the absolute tick of arrival. For example, 400 px at bullet speed 11 lands
			// about 36.4 ticks after now.
			double timeToHit = (me.getTime() + dist / bullVel);
			this.lastBulletPow = bullPow;

			//prevencao contra ataques!
			if (Double.isNaN(canHitMe) || timeToHit < canHitMe) {
				setCanHitMe(timeToHit);
			}
			stratego.setEnemyFired(me.getMoveStrat());
			
			if(((Okami)me).getMyPilot()!=null)
				((Okami)me).getMyPilot().enemyFired(); 
			
			new EnemyWave(bullPow, me.getTime(), this);

		} else if(getLastLifeDiff() >= -3 && getLastLifeDiff() < 0) {
			System.out.println("DESPREZANDO, GUN HEAT:" + heat);
		}

		//Tudo relativo a minha posição
		doMirror();
	}

	/**
	 * Faz o log da posicao do inimigo relativo a mim
	 *
	 */
	private void doMirror() {

		double val = AntiMirrorPilot.getOpposite(this);

		// Circular buffer: index mirrorQt % 60 overwrites the oldest entry once 60 samples are in.
		mirrorList[mirrorQt % MIRROR_LIST_MAX_SIZE] = val;
		mirrorQt++;
	}

	/**
	 * 
	 * @return a media da lista de espelho, e NaN se não tiver disponível
	 */
	public double getMirrorAvg() {

		// Stays NaN until the buffer has filled once. After that the sum is always divided by 60.
		return (mirrorQt < MIRROR_LIST_MAX_SIZE)
			? Double.NaN
			: RoboMath.getSum(mirrorList) / ((mirrorQt < MIRROR_LIST_MAX_SIZE)
				? mirrorQt
				: MIRROR_LIST_MAX_SIZE);
	}

	public String getAlvo() {
		return alvo;
	}

	/**
	 * The angle from this enemy toward me, relative to its direction of travel. It falls back to
	 * heading when no movement angle exists.
	 */
	public double getAngle() {
		AxeBot me = AxeBot.getIt();
		AxeVector av = new AxeVector(pos(), me.pos());
		double refAng = getMoveAngle();
		refAng = Double.isNaN(refAng) ? Math.toDegrees(getHeading()) : refAng;
		double ang = RoboMath.normalRelativeAngle(av.getRelativeTheta() - refAng);
		return ang;
	}

	public void setAlvo(String string) {
		alvo = string;
	}

	/**
	 * Retorna o tempo futuro que sera necessario para ele poder me acertar
	 */
	public double getCanHitMe() {
		return canHitMe;
	}

	public void setCanHitMe(double d) {
		canHitMe = d;
	}

	public Stratego getStratego() {
		return stratego;
	}

	public int getHitsOnARow() {
		return hitsOnARow;
	}

	public void resetHitsOnARow() {
		hitsOnARow = 0;
	}

	public void incHitsOnARow() {
		hitsOnARow++;
	}

	public void decHitsOnARow() {
		hitsOnARow--;
	}

	public String toString() {
		return (getName()
			+ " life:"
			+ getLastEnergy()
			+ " at:"
			+ pos());

	}

	/**
	 * Verifica se o alvo está desabilitado, ie, se no ultimo scan a energia era no maximo 0.1.
	 */
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean b) {
		disabled = b;
	}

	public double getLastBulletPow() {
		return lastBulletPow;
	}

	public BotData getBotData() {
		return botData;
	}

	/**
	 * Perda de energia esperada do alvo, descontada no proximo scan.
	 */
	public double getExpectedLifeDiff() {
		return expectedLifeDiff;
	}

	public void setExpectedLifeDiff(double i) {
		expectedLifeDiff = i;
	}

}
