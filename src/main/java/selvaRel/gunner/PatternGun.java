/*
 * Guesses where the target will be when the bullet arrives. The newest sample is the reference,
 * and the older sample lowest in compareTo order is the match. The target's path after the match
 * is rotated by the angle difference and replayed from its current position.
 */
package selvaRel.gunner;

import selvaRel.AxeBot;
import selvaRel.data.BotData;
import selvaRel.data.PatternSample;
import selvaRel.okami.AxeTarget;
import selvaRel.okami.AxeVector;
import selvaRel.util.RoboMath;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Mira pelo padrao de movimento: acha no round a amostra mais parecida com a atual e repete o caminho que o alvo
 * fez depois dela.
 */
public class PatternGun extends AxeGunner {

    public PatternGun(AxeTarget target, AxeBot me, int id) {
        super(target, me, id);
    }

    protected Point2D.Double guess() {
        BotData data = getBotData();
        ArrayList samples = data.getSamples();
        AxeTarget target = getTarget();
        Point2D.Double now = target.pos();
        // With fewer than two samples nothing older than the reference exists to match, so the
        // current position is the guess.
        if (samples.size() < 2)
            return now;
        PatternSample ref = (PatternSample) samples.get(samples.size() - 1);
        PatternSample.setOrderParams(ref, getMe().getRoundNum(), ref.getPos());
        PatternSample best = null;
        for (int i = 0; i < samples.size() - 1; i++) {
            PatternSample s = (PatternSample) samples.get(i);
            s.rate();
            if (best == null || s.compareTo(best) < 0)
                best = s;
        }
        // o tick i+1 fica no indice i do history
        int from = best.getPos() + 1;
        Point2D.Double base = data.getPos(from);
        // Example: a reference angle of 30 and a match angle of 10 give a turn of 20, so each
        // replayed step is rotated 20 degrees clockwise about base.
        double turn = ref.getOriginalAngle() - best.getOriginalAngle();
        double bulletVel = RoboMath.getBulletVelocity(getFirePower());
        Point2D.Double me = getMe().pos();
        Point2D.Double p;
        int t = 0;
        // getPos clamps to the last recorded tick, so once the replay runs past history p stops
        // moving while bulletVel * t keeps growing, and the loop still ends.
        do {
            AxeVector path = new AxeVector(base, data.getPos(from + ++t));
            path.addTheta(turn);
            p = new Point2D.Double(now.x + path.getX() - base.x, now.y + path.getY() - base.y);
        } while (bulletVel * t < me.distance(p));
        RoboMath.restrictToField(p, getMe());
        return p;
    }
}
