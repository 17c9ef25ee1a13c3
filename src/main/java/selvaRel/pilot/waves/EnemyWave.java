package selvaRel.pilot.waves;

import selvaRel.AxeBot;
import selvaRel.data.SegmentedGFs;
import selvaRel.okami.AxeTarget;
import selvaRel.okami.AxeVector;
import selvaRel.util.RoboMath;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.Condition;
import robocode.HitByBulletEvent;
import robocode.robocodeGL.EllipseGL;
import robocode.robocodeGL.system.GLRenderer;

/**
 * Representa uma onda inimiga
 */
public class EnemyWave extends Condition {
    private boolean hit;
    
    //Dados da onda
    private double bulletPower;
    private double bulletVel;
    private double fireTime;
    private Point2D.Double center;
    private Point2D.Double myOriginalPos;
    private AxeTarget him;
    
    //Ellipse representativa da onda
    private EllipseGL ellipse;
    private GLRenderer renderer;
    
    //Indica se a onda chegou no meio da nave
    private boolean passMiddle = false;
    //Indica se a onda deve ser removido
    private boolean remove = false;
    //Indica se estamos em uma zona de tempo de morte
    private boolean dangerZone = false;
    //Distancia entre o local onde a onda foi disparada e o meu robo
    private double distToMe = 0;
    
    private int dir = -1;
    
    private static ArrayList radar = new ArrayList();
    //Tolerancia de tempo para anulacao
    private static final int TIME_FASE = 2;
    
    //Fifo dos ultimos GF de ondas que passaram pela nave
    private static ArrayList lastGFs = new ArrayList();
    
    //CORES ------------------------
    //Cor do circulo desta onda atualmente esta proxima ao meu battleCircle
    private Color hiliteCl = new Color(0,255,255);
    //Cor normal do circulo
    private Color normalCl = new Color(0,64,64);
    //Circulo quando a nave ja passou pelo meio da onda
    private Color hitCl = new Color(255,0,0);
    
    //Quando atirei minha bala contra a onda inimiga evito da nave pintar de outra cor
    private Color bulHitBullCl = new Color(255,255,255);
    
    private boolean hitBull;
    
    /**
     * fireTime is moved back TIME_FASE ticks before the wave centre, my fire-time position and my
     * direction are looked up at that tick. Registering the custom event is what makes test() run
     * every tick.
     */
    public EnemyWave(double bulletPower, double fireTime, AxeTarget him ) {
    	//Ajuste de tempo do disparo
    	fireTime -= TIME_FASE;
        this.him = him;
        this.fireTime = fireTime;
        this.bulletPower = bulletPower;
        this.bulletVel = RoboMath.getBulletVelocity( this.bulletPower );
        this.center = him.getPos((int)this.fireTime);
        this.myOriginalPos = AxeBot.getIt().getPos((int)this.fireTime);
        this.dir = AxeBot.getIt().getDirection((int)fireTime);

        AxeBot.getIt().addCustomEvent(this);
        
        // radar keeps waves in creation order, so getLastWave returns the newest one.
        radar.add(this);
        this.distToMe = center.distance(myOriginalPos);
    }

    public boolean isActive(){
        return !remove;
    }
    
    private boolean powerIsEqual(double power){
        // Powers are compared to three decimals, so 1.9996 and 2.0004 both become 2000 and match.
        return (int)Math.round(power * 1000) == (int)Math.round(this.bulletPower * 1000);
    }
        
    /**
     * Always returns false, so the custom event never fires; the engine calls this every tick and
     * it serves as a per-tick update hook. The removal check comes first, so a wave flagged for
     * removal is unregistered on the following tick.
     */
    public boolean test() {
        Point2D.Double myPos = AxeBot.getIt().pos();
        //Atualizo a distancia para o meu robo ( este robo pode ter ARs :) )
        this.distToMe = this.center.distance(myPos);
        if (this.remove){
            AxeBot.getIt().removeCustomEvent(this);
            boolean b = radar.remove(this);
            if (!b) System.out.println("************* NAO REMOVEU DO RADAR!!!");
            return false;
        }
        draw();
        double delta = -20;
        // The danger zone starts once the wave front is within 20 px of the robot (travel >=
        // distance - 20).
        if ( triggerTest(delta) ){ //Passei do ponto de danger
            this.dangerZone = true;
        }
        // A bullet hit counts as the wave passing even if the front has not reached the centre. A
        // GF is appended on every tick this holds, until the wave is unregistered.
        if ( triggerTest( 0 ) || this.hit ) {//A onda passou pelo robo ?
        	passMiddle = true;
        	lastGFs.add(new Integer(getGF(myPos)));
        }
        // The wave is dropped 20 px after the front passes, or at once on a hit or a
        // bullet-on-bullet hit.
        if ( triggerTest( Math.abs(delta) ) || this.hit || this.hitBull) {//Podemos esquecer esta wave ?
            this.remove = true;
        }
        return false;
    }

