package selvaRel.pilot;

import selvaRel.AxeBot;
import selvaRel.Okami;

/**
 * O que o Okami, o AxeTarget e o WaveNavigator chamam em qualquer pilot.
 */
public abstract class AxePilot {

	protected Okami me = AxeBot.getIt();

	// um tick de movimento
	public abstract void move();

	// se o Okami pode disparar agora
	public boolean fire() {
		// By default the pilot never holds fire.
		return true;
	}

	public void invert() {
		// Every inversion the pilots make goes through Okami.doRe.
		me.doRe();
	}

	// o inimigo atual acabou de disparar
	public void enemyFired() {
	}

	// bati ou fui batido: inverte
	public void botHitBot() {
		invert();
	}
}
