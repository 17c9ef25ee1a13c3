package selvaRel.data;

import selvaRel.AxeException;
import selvaRel.okami.AxeVector;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * O que guardamos de um robo entre os rounds de uma batalha. Posicoes e amostras valem por round.
 */
public class BotData {

    private SegmentedGFs gfHistory = new SegmentedGFs();

    private BotScore scorer;

    /**
     * O indice i guarda a posicao no tick i+1, como o history do Okami.
     */
    private ArrayList history = new ArrayList();

    private ArrayList samples = new ArrayList();

    public BotData(String name) {
        scorer = new BotScore(name);
        gfHistory.load(name);
    }

    void newRound() {
        history = new ArrayList();
        samples = new ArrayList();
        scorer.newRound();
    }

    /**
     * Guarda a posicao em cada tick ate time, interpolando em linha reta os ticks sem scan, e monta uma amostra.
     */
    public void add(double x, double y, long time, long timesDelta, double distance, double headToMe) {
        // The first scan has no earlier point, so every missing tick gets (x, y) itself.
        AxeVector last = history.isEmpty() ? new AxeVector(x, y) : (AxeVector) history.get(history.size() - 1);
        // history.size() is the last tick stored. With 5 stored and time 8, ticks 6, 7 and 8 are
        // added at a third, two thirds and all of the way to (x, y). A time at or before the last
        // tick adds nothing.
        long ticks = time - history.size();
        for (long i = 1; i <= ticks; i++) {
            history.add(new AxeVector(last.getX() + (x - last.getX()) * i / ticks, last.getY() + (y - last.getY()) * i / ticks));
        }
        try {
            samples.add(new PatternSample(history, history.size(), distance, headToMe));
        } catch (AxeException e) {
            // menos de dois ticks no history: sem amostra
        }
    }

    public Point2D.Double getPos(int atTime) {
        // A time past the last stored tick gives the newest position. atTime must be at least 1
        // and history must not be empty.
        atTime = (history.size() < atTime) ? history.size() : atTime;
        return ((AxeVector) history.get(atTime - 1)).getEndPoint();
    }

    public int getSamplesSize() {
        return samples.size();
    }

    public ArrayList getSamples() {
        return samples;
    }

    public SegmentedGFs getGfHistory() {
        return gfHistory;
    }

    public BotScore getScorer() {
        return scorer;
    }
}
