/*
 * Steers the bot against the current enemy wave by turning Course's plan into a pilot direction
 * and a travel distance. setWave is the entry point: a different wave swaps the enemy and its GF
 * history and runs a full Course.traceCourse, while the same wave only refreshes the chosen
 * course. navigate then inverts the pilot when its direction differs from the course and stores
 * the signed distance to the chosen GF.
 */
package selvaRel.pilot.navigator;

import selvaRel.AxeBot;
import selvaRel.Okami;
import selvaRel.data.SegmentedGFs;
import selvaRel.okami.AxeTarget;
import selvaRel.pilot.AxePilot;
import selvaRel.pilot.waves.EnemyWave;

import java.util.ArrayList;

public class WaveNavigator{
	protected	Okami me = null;
	protected	AxeTarget enemy = null;
	protected	EnemyWave wave = null;
	protected	SegmentedGFs gfHolder = null;
	protected	boolean[]dangerPts;
	private		int desiredGF;
	private     long timeToStop;
	private ArrayList velVector = new ArrayList();
	private AxePilot pilot = null;
	private int travelDistance = 0;
 
	public WaveNavigator(AxePilot pilot){
		dangerPts = new boolean[SegmentedGFs.GF_QT];
		me = AxeBot.getIt();
		this.pilot = pilot;
		Course.setLastChangeTime(0);
	}

	private void navigate(boolean newWave){
			if (wave != null ){
				if (newWave){
					Course.traceCourse(this);
				}else{
					Course.process();
					// A course with no ticks to the wall stops the bot.
					if (Course.getCourse().timeToWall == 0) setTravelDistance(0);
				}
				if (me.isRe() ^ Course.getCourse().re){
					pilot.invert();
				}
				double desired = wave.gfToLinear(Course.chosen, Course.getCourse().arc);
				// diff is flipped for a negative wave direction and again when the bot is
				// reversing before it becomes the travel distance.
				double diff = desired - Course.getCourse().arcPos;
				if (wave.getDir() < 0) diff *= -1;
				double d = me.isRe() ? -diff : diff;
				// A zero distance becomes -2, and when dontStop is set any non-positive distance
				// becomes 50.
				if (d == 0d) d = -2;
				if (Course.dontStop && d <= 0) d = 50;
				// The zero set above for a course with no time to the wall must stand.
				if (newWave || Course.getCourse().timeToWall != 0) setTravelDistance((int)d);
				desiredGF = Course.chosen;
			}else{
				clearDangerPts();
				setTravelDistance(0);
			}

	}


	/**
	 * Chooses a GF in a random way between all possible ones
	 **/
	protected int chooseFuture(boolean[] dgrs){
		// Retries random indices until one lands on a false slot; the result is relative to the
		// start of dgrs.
		int choosen = 0;
		while (dgrs[choosen = (int)(Math.random() * dgrs.length)]);
		return choosen;
	}

	public AxeTarget getEnemy(){
		return enemy;
	}
	
	private void clearDangerPts(){
		for (int i = 0; i < dangerPts.length; i++){
			dangerPts[i] = false;
		}
	}

	public SegmentedGFs getGfHolder() {
		return gfHolder;
	}

	public EnemyWave getWave() {
		return wave;
	}

	private void setEnemy(AxeTarget target) {
		this.enemy = target;
		this.gfHolder = target == null ? null : enemy.getBotData().getGfHistory();
	}

	public void setWave(EnemyWave wave){
		// Compares references, so only a different wave object resets the enemy and replans.
		if (this.wave != wave) {
			setEnemy(wave == null ? null : wave.getOwner());
			this.wave = wave;
			navigate(true);
        } else{
        	navigate(false);
        	if (wave != null) wave.isDangerZone();
        }
	}

	public boolean[] getDangerPoints(){
		return dangerPts;
	}

	public long getTimeToStop(){
		return timeToStop;
	}

	public int getAimedGF() {
		return desiredGF;
	}

	public int getTravelDistance() {
		return travelDistance;
	}

	public void setTravelDistance(int i) {
		travelDistance = i;
	}
}
