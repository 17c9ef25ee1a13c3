package helper;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Test robot: drives toward the mirror image, through the field's centre, of the robot it scans.
 */
public class Mirror extends AdvancedRobot {

	public void run() {
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setAdjustRadarForRobotTurn(true);
		while (true) {
			// With no lock to hold, keeps sweeping the radar a full turn.
			if (getRadarTurnRemaining() == 0) {
				setTurnRadarRight(360);
			}
			execute();
		}
	}

	/** Keeps the radar on the scanned robot; returns its absolute bearing. */
	protected double lock(ScannedRobotEvent e) {
		double abs = getHeadingRadians() + e.getBearingRadians();
		// Twice the remaining angle overshoots, so the radar keeps sweeping across the target
		// instead of losing it.
		setTurnRadarRightRadians(2 * Utils.normalRelativeAngle(abs - getRadarHeadingRadians()));
		return abs;
	}

	public void onScannedRobot(ScannedRobotEvent e) {
		double abs = lock(e);
		// Target position, then its mirror through the centre, minus my position gives the vector
		// from me. On an 800-wide field, with the target at x 100 and me at 300, this gives 700 -
		// 300 = 400.
		double x = getBattleFieldWidth() - (getX() + Math.sin(abs) * e.getDistance()) - getX();
		double y = getBattleFieldHeight() - (getY() + Math.cos(abs) * e.getDistance()) - getY();
		double turn = Utils.normalRelativeAngle(Math.atan2(x, y) - getHeadingRadians());
		double dist = Math.hypot(x, y);
		// When the turn is more than 90 degrees away, drives backwards instead of turning round.
		if (Math.abs(turn) > Math.PI / 2) {
			turn = Utils.normalRelativeAngle(turn + Math.PI);
			dist = -dist;
		}
		setTurnRightRadians(turn);
		setAhead(dist);
	}
}
