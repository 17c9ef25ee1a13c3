package selvaRel.GL;

/**
 * Bar graph of the guess factors; SegmentedGFs holds an array of them.
 */
public class BarGraph {
}
