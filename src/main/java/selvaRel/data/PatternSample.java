/*
 * Describes an opponent's recent movement as seven AxeVectors, each running from the newest
 * position back over one of the GROUPS spans, together with its distance to me, to the wall and to
 * the corner and an absolute heading. The constructors turn every vector by the first vector's
 * angle, so samples compare alike whatever their absolute direction. rate() scores a sample
 * against the shared static REFERENCE, which setOrderParams sets, and caches the score in itsRate.
 * compareTo sorts by that cached score, so rate must run on each sample before sorting, and lower
 * scores come first.
 */
package selvaRel.data;

import selvaRel.AxeException;
import selvaRel.okami.AxeVector;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * A movement pattern sample: vectors over several time spans plus distances to me, the wall and the corner.
 * Samples are rated against a reference sample.
 */
public class PatternSample implements Comparable {

    private int age;

    private static PatternSample REFERENCE = new PatternSample();

    private static long MAX_SAMPLE_AGE = 0;

    public static int[] GROUPS = new int[] { 1, 2, 5, 10, 20, 40, 80 };

    private AxeVector[] samples = new AxeVector[7];

    private double distanceMe = 0;

    private double headToMe = 0;

    private double distanceCorner = 0;

    private double distanceWall = 0;

    private double itsRate = 0;

    private int round = 0;

    private int pos = 0;

    // temos que suavizar essa mofificao
    private double originalAngle = 0;

    /**
     * Every slot holds a fresh AxeVector here, unlike the other constructors, which can leave
     * slots null; this is the form used for the first REFERENCE.
     */
    public PatternSample() {
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new AxeVector();
        }
    }

    /**
     * Needs exactly seven vectors. Wall and corner distances are taken from the end point of the
     * first vector, and the array is kept as given, not copied.
     */
    public PatternSample(AxeVector[] samps, int pos, double distMe, double headToMe) throws AxeException {
        setHeadToMe(headToMe);
        this.pos = pos;
        if (samps.length == GROUPS.length) {
            distanceMe = distMe;
            distanceCorner = RoboMath.distToCorner(samps[0].getEndPoint());
            distanceWall = RoboMath.distToWall(samps[0].getEndPoint());
            samples = samps;
            this.normalize();
        } else throw new AxeException("PatternSample: wrong samples array size:" + GROUPS.length);
    }

    /**
     * The origin is the end point of the last list element. Slot i gets the vector from the origin
     * to the element GROUPS[i] steps earlier. Filling stops at the first span that reaches before
     * index 0 or beyond clicks - 1, leaving later slots null. For example, with 12 elements and
     * clicks 8, spans 1, 2 and 5 are filled from indices 10, 9 and 6, and span 10 exceeds depth 7.
     */
    public PatternSample(ArrayList interpol, int clicks, double distMe, double headToMe) throws AxeException {
        setHeadToMe(headToMe);
        int pos = interpol.size() - 1;
        distanceMe = distMe;
        int depth = clicks - 1;
        if (interpol == null || interpol.isEmpty() || depth < 1) throw new AxeException("PatternSample: source empty or null.");
        this.pos = pos;
        Point2D.Double origin = ((AxeVector) interpol.get(pos)).getEndPoint();
        distanceCorner = RoboMath.distToCorner(origin);
        distanceWall = RoboMath.distToWall(origin);
        for (int i = 0; i < samples.length; i++) {
            int tail = pos - GROUPS[i];
            if (tail < 0) break;
            else {
                if (GROUPS[i] > depth) break;
                Point2D.Double pf = ((AxeVector) interpol.get(tail)).getEndPoint();
                samples[i] = new AxeVector(origin, pf);
            }
        }
        this.normalize();
    }

    /**
     * Each span's difference is divided by its length, so short spans weigh most: a difference of
     * 10 adds 10 for span 1 but 0.125 for span 80. The sum then grows by its own fraction for
     * every 100 units of distance mismatch. For example, 5 with a 50-unit gap to me gives 7.5.
     */
    public double rate() {
        double rate = 0;
        AxeVector[] refs = REFERENCE.getSamples();
        for (int i = 0; i < GROUPS.length; i++) {
            rate += refs[i] == null ? 0 : refs[i].getDiffModule(samples[i]) / GROUPS[i];
        }
        Math.abs(RoboMath.normalRelativeAngle(Math.abs(REFERENCE.headToMe) - Math.abs(headToMe)) / 18.0);
        rate += rate * Math.abs((REFERENCE.distanceMe - distanceMe) / 100) + rate * Math.abs((REFERENCE.distanceWall - distanceWall) / 100) + rate * Math.abs((REFERENCE.distanceCorner - distanceCorner) / 100);
        itsRate = rate;
        return rate;
    }

    public static void setOrderParams(PatternSample sample, int maxRound, int maxClick) {
        // Packs round and click into one number: round 3, click 250 gives 3000250.
        MAX_SAMPLE_AGE = maxRound * 1000000 + maxClick;
        REFERENCE = sample;
    }

    public static int getMaxWideness() {
        return GROUPS[GROUPS.length - 1];
    }

    /**
     * the criteria used is in two tiers.
     * first tier sorts items by ascending rate.
     * this can generate repetitiveness when all rates are equal.
     * because of this we have a second tier: on equal rates, higher positions come first.
     * 
     * nota: falta ainda criterio de idade da amostra.
     */
    public int compareTo(Object obj) {
        PatternSample him = (PatternSample) obj;
        double myRate = this.getItsRate();
        double hisRate = him.getItsRate();
        return myRate < hisRate ? -1 : myRate > hisRate ? 1 : (this.getPos() > him.getPos() ? -1 : this.getPos() < him.getPos() ? 1 : 0);
    }

    public AxeVector[] getSamples() {
        return samples;
    }

    public void setSamples(AxeVector[] vectors) {
        samples = vectors;
    }

    /**
     * Needs samples[0] to be set, since its angle becomes the zero direction for every other slot.
     */
    private void normalize() {
        originalAngle = samples[0].getRelativeTheta();
        for (int i = 0; i < GROUPS.length; i++) {
            if (samples[i] != null) {
                samples[i].addTheta(-originalAngle);
            }
        }
    }

    public double getOriginalAngle() {
        return originalAngle;
    }

    public int getPos() {
        return pos;
    }

    public double getDistanceMe() {
        return distanceMe;
    }

    public void setDistanceMe(double d) {
        distanceMe = d;
    }

    public double getItsRate() {
        return itsRate;
    }

    public String toString() {
        return "PatternSample pos:" + this.getPos() + " rate:" + this.getItsRate();
    }

    public int getRound() {
        return round;
    }

    public void setRound(int i) {
        round = i;
    }

    /**
     * The cast drops the fraction of the stored non-negative angle, so 42.7 returns 42.
     */
    public char getHeadToMe() {
        return (char) headToMe;
    }

    public void setHeadToMe(double d) {
        // Stored as an absolute value, so equal turns to either side count as the same heading.
        headToMe = Math.abs(RoboMath.normalRelativeAngle(d));
    }

    public void setAge(int i) {
        age = i;
    }
}
