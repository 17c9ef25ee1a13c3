package selvaRel.gunner;

import selvaRel.AxeBot;
import selvaRel.okami.AxeTarget;
import selvaRel.pilot.AntiMirrorPilot;
import selvaRel.pilot.AxePilot;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;

public class AntiMirrorGun extends AxeGunner {

    public AntiMirrorGun(AxeTarget target, AxeBot me, int id) {
        super(target, me, id);
    }

    /**
     * Prevê a posição do alvo a partir do piloto anti-mirror
     * @return posição prevista, ou null se o piloto não for um AntiMirrorPilot
     */
    protected Point2D.Double guess() {
        // Returns null for any other pilot; aim() then yields null and startVB() creates no
        // virtual bullet.
        AxePilot pilot = super.getMe().getMyPilot();
        if (pilot instanceof AntiMirrorPilot == false)
            return null;
        
        AntiMirrorPilot ampilot = (AntiMirrorPilot)pilot;
                
        return ampilot.clairvoyance(RoboMath.getBulletVelocity(super.getFirePower()));
    }

    /** 
     * Determina o poder de fogo de acordo com a energia do alvo
     * @param dist
     */
    public double calcFirePower(double dist) {
		// Always aims for power 3 and ignores dist. The cap is the power that just kills the
		// target, e.g. energy 2 gives 0.5 and energy 16 gives 3.
		double damage =super.getMe().getMyTarget().getLastEnergy();
		double pwr = 3;
    	
		double max;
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
		return pwr;
	}
    
    
}
