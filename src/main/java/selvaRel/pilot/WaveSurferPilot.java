package selvaRel.pilot;

import selvaRel.pilot.navigator.Course;
import selvaRel.pilot.navigator.WaveNavigator;
import selvaRel.pilot.waves.EnemyWave;

/**
 * Surfa as ondas inimigas: o WaveNavigator traca o curso sobre a onda mais proxima que ainda nao passou por mim.
 */
public class WaveSurferPilot extends FlatPilot {

	private WaveNavigator navigator = new WaveNavigator(this);

	public void move() {
		EnemyWave wave = EnemyWave.getCurrentWave(me.pos());
		// The navigator gets null as well, so it knows no wave is current.
		navigator.setWave(wave);
		if (wave == null) {
			super.move();
			return;
		}
		// de lado para o centro da onda, andar para frente gira anti-horario, como o Course simula
		me.setTurnRight(squareTo(wave.getCenter()));
		drive(navigator.getTravelDistance());
	}

	public void hitByBullet(double power) {
		super.hitByBullet(power);
		// The usual inversion comes first, then Course learns of the hit.
		Course.hitByBullet();
	}

	// quem muda a direcao e o navigator
	public void enemyFired() {
	}
}