    /**
     * Only the wave list is reset; lastGFs keeps its entries.
     */
    public static void clear(){
        radar = new ArrayList();
    }
    
    //Devolve a onda ativa com a potencia dada mais proxima do lugar em que o meu bot esta
    public static EnemyWave getWave(double pw, Point2D.Double pt){
        EnemyWave ew = null;
        EnemyWave ret = null;
        int size = radar.size();
        for (int i = 0; i < size; i++){
            ew = (EnemyWave)radar.get(i);
            // "Nearest" means the smallest gap between the wave front and the point, not the
            // distance to the wave centre.
            if (ew.isActive() && ew.powerIsEqual(pw) && (ret == null || bulletDist(pt,ew) < bulletDist(pt,ret))){
                ret = ew;
            }
        }
        return ret;
    }
    
    //Devolve ultima onda inimiga disparada
    public static EnemyWave getLastWave(){
    	// May return a wave already flagged for removal.
    	return radar.isEmpty() ? null : (EnemyWave)radar.get(radar.size()-1); 
    }
    
    //Devolve 1o wave ativa no bs
    public static EnemyWave getCurrentWave(Point2D.Double pt){
        EnemyWave ew = null;
        EnemyWave ret = null;
        int size = radar.size();
        for (int i = 0; i < size; i++){
            ew = (EnemyWave)radar.get(i);
            if (ew.isActive() && !ew.isPassMiddle() && (ret == null || bulletDist(pt,ew) < bulletDist(pt,ret))){
                ret = ew;
            }
        }
        return ret;
    }

    //quantidade de waves ativas
    public static int countCurrentWaves(){
    	int ret = 0;
        int size = radar.size();
        for (int i = 0; i < size; i++){
            EnemyWave ew = (EnemyWave)radar.get(i);
            if (ew.isActive() && !ew.isPassMiddle()){
            	ret++;
            }
        }
        return ret;
    }

    //Proxima danger wave ativa no bs
    public static EnemyWave getNextWave(Point2D.Double pt){
        EnemyWave ew = null;
        EnemyWave ret = null;
        int size = radar.size();
        for (int i = 0; i < size; i++){
            ew = (EnemyWave)radar.get(i);
            if (ew.isActive() && !ew.isDangerZone() && (ret == null || bulletDist(pt,ew) < bulletDist(pt,ret))){
                ret = ew;
            }
        }
        return ret;
    }

    //Distancia do ponto por onda
    private static double bulletDist(Point2D.Double pt, EnemyWave ew){
        // The gap is absolute, so a front that has just passed the point counts as close as one
        // about to reach it.
        return Math.abs(pt.distance(ew.center)-ew.bulletTravel());
    }

    /**
     * Calcula o tamanho do arco para um determinado nr de setores
     */
    public int getArcLen(Point2D.Double pos){
        double ray = pos.distance(this.center);
        double arcAng = SegmentedGFs.getGFArcWdt(this.bulletPower,ray);
        // Converts the angular width in degrees to arc length in px. Example: radius 400 and 45
        // degrees give 400*2π/8 ≈ 314.
        return (int)(ray*2*Math.PI*(arcAng/360d));
    }

    /**
     * Converte posicao linear dentro de uma wave para GF para
     * o determinado tamanho de arco em linha reta
     */
    public int getWaveLinearGF(double arcLen, double linearPos){
        // The arc is split into 65 slices, and linearPos is measured from the arc centre. Example:
        // arcLen 130 gives slices of 2 px, so -65 maps to 0 and 0 maps to 32.
        double slcLen = arcLen/SegmentedGFs.GF_QT;
        return (int)((linearPos+arcLen/2d)/slcLen);
    }

    /**
     * Converte a posicao atual para posicao linear dentro de uma wave para
     * o determinado tamanho de arco em linha reta
     */
    public double getWaveLinearPos(Point2D.Double pos){
        // Half the arc length times the real GF, truncated to whole pixels even though a double is
        // returned.
        return (int)(getArcLen(pos)/2d*getRealGF(pos));
    }

    /**
     * Converte de GF para posicao linear no segmento da wave
     */
    public double gfToLinear(double gf, double arcLen){
        double slcLen = arcLen/SegmentedGFs.GF_QT;
        // Gives the centre of the slice, truncated. Example: gf 32 with arcLen 130 gives 64 - 65 +
        // 1 = 0.
        return (int)(gf*slcLen - arcLen/2d + slcLen/2d);
    }

    //Quantidade de ticks ate o inicio do momento de morte
    public int getDangerStartTime(long time, Point2D.Double pos) {
        double dim = 20; //A danger zone se inicia 20 pxs antes da onda
        // Example: distance 300, travel 100 and vel 14 give ceil(180/14) = 13 ticks from now. The
        // result is before time once the zone has started.
        double d = pos.distance(this.center)-bulletTravel()-dim;
        return (int)(time + (int)Math.ceil(d/this.bulletVel));
    }

