/*
 * Plans dodging movement against one enemy wave by comparing a forward and a reverse orbit around
 * the wave centre. traceCourse computes both static Course instances and builds a boolean danger
 * array over the guess-factor slots between their reaches. It then picks a free slot through
 * navigator.chooseFuture and stores the matching course, the chosen GF, dangerPts and dontStop in
 * static fields. process only recomputes the stored course from the current position. Every helper
 * reads the shared static navigator, so traceCourse must run before process or any helper.
 */
package selvaRel.pilot.navigator;

import selvaRel.AxeBot;
import selvaRel.data.BitRater;
import selvaRel.data.SegmentedGFs;
import selvaRel.okami.AxeVector;
import selvaRel.pilot.waves.EnemyWave;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class Course{
	protected int goodPoints;
	/**
	 * Number of GF slots marked on each side of a danger slot, set in traceCourse as 25 arc units
	 * divided by the slot width slc.
	 */
	private static int consecutives;
	/**
	 * Absolute GF index picked by the last traceCourse; WaveNavigator reads it directly and it
	 * stays unchanged between new waves.
	 */
	protected static int chosen;

	protected boolean re; //is it reverse or not?
	protected boolean wallRestricted = false; //is the planning restricted by the battlefield?
	private Point2D.Double pos;  //start position
	protected int timeSlack;//time before the wave reaches me, in ticks
	protected int timeToWall;//time I'll take to reach the wall
	protected int travelTime;//min(timeToWall, timeSlack);	
	protected double desloc;//the maximum displacement possible for this course
	protected double arc; //initial positionArc from Center
	protected double arcPos;
	protected double slc; //initial slice
	protected double linGF; //GF for my initial position
	protected double maxLinGF; //GF for the maximum displacement possible for this course
	protected int depth; //depth of the detection
	private ArrayList lastGFs;
	
	private static Course courseRe = new Course(true);
	private static Course courseFt = new Course(false);
	private static Course course = null;
	private static long lastChangeTime = 0;
	private static WaveNavigator navigator = null;
	/**
	 * Danger flags indexed by absolute GF; only the slots between the two courses' reaches are
	 * filled, the others stay null.
	 */
	protected static Boolean[]dangerPts = null;
	protected int toDngr = 0;
	private static int lastSet = 0;
	protected static boolean dontStop = false;
	
	public static void process(){
		if (course == null) return;
		course.compute();
	}
	
	/**
	 * Refreshes this course's timing and GF reach from the current position; travelTime is the
	 * smaller of the ticks until the danger window ends and the ticks to the wall, and
	 * wallRestricted is true when the wall comes first or at the same tick.
	 */
	private void compute(){
		pos = navigator.me.pos();
		int start = navigator.wave.getDangerStartTime(0, pos);
		toDngr = start;
		int end = navigator.wave.getDangerEndTime(0, pos);
		timeSlack = end;
		timeToWall = surfToWall(re);
		if (this.timeSlack < this.timeToWall){
			this.travelTime = this.timeSlack;
			this.wallRestricted = false;
		}else{
			this.travelTime = this.timeToWall;
			this.wallRestricted = true;
		}
		desloc = getMaxDesloc(this.travelTime, re);
		// The reach is negated for a negative wave direction before it is added to arcPos below.
		if (navigator.wave.getDir() < 0){
			desloc *= -1;
		}
		
		arc = navigator.wave.getArcLen(pos);
		arcPos = navigator.wave.getWaveLinearPos(pos);
		// slc is the arc length covered by one GF slot.
		slc = this.arc/SegmentedGFs.GF_QT;

		linGF = navigator.wave.getWaveLinearGF(this.arc, this.arcPos); //were linGF is on the wave
		// Both GFs are clamped to 0..GF_QT-1 and later truncated to ints for indexing.
		linGF = linGF < 0 ? 0 : ( linGF > SegmentedGFs.GF_QT - 1 ? SegmentedGFs.GF_QT - 1 : linGF);
		maxLinGF = navigator.wave.getWaveLinearGF(this.arc, this.arcPos+desloc);
		maxLinGF = maxLinGF < 0 ? 0 : ( maxLinGF > SegmentedGFs.GF_QT - 1 ? SegmentedGFs.GF_QT - 1 : maxLinGF);
	}
	
	public static void traceCourse(WaveNavigator nav){
		navigator = nav;
		EnemyWave wav = nav.getWave();
		courseFt.compute();
		courseRe.compute();
		System.out.println(courseFt);
		System.out.println(courseRe);
		//decides if is better for my safety to go forward or to go reverse;
		int maxRe = (int)courseRe.maxLinGF;
		int maxFt = (int)courseFt.maxLinGF;
		int myPos = (int) courseFt.linGF;
		
		// If only one course meets the wall before the danger window ends, that course's reach
		// collapses to the current GF, so the range covers only the other course's side.
		if (!courseFt.wallRestricted && courseRe.wallRestricted){
			maxRe = myPos;
		}else if (courseFt.wallRestricted && !courseRe.wallRestricted){
			maxFt = myPos;
		}		
		// For example slc 5 gives 5 slots marked on each side of every danger slot; an slc above
		// 25 gives 0.
		consecutives = (int) (25d/courseFt.slc);
		int totalHoles = Math.abs(maxRe - maxFt) + 1;
		int from = 0;
		int to = 0;
		// from and to bound the reachable range and dgrs index 0 is GF from; for example maxFt 12
		// and maxRe 30 give from 12, to 30 and 19 slots.
		if (maxRe > maxFt){
			from = maxFt;
			to = maxRe;
		}else{
			from = maxRe;
			to = maxFt;
		}
		System.out.println("wav.getFireTime():" + wav.getFireTime() + " lastChangeTime:" + lastChangeTime + " chosen:" + chosen + " from:" + from + " to:" + to);
		boolean[] dgrs = new boolean[totalHoles];
		ArrayList lastGFs = EnemyWave.getLastGFs();
	
		// Masks the bot's own most recent GFs, as many as there are current waves, then adds rater
		// danger depth by depth, then masks up to 30 recent own GFs.
		dgrs = extractMe(EnemyWave.countCurrentWaves(),dgrs,from,lastGFs,consecutives);

		totalHoles = countHoles(dgrs);
		// For example 19 free slots give a minimum of 2 that fillDangerPts must leave free.
		int minHoles = totalHoles / 8;
		if (minHoles == 0) minHoles = 1;
			dgrs = fillDangerPts(1, 65, from, consecutives, dgrs, minHoles);

		dgrs = extractMe(30,dgrs,from,lastGFs,consecutives);
		
		// chooseFuture returns an index into dgrs, so from is added to make it an absolute GF.
		chosen = navigator.chooseFuture(dgrs);
		chosen += from;
		
		int min = 0;
		// When maxRe > maxFt the reverse course reaches the higher GFs, so it is taken for a
		// chosen GF at or above myPos; otherwise the reverse course is taken at or below myPos.
		if (maxRe > maxFt){
			min = maxFt;
			if (chosen >= myPos) course = courseRe;
			else course = courseFt;
		}else{
			min = maxRe;
			if (chosen <= myPos) course = courseRe;
			else course = courseFt;
		}
		
		// min equals from here, so entry j of dgrs maps to GF j + min.
		dangerPts = new Boolean[SegmentedGFs.GF_QT];

		for (int j = 0; j < dgrs.length; j++){
			dangerPts[j + min] = new Boolean(dgrs[j]);
		}
		// lastChangeTime is stamped only when the chosen course reaches the wall no sooner than
		// the danger window ends.
		if (course.timeSlack <= course.timeToWall){
			lastChangeTime = AxeBot.getIt().getTime();
		}
		
		// dontStop stays true only if no danger slot lies between chosen and the range end on its
		// side; finding one clears it and ends the method.
		if (!course.wallRestricted){
			dontStop = true;
			//a danger point between the chosen GF and the edge of the range means stopping is allowed
			if (chosen < myPos){
				for (int j = chosen; j >= from; j--){
					if (dgrs[j-from]) {
						dontStop = false;
						return;
					}
				}
			}else{
				for (int j = chosen; j <= to; j++){
					if (dgrs[j-from]) {
						dontStop = false;
						return;
					}
				}
			}
		}else{
			dontStop = false;
		}
	}
	
	
	
	public String toString(){
		return "> Course.  re:" + re + " timeSlack:" + timeSlack + " timeToWall:" + timeToWall + " travelTime:" + 
		travelTime + " linGF:" + linGF + " maxLinGF:" + maxLinGF + "\r\n depth:" + depth + 
		" chosen:" + chosen + " consecutives:" + consecutives + " goodPoints:" + goodPoints + " arc:" + arc + " arcPos:" + 
		arcPos + " slc:" + slc;
	}

	
	public Course(boolean re){
		super();
		this.re = re;
	}
	
	/**
	 * Adds rater danger one depth at a time from minDepth to maxDepth-1. Each pass marks, on a
	 * copy, every GF whose rater is non-empty at depth k plus consecutives neighbours on each
	 * side, clipped to the range starting at initGf. If that copy would leave fewer than minHoles
	 * free slots, the pass is dropped and the previous result returned; for example with minHoles
	 * 2, a pass leaving 1 free slot stops the loop.
	 */
	private static boolean[] fillDangerPts(int minDepth, int maxDepth, int initGf, int consecutives, boolean[]dgrs, int minHoles){
		int from = initGf;
		int to = initGf+dgrs.length-1;
		boolean[] danger = new boolean[dgrs.length];
		boolean[] test = new boolean[dgrs.length];
		for (int j = 0; j < danger.length;j++) danger[j] = dgrs[j];
		
		double dist=navigator.wave.getCenter().distance(navigator.me.pos());
		BitRater[]rater = navigator.gfHolder.getBitRater(dist);
		int k = 0;
		
		for (k = minDepth; k < maxDepth;k++){
			for (int j = 0; j < danger.length; j++)
				test[j] = danger[j];
			
			for (int i = 0; i < rater.length; i++){
				boolean isOn = (rater[i].isEmpty(k)) ? false : true;
				if (isOn){
					if (i >= from && i <= to){
						test[i-from] = isOn; //danger itself
					}
					for (int j = 0; j < consecutives;j++){
						int pre = i-(j+1);
						int pos = i+(j+1);
						if (pre >= from && pre <= to)
							test[pre-from] = isOn;
						if (pos >= from && pos <= to)
							test[pos-from] = isOn;
					}
				}
			}
			int c = countHoles(test);
			if (c < minHoles){
				System.out.println("k:" + k + " c:" + c);
				break;
			}
			
			for (int j = 0; j < danger.length; j++)
				danger[j] = test[j];
		}
		System.out.println("fillDangerPts depth:" + k + " minDepth:" + minDepth + " maxDepth:" + maxDepth + " consecutives:" + consecutives + " dgrs.length:" + dgrs.length + " from:" + from + " to:" + to);
		return danger;
	}
	
	/**
	 * Counts the free slots, those left false.
	 */
	private static int countHoles(boolean[]dgrs){
		int c = 0;
		for (int i = 0;i < dgrs.length;i++){
			if (dgrs[i] == false){
				c++;
			}
		}
		return c;
	}
	
	/**
	 * Number of slots that setDangerPts would mark for the same arguments.
	 */
	private static int countDangerPts(int depth, int from, int to, int consecutives){
		boolean[] dgrs = setDangerPts(depth,from,to,consecutives);
		int tot = 0;
		for (int i = 0; i < dgrs.length;i++){
			tot += (dgrs[i])?1:0;
		}
		return tot;
	}
	
	/**
	 * Marks every GF whose rater is non-empty at depth plus consecutives neighbours on each side,
	 * in an array whose index 0 is GF from.
	 */
	private static boolean[] setDangerPts(int depth, int from, int to, int consecutives){
		boolean[] danger = new boolean[to - from + 1];
		double dist=navigator.wave.getCenter().distance(navigator.me.pos());
		BitRater[]rater = navigator.gfHolder.getBitRater(dist);
		for (int i = 0; i < rater.length; i++){
			boolean isOn = (rater[i].isEmpty(depth)) ? false : true;
			if (isOn){
				if (i >= from && i <= to){
					danger[i-from] = isOn; //danger itself
				}
				for (int j = 0; j < consecutives;j++){
					int pre = i-(j+1);
					int pos = i+(j+1);
					if (pre >= from && pre <= to)
						danger[pre-from] = isOn;
					if (pos >= from && pos <= to)
						danger[pos-from] = isOn;
				}
			}
		}
		return danger;
	}

	
	/**
	 * Walks the bot's own recorded GFs from the newest back, handling at most depth of them. A GF
	 * whose neighbourhood has rater hits is masked with consecutives slots on each side. If that
	 * would leave no free slot the masking stops and the array built so far is returned. Null or
	 * empty input returns dgrs itself, not a copy.
	 */
	private static boolean[] extractMe(int depth, boolean[] dgrs, int initGF, ArrayList myGfs, int consecutives){
		
		if (myGfs == null || myGfs.isEmpty()){
			return dgrs;
		}else{
			boolean[] danger = new boolean[dgrs.length];
			
			for (int i = 0; i < danger.length; i++){
				danger[i] = dgrs[i];
			}
			
			boolean[] test = new boolean[danger.length];
			
			for (int j = myGfs.size()-1; j >= 0 && depth-- > 0; j--){
				// myGf is relative to initGF and may fall outside the array, in which case only
				// the overlapping slots are masked.
				int myGf = ((Integer)myGfs.get(j)).intValue() - initGF;
				//verifies if this is a good candidate, dont wanna crack a dangerpt zone
				if (countHits(myGf + initGF, consecutives) != 0){
					int c = 0;
					for (int i = 0; i < danger.length; i++){
						test[i] = danger[i];
					}
					for (int i = 0; i < test.length; i++){
						if (i <= myGf + consecutives && i >= myGf - consecutives)
							test[i] = true;
						if (!test[i]) c++;
					}
					if (c == 0) {
						return danger;
					}else{
						for (int i = 0; i < danger.length; i++){
							danger[i] = test[i];
						}
					}
				}
			}
			return danger;
		}
	}
	
	/**
	 * Sums rater counts over depths 0 to 65 for gf ± consecutives, skipping indices outside the
	 * rater array.
	 */
	private static int countHits(int gf, int consecutives){
		int c = 0;
		double dist = navigator.wave.getCenter().distance(navigator.me.pos());
		BitRater[]rater = navigator.gfHolder.getBitRater(dist);
		for (int j = gf - consecutives; j <= gf+consecutives;j++){
			if (j >= 0 && j < rater.length)
				c += rater[j].count(0,65);
		}
		return c;
	}
	
	/**
	 * Returns a copy of dgrs with gf and consecutives neighbours on each side marked, clipped to
	 * the range starting at initGf.
	 */
	private static boolean[] extractGF(boolean[] dgrs, int initGf, int gf, int consecutives){
		int from = initGf;
		int to = initGf+dgrs.length-1;
		boolean[] danger = new boolean[dgrs.length];
		for (int i = 0; i < danger.length; i++) danger[i] = dgrs[i];
		if (gf >= from && gf <= to) danger[gf-from] = true; //danger itself
		for (int j = 0; j < consecutives;j++){
			int pre = gf-(j+1);
			int pos = gf+(j+1);
			if (pre >= from && pre <= to)
				danger[pre-from] = true;
			if (pos >= from && pos <= to)
				danger[pos-from] = true;
		}
		return danger;
	}
	
	private static boolean[] setDangerPts(int depth, int consecutives){
		return setDangerPts(depth,0,SegmentedGFs.GF_QT - 1,consecutives);
	}	
	
	/**
	 * Counts the slots from to to whose rater is non-empty at depth, using those values directly
	 * as rater indices.
	 */
	private static int countDangerPts(int depth, int from, int to){
		int tot = 0;
		double dist=navigator.wave.getCenter().distance(navigator.me.pos());
		BitRater[]rater = navigator.gfHolder.getBitRater(dist);
		for (int i = from; i < to+1; i++){
			tot += (rater[i].isEmpty(depth)) ? 0 : 1;
		}
		return tot;
	}
	
	/**
	 * Returns the GF with the largest count over depths 0 to 64; scanning downward with a strict
	 * comparison keeps the highest index on ties, and the result is NaN when every count is zero.
	 */
	private static double getWorstGF(){
		double dist=navigator.wave.getCenter().distance(navigator.me.pos());
		BitRater[]rater = navigator.gfHolder.getBitRater(dist);
		int worstAmt = 0;
		double worstGF = Double.NaN;
		for (int i = SegmentedGFs.GF_QT - 1; i >= 0;i--){
			int tot = rater[i].count(0,64);
			if (tot > worstAmt){
				worstAmt = tot;
				worstGF = i;
			}
		}
		return worstGF;
	} 
	
	/**
	 * Simulates velocity tick by tick: moving against the chosen direction brakes by 2 until 0,
	 * otherwise it accelerates by 1 up to 8, and the velocities are summed. For example, velocity
	 * 4 reversing for 3 ticks gives 2, 0, -1, a total of 1.
	 */
	private static int getMaxDesloc(int ticks, boolean re){
		int dir = re ? -1 : 1;
		int tot = 0;
		int vel = (int) navigator.me.getVelocity();
		for (int i = 0; i < ticks; i++){
			if (dir*vel < 0){
				if (vel < 0){
					vel += 2;
					vel = vel > 0 ? 0 : vel;
				}else{
					vel -= 2;
					vel = vel < 0 ? 0 : vel;
				}
			}else{
				if (Math.abs(vel) < 8){
					if (dir < 0){
						vel = --vel < -8 ? -8 : vel; 
					}else{
						vel = ++vel > 8 ? 8 : vel;
					}
				}
			}
			tot += vel;
		}
		return tot;
	}

	/**
	 *@return the distance to the wall in ticks		
	 *@return returns the distance it takes to hit the wall traveling with maximum amount of reverse
	 *to minimize velocity, and then maximum velocity forward before hitting the wall.  
	 * Both by segment, moving perpendicularly from the wave
	 **/
    private static int surfToWall(boolean re){
        int ret = 0;
        int dir = re ? -1 : 1;
        // The rectangle is the battlefield inset by 17.5 on every side; the loop counts ticks
        // until the orbiting point leaves it.
        double d = 17.5;
        double h = navigator.me.getBattleFieldHeight() - 2*d;
        double w = navigator.me.getBattleFieldWidth() - 2*d;
        Rectangle2D.Double r = new Rectangle2D.Double(d,d,w,h);
        AxeVector vec = new AxeVector (navigator.wave.getCenter(), navigator.me.pos());
        double ray = vec.getModule();
        double cc = ray * 2 * Math.PI; 
        // step is 1/ray radians per unit of arc, so rotating by step*vel moves the point vel units
        // along the circle.
        double step = Math.PI * 2.0 * (1.0 / cc); 
        double acc = 0d;
        int vel = (int) navigator.me.getVelocity();
        boolean test = true;

        // The loop ends after one full circumference when no wall is met; while acc is negative,
        // meaning braking distance has not been made up, it continues regardless of the wall.
        while (!test || ( r.contains( vec.getEndPoint() ) && acc < cc  )){
            ret++;
            if (dir*vel < 0){
                if (vel < 0){
                	vel += (vel < 0)? 2 : -2;
                	vel = vel > 0 ? 0 : vel;
                }else{
                	vel += (vel < 0)? 2 : -2;
            		vel = vel < 0 ? 0 : vel;
                }
                acc -= Math.abs(vel);
            }else{
                if (Math.abs(vel) < 8){
                    vel += (dir < 0) ? -1 : 1;
                }
            	acc += Math.abs(vel);
            }
            test = (acc >= 0d);
            vec.addTheta( Math.toDegrees(-1 * step * vel ));
        }

        // The final tick left the rectangle, so it is not counted.
        ret -= ret > 0? 1 : 0;
        vel  = (int) navigator.me.getVelocity();
        		
        // If braking from the current speed at 2 per tick takes longer than the ticks to the wall,
        // 0 is returned; for example speed 8 needs 4 ticks, so a count of 3 becomes 0.
        if(Math.ceil(Math.abs(navigator.me.getVelocity()) / 2) > ret){
                ret = 0;
        }
        return ret;
	}

	public static Boolean[] getDangerPts(){
		return dangerPts;
	}

	public static Course getCourse() {
		return course;
	}

	public static void hitByBullet() {
		lastChangeTime = 0;
	}

	public static long getLastChangeTime() {
		return lastChangeTime;
	}

	public static void setLastChangeTime(long lastChangeTime) {
		Course.lastChangeTime = lastChangeTime;
	}
	
	
}
