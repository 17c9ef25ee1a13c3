package selvaRel.gunner;

import selvaRel.AxeBot;
import selvaRel.okami.AxeTarget;
import selvaRel.okami.AxeVector;
import selvaRel.okami.Stratego;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

import robocode.Condition;

public class AxeVB extends Condition {
    private AxeBot me = null;
    private AxeTarget target = null;
    private double bulletVel = 0;
    private double firedTime = 0;
    private int id   = 0;
    private AxeVBListener listen = null;
    private double botDelta;
    private double targetAngle;
    private double targetDistance;
    private double opps;
    private AxeVector bulletPath = null;
    private Boolean hit = null;
    
    private double impactAngle = 0;
    private AxeVector impactVector = null;
	private Point2D.Double originalPos = null;
	private String dbgInfo = "";

    /**
     * Ctor para uma bala virtual de um Axe com a velocidade dada
     * @param me - Eu mesmo
     * @param target - Bot sendo atacado
     * @param listen - Gancho para o OBJETO que contém a estrutura para receber o resultado do tiro
     * @param targetPos destino.
     */
    public AxeVB(AxeBot me, AxeTarget target, AxeVBListener listen, double bullVel, int id, Point2D.Double targetPos, double targetAngle, double targetDist, double opps, String dbgInfo) {
        this.listen = listen;
        this.me = me;
        this.target = target;
        // Diagonal of the bot, used as a margin: a miss is declared only once the bullet is this
        // far past the target's distance.
        botDelta = me.getHeight()*Math.sqrt(2); // diagonal max assim podemos ficar despreocupados se o alvo está na viramg ou jogando moeda com a parede lateral
        this.id = id;
        firedTime = me.getTime();
        bulletVel = bullVel;
        this.targetAngle = targetAngle;
        this.targetDistance = targetDist;
        this.opps = opps;
        // Position at firing; getImpactAngleDiff measures against it.
        originalPos = target.pos();
        this.dbgInfo = dbgInfo;
        
        
        bulletPath = new AxeVector(me.pos(), targetPos);
        // Robocode now calls test() every tick until the event is removed.
        me.addCustomEvent(this);
    }
    
    /**
     * Método quee verifica o acerto da bala aproveitando enquanto anda verifica também a hora do impatco para obter dados sobre a virada
     * @return false, a remoção é feita quando a bala acerta ou passa do alvo
     */
    public boolean test(){
        updateBulletPos();
        
        // This can run on several ticks before the hit or miss is decided.
        if (isImpactTime()) {
            impactVector = new AxeVector(bulletPath.getStartPoint(), target.pos());
            impactAngle = RoboMath.normalRelativeAngle(impactVector.getRelativeTheta());
            listen.setImpactAngle(this);
        }
        // Hit is checked before miss, so a bullet inside the shape on the last tick still counts
        // as a hit.
        if (target.getBotShape().contains(bulletPath.getX(),bulletPath.getY())) {
           hit = new Boolean(true);
           listen.updateVB(this);
           me.removeCustomEvent(this);
        }else{
            if (bulletPath.getRelativeModule() > bulletPath.getStartPoint().distance(target.pos()) + botDelta){
                hit = new Boolean(false);
                listen.updateVB(this);
                me.removeCustomEvent(this);
            }
        }
        // Always false, so the condition never fires its event; removal happens explicitly once
        // the result is known.
        return false;
    }

    /**
     * Atualiza a posição da bala de acordo com o tempo desde o disparo
     */
    private void updateBulletPos() {
        // Distance travelled = elapsed ticks × velocity, e.g. 10 ticks at 14 gives 140.
        double mod = (me.getTime() - firedTime) * bulletVel;
        bulletPath.setModule(mod);
    }


    /** Verifica se chegou na hora de verificar o acerto da bala
     * @return true se chegou o momento de verificar o acerto
     */
    private boolean isImpactTime(){
        // True while the bullet is within half a tick's travel of the target's current distance,
        // e.g. within 7 at velocity 14.
        if (Math.abs(bulletPath.getRelativeModule() - bulletPath.getStartPoint().distance(target.pos())) <= bulletVel/2){
            return true;
        }
        return false;
    }

    //DBG - membros para debug		
	public String toString(){
	    StringBuffer sb = new StringBuffer();
	    sb.append("VIRTUAL BULLET ")
      		.append(Stratego.getStratName(id))
      		.append(" FIRED AT ")
      		.append(firedTime)
      		.append(" ")
      		.append(dbgInfo);
	    return sb.toString();
	}
	
    /**
     * Null until test() decides hit or miss.
     */
    public Boolean getHit() {
        return hit;
    }
    /**
     * @return double - Returns the opponents.
     */ 
    public double getOpps() {
        return opps; 
    }
    /**
     * @return double - Returns the targetAngle.
     */
    public double getTargetAngle() {
        return targetAngle;
    }

    /**
     * @return double - Returns the targetDistance.
     */
    public double getTargetDistance() {
        return targetDistance;
    }
    /**
     * @param value The hit to set.
     */
    public void setHit(Boolean value) {
        hit = value;
    }
    /**
     * @param value - Sets the opponents
     */
    public void setOpps(double value) {
        opps = value;
    }
    /**
     * @param value The targetAngle to set.
     */
    public void setTargetAngle(double value) {
        targetAngle = value;
    }
    /**
     * @param value The targetDistance to set.
     */
    public void setTargetDistance(double value) {
        targetDistance = value;
    }
    public AxeBot getMe() {
        return me;
    }
    public AxeTarget getTarget() {
        return target;
    }
    /**
     * @return diferença entre o ângulo de impacto e o ângulo da posição original do alvo
     */
    public double getImpactAngleDiff() {
    	// The angle between the line to the target at impact and the line to its position at
    	// firing.
    	double referenceZero = RoboMath.normalRelativeAngle(new AxeVector(bulletPath.getStartPoint(), originalPos).getRelativeTheta());
        return RoboMath.normalRelativeAngle(impactAngle - referenceZero);
    }
    
    public double getImpactAngle(){
    	return impactAngle;    
    }
    
    public void setImpactAngle(double value){
    	impactAngle = value;    
    }

    public Point2D.Double getOriginalPos() {
        return originalPos;
    }

    public double getBulletVel() {
        return bulletVel;
    }

    public void setBulletVel(double d) {
        bulletVel = d;
    }

}
