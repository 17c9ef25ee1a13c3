// Compile-time stand-in for the RobocodeGL rendering add-on, which no registry serves.
// EnemyWave only declares a field of this type; nothing loads it at run time.
package robocode.robocodeGL;

public class EllipseGL {
}
