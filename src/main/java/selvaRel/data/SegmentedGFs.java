/*
 * Tracks which guess-factor bin each hit landed in. Hits are split into 6 distance bands of 200
 * units, and the last band catches every distance from 1000 up. Each band has 65 BitRaters, one
 * per bin. A hit pushes true into the hit bin's rater and false into every other rater of that
 * band, so later queries count hits over a range of recent entries. The tables are saved and
 * loaded as gzipped longs in band-then-bin order, so save and load must keep the same loop order.
 */
package selvaRel.data;

import selvaRel.AxeBot;
import selvaRel.GL.BarGraph;
import selvaRel.util.AxeFiles;
import selvaRel.util.RoboMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SegmentedGFs {

    public static final int GF_QT = 65;

    public static final int DISTS = 6;

    public static final int DIST_SLC = 200;

    private BitRater[][] gfs = new BitRater[DISTS][GF_QT];

    private BarGraph[] graphs = null;

    public SegmentedGFs() {
        init();
        newRound();
    }

    private void init() {
        for (int j = 0; j < DISTS; j++) {
            for (int i = 0; i < GF_QT; i++) {
                gfs[j][i] = new BitRater();
            }
        }
    }

    public void newRound() {
    }

    public void hit(double bullPw, double angularDelta, double dist) {
        int gf = getGF(bullPw, angularDelta, dist);
        updateGFs(gf, dist);
    }

    public void hit(int gf, double bullPw, double dist) {
        updateGFs(gf, dist);
    }

    public int countGF(double dist, int gf, int from, int to) {
        return gfs[getDistIndex(dist)][gf].count(from, to);
    }

    /**
     * The flight time is distance over bullet speed, and the target's farthest run in that time is
     * turned into degrees of a circle of radius dist, then doubled for both sides. With speed 14
     * at distance 420 and a top speed of 8: 30 ticks, 240 units, 240 / 2639 × 360 ≈ 32.7°, which
     * returns about 65.5°.
     */
    public static double getGFArcWdt(double bullPw, double dist) {
        double ret;
        double bVel = RoboMath.getBulletVelocity(bullPw);
        double timeToMe = dist / bVel;
        double myMaxTravel = timeToMe * AxeBot.MAX_VEL;
        double cc = 2 * Math.PI * dist;
        ret = myMaxTravel / cc * 360;
        return 2 * ret;
    }

    public static double getGFSliceWdt(double maxAng) {
        return maxAng / GF_QT;
    }

    public static int getGF(double bullPw, double angularDelta, double dist) {
        double maxAng = getGFArcWdt(bullPw, dist);
        double slice = getGFSliceWdt(maxAng);
        // Shifting by half the arc puts offset 0 in bin 32. With a 65° arc each bin is 1°, so an
        // offset of 0 gives floor(32.5) = 32, and an offset of 40 gives 72, clamped to 64.
        double ret = Math.floor((angularDelta + maxAng / 2.0) / (slice));
        ret = ret > GF_QT - 1 ? GF_QT - 1 : ret < 0 ? 0 : ret;
        return (int) ret;
    }

    public static double getRealGF(double bullPw, double angularDelta, double dist) {
        double maxAng = getGFArcWdt(bullPw, dist);
        // Unclamped: -1 and 1 mark the arc edges, and offsets beyond them give larger magnitudes.
        return angularDelta / (maxAng / 2.0);
    }

    private void updateGFs(int hitGF, double dist) {
        if (hitGF > GF_QT - 1) {
            System.out.println("ATENCAO: GF ACIMA DO LIMITE:" + hitGF);
            hitGF = GF_QT - 1;
        } else if (hitGF < 0) {
            System.out.println("ATENCAO: GF ABAIXO DO LIMITE:" + hitGF);
            hitGF = 0;
        }
        int ind = getDistIndex(dist);
        // Every bin of the band advances together, and only the hit bin receives true.
        for (int i = 0; i < GF_QT; i++) {
            gfs[ind][i].set(i == hitGF);
        }
    }

    private void print() {
        DecimalFormat forma = new DecimalFormat("00");
        for (int i = 0; i < GF_QT; i++) {
            String line = "";
            for (int j = 0; j < DISTS; j++) {
                int gf = i - GF_QT / 2;
                line += "GF[" + ((gf < 0) ? "" : " ") + gf + "]:" + forma.format(gfs[j][i].count(0, GF_QT - 1)) + Character.toString('\t');
            }
            System.out.println(line);
        }
    }

    private int getDistIndex(double dist) {
        // For example, 450 gives band 2 and 1500 is capped to band 5.
        int ret = (int) (dist / DIST_SLC);
        return ret > DISTS - 1 ? DISTS - 1 : ret;
    }

    public void draw(double dist) {
    }

    public boolean isDangerPoint(int depth, double dist, int gf) {
        // True when the bin's rater counts anything over positions 0 to depth - 1.
        if (gfs[getDistIndex(dist)][gf].count(0, depth - 1) > 0) return true;
        return false;
    }

    public void save(String name) {
        try {
            GZIPOutputStream zipout = null;
            DataOutputStream w = null;
            // one try to open the output file; if it fails nothing is saved
            try {
                // If the file cannot be opened, the failure is printed and nothing is written.
                zipout = AxeFiles.getGZipOutputStream(name + ".gfs");
            } catch (Throwable th) {
                AxeBot.getIt().out.println(" XXXXXXXXXXXXXXXXXX saving failed:" + th.getMessage());
                return;
            }
            w = new DataOutputStream(zipout);
            for (int j = 0; j < DISTS; j++) {
                for (int i = 0; i < GF_QT; i++) {
                    w.writeLong(gfs[j][i].get());
                }
            }
            w.flush();
            zipout.finish();
            w.close();
        } catch (IOException e) {
            AxeBot.getIt().out.println("IOException trying to write: " + e);
        }
    }

    public void load(String name) {
        DataInputStream r = null;
        GZIPInputStream zipin = null;
        try {
            // Any failure, including a missing file, is printed, and the bins not yet read keep
            // their current values. Errors while closing are ignored, even when the streams were
            // never opened.
            File f = AxeFiles.findFile(name + ".gfs");
            zipin = new GZIPInputStream(new FileInputStream(f));
            r = new DataInputStream(zipin);
            for (int j = 0; j < DISTS; j++) {
                for (int i = 0; i < GF_QT; i++) {
                    gfs[j][i].load(r.readLong());
                }
            }
        } catch (Throwable e) {
            AxeBot.getIt().out.println("IOException trying to read: " + e);
        } finally {
            try {
                r.close();
                zipin.close();
            } catch (Throwable e2) {
            }
        }
    }

    public int getTotHits(double dist) {
        int ret = 0;
        int d = getDistIndex(dist);
        for (int i = 0; i < gfs[d].length; i++) {
            ret += gfs[d][i].count(0, GF_QT - 1);
        }
        return ret;
    }

    public ArrayList getBestGFs(double dist) {
        int d = this.getDistIndex(dist);
        // Starts at four times the average hits per bin, at least 1: 130 hits give an average of 2
        // and a limit of 8. Only bins 32 to 64 are scanned, and the limit doubles until three
        // qualify. Doubling does not change the danger check over depth 3, so at least three of
        // those bins must pass it.
        double limit = 4.0 * (this.getTotHits(dist) / (double) GF_QT);
        limit = limit < 1 ? 1 : limit;
        ArrayList ret = new ArrayList();
        while (ret.size() < 3) {
            ret = new ArrayList();
            for (int i = GF_QT / 2; i < GF_QT; i++) {
                if (gfs[d][i].count(0, GF_QT - 1) < limit && !this.isDangerPoint(3, dist, i)) {
                    ret.add(new Integer(i));
                }
            }
            limit *= 2;
        }
        return ret;
    }

    public BitRater[] getBitRater(double dist) {
        int d = getDistIndex(dist);
        return gfs[d];
    }
}
