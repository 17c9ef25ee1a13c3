/*
 * Runs a three-round duel against SpinBot from a battle file and notes whether the SpinBot
 * guess-factor file was written, then runs a one-round battle from the same file so the tests can
 * check that the data was read back. All tests except the full-folder one read the static results
 * that fight() fills, so fight() must finish before any of them. The checks match Okami's printed
 * lines, such as "Okami rounds:N " and the per-gun counters, against the battle results.
 */
package selvaRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;

/**
 * A 3-round duel against SpinBot, then a second battle that reads back what the first saved.
 */
public class DuelTest {

	private static final File GFS = new File(System.getProperty("robocode.home"), "robots/selvaRel/Okami.data/sample.SpinBot.gfs");

	private static Battle first;
	private static boolean saved;
	private static Battle second;

	@BeforeClass
	public static void fight() throws IOException {
		// Deleting first means that saved reflects only what the three-round battle writes, not a
		// file left by an earlier run.
		GFS.delete();
		first = Battle.run("duel.battle", 3);
		// Read between the battles because the second battle may rewrite the file.
		saved = GFS.length() > 0;
		second = Battle.run("duel.battle", 1);
	}

	@Test
	public void savesGuessFactorsAndReadsThemInTheNextBattle() {
		assertTrue(saved);
		String out = second.okami();
		// a new battle starts with new statics, so the saved data is loaded again
		assertTrue(out, out.contains("Okami rounds:1 "));
		assertFalse(out, out.contains("IOException trying to read"));
	}

	@Test
	public void endsTheRoundWhenItsDataFolderIsFull() throws IOException {
		// Robocode lets a robot keep 200000 bytes, so no data file can be opened for writing
		File fill = new File(GFS.getParentFile(), "fill");
		FileOutputStream out = new FileOutputStream(fill);
		out.write(new byte[200000]);
		out.close();
		try {
			String printed = Battle.run(Battle.OKAMI + ",sample.SittingDuck", 800, 600, 1).output(Battle.OKAMI);
			// The limit of -1 keeps trailing empty pieces, so pieces minus one counts every
			// occurrence even at the end of the text: "x saving failed" splits into 2, giving 1.
			assertEquals(printed, 1, printed.split("saving failed", -1).length - 1);
			assertTrue(printed, printed.contains("Okami rounds:1 "));
		} finally {
			fill.delete();
		}
	}

	@Test
	public void printsItsScoreAtTheEndOfEveryRound() {
		first.okami();
		for (int round = 0; round < 3; round++) {
			// Round indexes start at 0 but the printed counter starts at 1, so round 0 must show
			// "Okami rounds:1 ".
			assertTrue(first.output(Battle.OKAMI, round, Integer.MAX_VALUE).contains("Okami rounds:" + (round + 1) + " "));
		}
		Matcher m = Pattern.compile("Okami rounds:3 wins:(\\d+) deaths:(\\d+) hits:(\\d+)").matcher(first.output(Battle.OKAMI));
		assertTrue(m.find());
		BattleResults r = first.result(Battle.OKAMI);
		assertEquals(r.getFirsts(), Integer.parseInt(m.group(1)));
		// Every duel round that Okami does not win counts as a death, so 2 wins over 3 rounds must
		// print deaths:1.
		assertEquals(3 - r.getFirsts(), Integer.parseInt(m.group(2)));
		assertTrue(Integer.parseInt(m.group(3)) > 0);
	}

	@Test
	public void hitsAMovingRobotWithThePatternGun() {
		String out = first.okami();
		assertTrue(first.result(Battle.OKAMI).getBulletDamage() > 0);
		// Requiring [1-9] right after the colon rejects "PatternGun:0" but accepts
		// "PatternGun:12".
		assertTrue(out, Pattern.compile("PatternGun:[1-9]").matcher(out).find());
	}
}
