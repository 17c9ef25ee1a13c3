package selvaRel.gunner;

import selvaRel.AxeBot;
import selvaRel.Okami;
import selvaRel.data.BitRater;
import selvaRel.data.BotData;
import selvaRel.data.StaticDataCenter;
import selvaRel.okami.AxeTarget;
import selvaRel.okami.BulletTracker;
import selvaRel.okami.Stratego;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

/**
 * Interface base para os gunners. Contempla listeners para balas, VBs e API de working status.
 */
public abstract class AxeGunner implements Comparable, AxeVBListener {

    private AxeTarget target = null;
    private AxeBot me = null;
    private Point2D.Double result = null;
    private double firePower = 0;
    private int id;
    private AimStatHolder vBRatings = null;
    private BitRater bTRatings = new BitRater();
    private BotData botData = null;
    
    /**
     * compareTo stops once cont is no longer below this, so it compares at most 4 windows.
     */
    public final static int LAST_BIT = 31;
    
    public final static int GAP = 8;
    public final static double PRECISION = 0.5;
    public final static double POWER_LIMIT = 8.0F;

    private double targetDist = 0;
    private double targetAngle = 0;
    
    /**
     * Por quantas trocas de estratégia preciso ficar operacional
     */
    private int jumpAmt = 1; 
    private String vbDbgInfo = ""; 

    public AxeGunner(AxeTarget target, AxeBot me, int id) {
        this.target = target;
        this.me = me; 
        this.id = id;
        
        vBRatings = new AimStatHolder(id);
        
        botData = StaticDataCenter.get(target.getName());
    }

    
    /**
     * Atualiza o conteúdo do gunner para a nova distancia e angulo do alvo
     * 
     */
    public Point2D.Double aim(double firepwr){
        // Angle and distance are captured at firing, so the virtual bullet's result is filed under
        // the situation when it was fired.
        if (ready()) {
            targetAngle = target.getAngle();
            targetDist = target.getDistance();
            firePower = firepwr;
            long deltams = System.currentTimeMillis();

            result = guess();
            
            deltams = System.currentTimeMillis() - deltams;
        }else{
            me.out.println("not ready..");
            result = null;
        }
        return result;
    }	
    
    protected abstract Point2D.Double guess();

    public Okami getMe() {
        return (Okami) me;
    } 
 

    public Point2D.Double getResult(){
        return result;
    }

    public AxeTarget getTarget() {
        return target;
    }

    public double getFirePower() {
        return firePower;
    }

    public int getId() {
        return id;
    }

    public void startVB() {
        // AxeVB registers itself as a custom event, so no reference is kept here.
        if (result != null)
            new AxeVB(me, target, this, RoboMath.getBulletVelocity(firePower), getId(), result, targetAngle, targetDist, me.getOthers(), vbDbgInfo);
    }

    /**
     * A maior parte das ratings possíveis para o gunner
     * @return long 
     */
    public long getRating() {
        // Looks up the cell for the target's current angle and distance, not the ones at firing.
        return vBRatings.get(me.getOthers(), target.getAngle(), target.getDistance());
    }
    /**
     * A maior parte das ratings possíveis para o gunner
     * @return long 
     */
    public long getNowRatings() {
        return vBRatings.get(me.getOthers(), target.getAngle(), target.getDistance());
    }

    /**
     * Analisa os bits de rating dos gunners
     * 
     */
    public int compareTo(Object obj) {
        // Compares hits in windows starting at bits 0, 8, 16 and 24 until they differ. Windows are
        // inclusive, so each boundary bit counts twice. A positive result means the other gunner
        // has more recent hits, so an ascending sort puts the better gunner first.
        int cont = 0;
        AxeGunner him = (AxeGunner)obj;
        int myHits = 0, hisHits = 0;
        long myRate = getNowRatings();
        long hisRate = him.getNowRatings();
        while (myHits == hisHits && cont < LAST_BIT) {
            myHits = getRatings().getHits(myRate, cont, cont+GAP);
            hisHits = him.getRatings().getHits(hisRate, cont, cont+GAP);
            cont+=GAP;
        }
        return hisHits - myHits;
    }

    public String toString(){
        return new StringBuffer("AxeGunner ")
        						.append(Stratego.getStratName(id))
        						.append(" against ")
        						.append(target.getName())
        						.toString();
    }

    public void updateVB(AxeVB source) {
        // No result yet; only decided virtual bullets update the stats.
        if (source.getHit() == null) return;
        boolean hit = source.getHit().booleanValue();
        double opps = source.getOpps();
        double angle = source.getTargetAngle();
        double dist  = source.getTargetDistance();
        if (hit) {
            vBRatings.hit(opps, angle, dist);
        }else{
            vBRatings.miss(opps, angle, dist);
        }
    }

    public void updateBT(BulletTracker bt) {
        bTRatings.set(bt.hitTarget());
    }

	/**
	 * true para que gunner use livremente.
	 * false para que não entre na seleção do gerenciador automaticamente
	 * @return
	 */
    public boolean ready() {
        return true;
    }

    
    /**
     * Determina o poder de fogo de acordo com a distancia.
     * @param dist Distancia ao oponente
     * @return Retorna a força do tiro.
     */
    public double calcFirePower(double dist) {
		// se temos mais que o triplo da energia do inimigo e um tiro de força 3 basta para zerá-lo,
		// usamos só a força necessária
		double life = AxeBot.getIt().getEnergy();
		double damage = target.getLastEnergy();
		double pwr = 0.1;
		// Kill-shot case: we have over three times the target's energy and a power 3 bullet would
		// finish it.
		if (life > damage * 3 && RoboMath.getBulletDamage(3) >= damage){
			pwr = RoboMath.bulletDamageToEnergy(damage);
			pwr = pwr < 0.1 ? 0.1 : pwr; 
		}else{
			// With life above 30 and dist 300 this gives 3. At dist 600 it gives about 1.06. Each
			// unit of bTRatings.count(0, GAP) adds 3/8.
			pwr = Math.pow((life > 30 ? 300 : 200),1.5) * 3 / Math.pow(dist,1.5);
			int rate = bTRatings.count(0, GAP);
			final double slice = 3f/8f; 
			pwr += (rate * slice);
			
			if (life <= 8)
				pwr = 0.1;
			
			double max;
			// Inverts Robocode bullet damage (4p, plus 2(p-1) above power 1) to get the power that
			// just kills the target.
			if (damage <=4)
				max = damage / 4.0;
			else
				max = (damage + 2) / 6.0;
			
			if (max > 3)
				max = 3;
			else if (max < 0.1)
				max = 0.1;
			
			if (pwr > max)
				pwr = max;
			else if (pwr < .1)
				pwr = 0.1;
		}
		return pwr;
    }

    public AimStatHolder getRatings(){
        return vBRatings;
    }


    /**
     * Jump Amt siginifica por quantas trocas de estratégias preciso ficar operacional
     * @return int
     */
    public int getJumpAmt() {
        return jumpAmt;
    }

    /**
     * Jump Amt siginifica por quantas trocas de estratégias preciso ficar operacional
     * @param i int
     */
    public void setJumpAmt(int i) {
        jumpAmt = i;
    }


    /**
     * Kept empty; impact angles are ignored by this gunner.
     */
    public void setImpactAngle(AxeVB source) {} // atualização de ângulo desligada

	public String getVbDbgInfo() {
		return vbDbgInfo;
	}

	public void setVbDbgInfo(String string) {
		vbDbgInfo = string;
	}

	public BotData getBotData() {
		return botData;
	}
	
}
