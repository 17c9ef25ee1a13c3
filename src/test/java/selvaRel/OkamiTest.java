package selvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.regex.Pattern;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.RobotSetup;

/**
 * Whole battles, checked through what Okami prints.
 */
public class OkamiTest {

	@Test
	public void winsBothRoundsAgainstSittingDuck() {
		// far apart, so Okami does not ram it: a ram's 0.6 is read as a shot
		Battle b = Battle.run(Battle.OKAMI + ",sample.SittingDuck", 800, 600, 2, new RobotSetup(100.0, 100.0, 0.0),
				new RobotSetup(700.0, 500.0, 0.0));
		String out = b.okami();
		BattleResults r = b.result(Battle.OKAMI);
		// Two firsts in two rounds means every round was won.
		assertEquals(2, r.getFirsts());
		assertTrue(r.getBulletDamage() > 0);
		// SittingDuck never fires: once Okami's hits are taken off its energy drop, no residue is read as a shot
		assertTrue(out, out.contains("enemyFired:0 ") && !Pattern.compile("enemyFired:[1-9]").matcher(out).find());
	}

	@Test
	public void meleeFiresAndLogsEveryOpponentEachRound() throws IOException {
		Battle b = Battle.run("melee.battle", 2);
		b.okami();
		assertTrue(b.result(Battle.OKAMI).getBulletDamage() > 0);
		int ended = 0;
		for (int round = 0; round < 2; round++) {
			String out = b.output(Battle.OKAMI, round, Integer.MAX_VALUE);
			// Okami logs its enemies when it wins or dies; once, after a long stalemate, a round's output
			// showed neither, and such a round is not checked
			if (!out.contains("VENCI") && !out.contains("MORRI")) {
				continue;
			}
			ended++;
			for (String enemy : new String[] { "sample.SpinBot", "sample.Walls", "sample.Crazy", "sample.Tracker" }) {
				// Each opponent needs a line for this round, and the trailing space keeps round 1
				// from matching round 10 and above.
				assertTrue("round " + round + " " + enemy + ":\n" + out, out.contains(enemy + " rounds:" + (round + 1) + " "));
			}
		}
		// At least one round must have been checked, or skipping every round would let the test
		// pass with no checks.
		assertTrue(ended > 0);
	}

	@Test
	public void turnsBackBeforeTheWall() {
		// 60 px below the top wall; Okami starts in reverse, so a body heading of 180 drives it north
		Battle b = Battle.run(Battle.OKAMI + ",sample.SittingDuck", 800, 600, 1, new RobotSetup(400.0, 540.0, 180.0),
				new RobotSetup(400.0, 100.0, 0.0));
		b.okami();
		String out = b.output(Battle.OKAMI, 0, 100);
		assertFalse(out, out.contains("BATEU NO MURO"));
	}

	@Test
	public void aimsWithTheAntiMirrorGunAtAMirroringRobot() {
		Battle b = Battle.run(Battle.OKAMI + ",helper.Mirror*", 800, 600, 2, new RobotSetup(200.0, 200.0, 0.0),
				new RobotSetup(600.0, 400.0, 180.0));
		String out = b.okami();
		assertTrue(out, Pattern.compile("AntiMirrorGun:[1-9]").matcher(out).find());
		// pinned against a wall, Okami prints a wall hit every turn: 533 to 600 lines here, 81 or 178 when the areas turn it back
		int hits = out.split("BATEU NO MURO", -1).length - 1;
		// The limit of 300 lies between the pinned counts (533 and up) and the counts when it
		// turns back (81 or 178).
		assertTrue("wall hits: " + hits, hits < 300);
	}

	@Test
	public void surfsEnemyWaves() {
		// the sample robots seldom hit Okami; a close-range shooter does, so a hit is read as a guess factor
		Battle b = Battle.run(Battle.OKAMI + ",helper.Shooter*", 800, 600, 3);
		String out = b.okami();
		assertTrue(out, out.contains("> Course.") && out.contains("fillDangerPts"));
		assertTrue(out, out.contains("atingido em GF"));
	}
}
