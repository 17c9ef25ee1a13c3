package selvaRel.data;

import selvaRel.AxeBot;
import selvaRel.util.RoboMath;

import java.text.DecimalFormat;

import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;

/**
 * Placar de um robo: rounds, vitorias, mortes, acertos e o dano que eles causaram.
 */
public class BotScore {

    private String name;
    private int rounds = 0;
    private int wins = 0;
    private int deaths = 0;
    private int hits = 0;
    private double damage = 0;

    public BotScore(String name) {
        this.name = name;
    }

    public void newRound() {
        // Counts calls to newRound, one per logIn.
        rounds++;
    }

    public void win() {
        wins++;
    }

    public void died() {
        deaths++;
    }

    /**
     * Uma bala minha acertou a vitima de e. O ultimo argumento e sempre NaN e nao entra na conta.
     */
    public void bullsEye(BulletHitEvent e, double gf) {
        // Only the bullet power is used. Hits and damage grow the same way for both kinds of hit.
        count(e.getBullet().getPower());
    }

    /**
     * Este robo me acertou.
     */
    public void bullsEye(AxeBot me, HitByBulletEvent e, double gf) {
        count(e.getPower());
    }

    private void count(double power) {
        hits++;
        // Damage comes from the power by the game's rule, not from the event.
        damage += RoboMath.getBulletDamage(power);
    }

    public String toString() {
        // One decimal: 12.36 prints as 12.4.
        return name + " rounds:" + rounds + " wins:" + wins + " deaths:" + deaths + " hits:" + hits + " damage:" + new DecimalFormat("0.0").format(damage);
    }
}