    //Quantidade de ticks ate o final do momento de morte
    public int getDangerEndTime(long time, Point2D.Double pos) {
        double dim = 20; //A danger zone termina 20 pxs depois da onda
        // With the same numbers, ceil(220/14) = 16 ticks.
        double d = pos.distance(this.center)-bulletTravel()+dim;
        return (int)(time + (int)Math.ceil(d/this.bulletVel));
    }
    
    public void hit() {
    	this.hit = true;
    }

    public void hitBull() {
    	this.hitBull = true;
    }
    public double getDistance() {
    	// Distance at fire time; the distance stored in test() tracks the current position
    	// instead.
    	return this.center.distance(myOriginalPos);
    }
    
    public int getGF(HitByBulletEvent e) {
    	double dist = getDistance();
    	AxeVector originalAngle = new AxeVector(center, myOriginalPos);
    	// Uses the bullet's position at impact, not the robot's.
    	AxeVector nowAngle = new AxeVector(center, new Point2D.Double(e.getBullet().getX(),e.getBullet().getY()));
    	double angularDelta = nowAngle.getDiffTheta(originalAngle);
    	// When dir is -1 the sign is flipped, and when dir is 0 the delta is always positive, so
    	// positive deltas point along the direction recorded at fire time.
    	angularDelta = dir * angularDelta < 0 ? -Math.abs( angularDelta ) : Math.abs( angularDelta );
    	int gf = SegmentedGFs.getGF(this.bulletPower, angularDelta, dist);
    	return gf;
    }

    //GF no momento atual
    public int getGF(Point2D.Double pos) {
    	double dist = getDistance();
    	AxeVector originalAngle = new AxeVector(center, myOriginalPos);
    	AxeVector nowAngle = new AxeVector(center, new Point2D.Double(pos.getX(),pos.getY()));
    	double angularDelta = nowAngle.getDiffTheta(originalAngle);
    	angularDelta = dir * angularDelta < 0 ? -Math.abs( angularDelta ) : Math.abs( angularDelta );
    	int gf = SegmentedGFs.getGF(this.bulletPower, angularDelta, dist);
    	return gf;
    }

    //GF no momento atual
    public double getRealGF(Point2D.Double pos) {
    	double dist = getDistance();
    	AxeVector originalAngle = new AxeVector(center, myOriginalPos);
    	AxeVector nowAngle = new AxeVector(center, new Point2D.Double(pos.getX(),pos.getY()));
    	double angularDelta = nowAngle.getDiffTheta(originalAngle);
    	angularDelta = dir * angularDelta < 0 ? -Math.abs( angularDelta ) : Math.abs( angularDelta );
    	double gf = SegmentedGFs.getRealGF(this.bulletPower, angularDelta, dist);
    	return gf;
    }
    
    private boolean triggerTest(double distanceDelta) {
        // True once the front radius reaches the current distance plus the delta; a negative delta
        // fires before arrival.
        if (this.bulletTravel() >= this.center.distance(AxeBot.getIt().pos())+distanceDelta) {
            return true;
        }
        return false;
    }

    private double bulletTravel() {
        // Radius of the wave front. It includes the TIME_FASE ticks subtracted in the constructor.
        return this.bulletVel * (AxeBot.getIt().getTime() - this.fireTime);
    }
    
    private void draw(){
    }

    public String toString(){
        return new StringBuffer("EnemyWave from ").append( this.him.getName() ).
            append(" bulletPw:").append( this.bulletPower ).
            append(" fired at:").append( this.fireTime ).toString();
    }

	//metodos GETTERS

	public Point2D.Double getCenter() {
		return center;
	}

	public double getVel() {
		return bulletVel;
	}

	public Point2D.Double getMyOriginalPos() {
		return myOriginalPos;
	}

	public int getDir() {
		return dir;
	}

	/**
	 * @return the myGF
	 */
	public int getMyGF() {
		return this.getGF(AxeBot.getIt().pos());
	}

	/**
	 * @return the bulletPower
	 */
	public double getBulletPower() {
		return bulletPower;
	}

	/**
	 * @return the him
	 */
	public AxeTarget getOwner() {
		return him;
	}

	/**
	 * @return the dangerZone
	 */
	public boolean isDangerZone() {
		return dangerZone;
	}

	
	/**
	 * @return the gfs
	 */
	public static ArrayList getLastGFs() {
		// Returns the shared static list itself, so callers see and change the same entries.
		return lastGFs;
	}

	/**
	 * @return the fireTime
	 */
	public double getFireTime() {
		return fireTime;
	}

	/**
	 * @return the passMiddle
	 */
	public boolean isPassMiddle() {
		return passMiddle;
	}

}
