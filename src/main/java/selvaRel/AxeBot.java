package selvaRel;

import selvaRel.util.RoboMath;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import robocode.AdvancedRobot;

/**
 * Base for the robot: holds movement flags and battlefield geometry. A static reference to the
 * constructed instance lets code without a robot reference reach it.
 */
public abstract class AxeBot extends AdvancedRobot {

	private int totBots = 0;
	private double botDim = 0;
	private boolean re = false;
	private int moveStrat = 0;
	private boolean antiGrav = true;
	private boolean mvChange = false; // marca mudanca de mov.Nao esquecer de zerar !!
	private Rectangle2D.Double field = null; // tamanho do campo
	public final static boolean TC = false;
	public final static boolean MC = false;
	public final static boolean SAVE_DATA = true;
	public final static boolean GL = false;
	public final static double MAX_VEL = 8;

	// mantemos os 4 cantos do campo para nao recalcular toda hora:
	private Point2D.Double fieldUpLft = null;
	private Point2D.Double fieldDwnLft = null;
	private Point2D.Double fieldUpRit = null;
	private Point2D.Double fieldDwnRit = null;

	/**
	 * Holds whichever instance called setIt last. getIt casts it to Okami, so registering any
	 * other subclass makes getIt throw ClassCastException.
	 */
	private static AxeBot singleton = null;

	/**
	 * pra podermos acessar estaticamente do pai!
	 */
	void setIt(AxeBot bot) {
		singleton = bot;
	}

	public boolean isAntiGrav() {
		return antiGrav;
	}
	void setAntiGrav(boolean antiGrav) {
		this.antiGrav = antiGrav;
	}
	public int getMoveStrat() {
		return moveStrat;
	}
	void setMoveStrat(int moveStrat) {
		// Only a real change of strategy raises mvChange and turns anti-gravity back on. Setting
		// the same value again changes nothing.
		if (this.moveStrat != moveStrat) {
			setMvChange(true);
			setAntiGrav(true);
		}
		this.moveStrat = moveStrat;
	}
	public boolean isRe() {
		return re;
	}
	void setRe(boolean re) {
		this.re = re;
	}

	// devolve o heading na direcao (re ou avance)
	public double getMoveHeading() {
		// When moving in reverse the robot travels opposite its body heading, so 180 is subtracted
		// before normalizing.
		if (!re)
			return RoboMath.normalAbsoluteAngle(getHeading());
		else
			return RoboMath.normalAbsoluteAngle(getHeading() - 180);
	}

	/**
	 * retorna um arco de raio 1200 sobre minha posicao, comecando em faceAngle - scanArc / 2 e com extensao scanArc * 2
	 * 
	 * @param faceAngle
	 *            - em radianos
	 * @param scanArc
	 *            - em graus
	 * @return
	 */
	public Arc2D.Double getAimingArc(double faceAngle, double scanArc) {
		// faceAngle comes in radians and is turned into degrees shifted by -90 before building the
		// arc.
		faceAngle = RoboMath.normalRelativeAngle(Math.toDegrees(faceAngle) - 90);
		Arc2D.Double arc = new Arc2D.Double();
		// The extent is twice scanArc, so the pie is not centred on faceAngle. With scanArc 20 it
		// starts 10 before the shifted angle and spans 40.
		arc.setArcByCenter(singleton.getX(), singleton.getY(), 1200, faceAngle - (scanArc / 2d), scanArc * 2, Arc2D.PIE);
		return arc;
	}

	// atalho
	public Point2D.Double pos() {
		return new Point2D.Double(singleton.getX(), singleton.getY());
	}
	public double getBotDim() {
		return botDim;
	}
	void setBotDim(double botDim) {
		this.botDim = botDim;
	}

	// atalho pra acessar o Okami
	public static Okami getIt() {
		return (Okami) singleton;
	}
	public int getTotBots() {
		return totBots;
	}
	void setTotBots(int totBots) {
		this.totBots = totBots;
	}
	public boolean isMvChange() {
		return mvChange;
	}
	public void setMvChange(boolean mvChange) {
		this.mvChange = mvChange;
	}
	public Rectangle2D.Double getField() {
		return field;
	}
	/**
	 * Must be called before any corner getter, which return null until then. A null field throws
	 * here. The corners named Up use maxY.
	 */
	public void setField(Rectangle2D.Double field) {
		this.field = field;
		fieldUpLft = new Point2D.Double(this.field.getMinX(), this.field.getMaxY());
		fieldDwnLft = new Point2D.Double(this.field.getMinX(), this.field.getMinY());
		fieldUpRit = new Point2D.Double(this.field.getMaxX(), this.field.getMaxY());
		fieldDwnRit = new Point2D.Double(this.field.getMaxX(), this.field.getMinY());
	}
	public Point2D.Double getFieldDwnLft() {
		return fieldDwnLft;
	}
	public Point2D.Double getFieldDwnRit() {
		return fieldDwnRit;
	}
	public Point2D.Double getFieldUpLft() {
		return fieldUpLft;
	}
	public Point2D.Double getFieldUpRit() {
		return fieldUpRit;
	}

}
