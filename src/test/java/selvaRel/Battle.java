/*
 * Runs one battle through RobocodeEngine, blocking until it ends, and listens to it to keep the
 * final results, any errors and every robot's printed output tagged with round and turn. Tests
 * then ask output, okami or result about the finished battle; run throws when the battle did not
 * complete.
 */
package selvaRel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSetup;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.BattleFinishedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Test harness: runs a battle from a file in battles/ through RobocodeEngine on the Robocode home
 * that the build lays out, and keeps the results and what each robot printed, turn by turn.
 */
public class Battle extends BattleAdaptor {

	/**
	 * output compares names with equals, so this must match the snapshot name exactly, asterisk
	 * included.
	 */
	public static final String OKAMI = "selvaRel.Okami*";

	private final List<String[]> printed = new ArrayList<String[]>(); // robot, round, turn, text
	private BattleResults[] results;
	private boolean aborted;
	private final StringBuilder errors = new StringBuilder();

	/**
	 * Only the robot list and the field size are read from the properties file under battles/ in
	 * the working directory; the round count comes from the caller.
	 */
	public static Battle run(String file, int rounds, RobotSetup... setups) throws IOException {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(new File("battles", file));
		p.load(in);
		in.close();
		return run(p.getProperty("robocode.battle.selectedRobots"), Integer.parseInt(p.getProperty("robocode.battleField.width")),
				Integer.parseInt(p.getProperty("robocode.battleField.height")), rounds, setups);
	}

	public static Battle run(String robots, int width, int height, int rounds, RobotSetup... setups) {
		RobocodeEngine.setLogMessagesEnabled(false);
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
		Battle battle = new Battle();
		engine.addBattleListener(battle);
		// The arguments after the rounds are inactivity time 450, gun cooling rate 0.1, sentry
		// border 100 and enemy names shown. With no setups, null is passed, so no initial placing
		// is given.
		BattleSpecification spec = new BattleSpecification(new BattlefieldSpecification(width, height), rounds, 450, 0.1, 100, false,
				engine.getLocalRepository(robots), setups.length == 0 ? null : setups);
		// true makes runBattle wait for the end, so results and aborted are set before the check
		// below.
		engine.runBattle(spec, true);
		engine.close();
		// results stays null unless onBattleCompleted was called.
		if (battle.aborted || battle.results == null) {
			throw new AssertionError("the battle did not run to its end: " + battle.errors);
		}
		return battle;
	}

	public void onTurnEnded(TurnEndedEvent e) {
		for (IRobotSnapshot r : e.getTurnSnapshot().getRobots()) {
			String text = r.getOutputStreamSnapshot();
			// Turns in which the robot printed nothing are not stored.
			if (text != null && text.length() > 0) {
				printed.add(new String[] { r.getName(), "" + e.getTurnSnapshot().getRound(), "" + e.getTurnSnapshot().getTurn(), text });
			}
		}
	}

	public void onBattleCompleted(BattleCompletedEvent e) {
		results = e.getIndexedResults();
	}

	public void onBattleFinished(BattleFinishedEvent e) {
		aborted = e.isAborted();
	}

	public void onBattleError(BattleErrorEvent e) {
		errors.append(e.getError()).append('\n');
	}

	/** What the robot printed in the given round (-1: all rounds) up to the given turn. */
	public String output(String robot, int round, int maxTurn) {
		StringBuilder sb = new StringBuilder();
		for (String[] p : printed) {
			// A round below zero matches every round; maxTurn is inclusive.
			if (p[0].equals(robot) && (round < 0 || Integer.parseInt(p[1]) == round) && Integer.parseInt(p[2]) <= maxTurn) {
				sb.append(p[3]);
			}
		}
		return sb.toString();
	}

	public String output(String robot) {
		return output(robot, -1, Integer.MAX_VALUE);
	}

	/** Okami's output over the whole battle, failing when it holds an exception's stack trace. */
	public String okami() {
		String out = output(OKAMI);
		// A tab followed by "at " is how Java prints a stack frame.
		if (out.contains("\tat ")) {
			throw new AssertionError("exception in Okami's output:\n" + out);
		}
		return out;
	}

	public BattleResults result(String robot) {
		for (BattleResults r : results) {
			// The first result whose team leader name equals robot is returned.
			if (r.getTeamLeaderName().equals(robot)) {
				return r;
			}
		}
		throw new AssertionError("no results for " + robot);
	}
}
