package helper;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Test robot: closes in on the robot it scans and fires the lightest, fastest bullets straight at it.
 */
public class Shooter extends Mirror {

	public void onScannedRobot(ScannedRobotEvent e) {
		double abs = lock(e);
		setTurnGunRightRadians(Utils.normalRelativeAngle(abs - getGunHeadingRadians()));
		setTurnRightRadians(Utils.normalRelativeAngle(abs - getHeadingRadians()));
		// Stops about 60 short of the target.
		setAhead(e.getDistance() - 60);
		// 0.1 is the lowest power Robocode allows, which makes the bullets the fastest.
		setFire(0.1);
	}
}
