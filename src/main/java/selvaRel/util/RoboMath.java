/*
 * Static geometry and arithmetic helpers for a Robocode robot: angle normalisation in radians and
 * degrees, compass bearings between points, straight and circular position prediction, wall and
 * corner distances, bullet power, damage and speed conversions, rolling averages and small array
 * reductions. No method keeps state between calls; distToWall and distToCorner read the field
 * rectangle from the shared AxeBot.getIt() instance, so that instance must exist first. Headings
 * follow the Robocode convention: 0 points to +y and angles grow clockwise, which is why sin feeds
 * x and cos feeds y.
 */
package selvaRel.util;

import selvaRel.AxeBot;
import selvaRel.okami.AxeVector;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RoboMath {
	
	/**
	 * Direction flags are single bits so they can be OR-ed together; ALL is 1|2|4|8 = 15. NW to SE
	 * are plain ordinals 1 to 4, not bits, so they cannot be combined with the masks.
	 */
	public static final int NONE  = 0x00;
	public static final int NORTE = 0x01;
	public static final int SUL   = 0x02;
	public static final int LESTE = 0x04;
	public static final int OESTE = 0x08;
	public static final int ALL   = 0x0F;
	public static final int NW = 1;
	public static final int NE = 2;
	public static final int SW = 3;
	public static final int SE = 4;
	public static final double PI = Math.PI;
	

	
	/**
	 * Normatiza em Bearings [-pi,pi]
	 * @param ang
	 * @return
	 */
	public static double NormaliseBearing(double ang){
		// Only one shift of 2π is applied each way, so input must lie within (-3π, 3π); for
		// example 4 rad becomes 4 - 2π ≈ -2.28.
		if (ang > PI) ang -= 2*PI;
		if (ang < -PI) ang += 2*PI;
		return ang;
	}

	/**
	 * Conta a quantidade de bits acessos para pegar o dado valor
	 * Ex: 7 => tres bits
	 * Ex:15 => quatro bits
	 */
	public static int countBits(int val){
		// Computes ceil(log2(val+1)): 7 gives log2 8 = 3, while 8 gives log2 9 ≈ 3.17, which
		// rounds up to 4.
		return (int)Math.ceil(log(val+1,2));
	}
	
	/**
	 * Calcula uma media acumulada
	 * @param average
	 * @param count
	 * @param newValue
	 * @return
	 */
	public static double getRollingAvg(double average, double count, double newValue){
		// With count 0 the first sample becomes the average. count is a local copy, so callers
		// must advance their own counter; for example average 0.5, count 3, new value 1 gives
		// (1.5+1)/4 = 0.625.
		if (count == 0){
			count = 1;
			average = newValue;
		} else {
			average = ((average*count)+newValue)/(count+1);
			count++;
		}
		return average;
	}
	
	//Atualiza as medias do vetor: 1 para o indice dado, 0 para os demais
	public static void rollAvgs(double[] vec, int index, int count){
		for (int i = 0; i < vec.length; i++){
			// Each slot moves toward 1 if it is the given index, else toward 0, so a vector whose
			// entries sum to 1 still sums to 1 afterwards.
			vec[i] = getRollingAvg(vec[i], count, index == i ? 1 : 0);
		}
	}
	
	public static double log(double val, double base){
		return Math.log(val)/Math.log(base);
	}

	/**
	 * Calcula tempo (ticks) para uma tiro acertar o alvo dado "dist"
	 */
	public static int estimateBullTravelTime(double pow, double dist){
		double lastBVel = RoboMath.getBulletVelocity(pow);
		// Time is rounded to the nearest tick: power 2 gives speed 14, and distance 100 gives
		// 7.14, which becomes 7.
		double timeToHit = dist/lastBVel;
		return (int)Math.round(timeToHit);
	}
	
	/**
	 * Acelera o bot ate uma velocidade linearmente e retorna o tempo gasto
	 */
	public static double accelerateBotLinear(AxeVector vec, 
			double head, double vel, double newVel, double maxTime){
		
		double diffVel = newVel - vel;
		if (diffVel == 0) return 0; //Nao atualizou vel final
		double time = 0;
		Point2D.Double pos = vec.getEndPoint(); 
		double newY = pos.y + Math.cos(head)*vel*time;
		double newX = pos.x + Math.sin(head)*vel*time;
		pos.setLocation(newX, newY);
		return time;
	}
	
	/**
	 * Move o bot ate uma velocidade constante em x ticks
	 * trajetoria retilinea
	 * Supoe velocidade constante durante todo o percurso
	 */
	public static Point2D.Double moveBotLinear(Point2D.Double pos, double head, double vel, double time ){
		// Returns a clone, so the caller's point is not moved.
		double newY = pos.y + Math.cos(head)*vel*time;
		double newX = pos.x + Math.sin(head)*vel*time;
		pos = (Point2D.Double)pos.clone();
		pos.setLocation(newX, newY);
		return pos;
	}

	/**
	 * Versao circular do metodo acima
	 */
	public static Point2D.Double moveBotCircular(Point2D.Double pos, double head, double headsDelta, double tvel, double time ){
		// A near-zero turn rate falls back to the straight-line case, which avoids dividing by
		// headsDelta.
		if (Math.abs(headsDelta) < 1E-5) return moveBotLinear(pos,head,tvel,time);
		// r is the signed turning radius. Example: heading 0, turn π/2 per tick, 1 tick gives newX
		// = x + r and newY = y + r, a quarter turn that ends east and north of the start.
		double r = tvel/headsDelta;
		double tothead = time*headsDelta; 
		double newY = pos.y + Math.sin(head+tothead)*r - Math.sin(head)*r;
		double newX = pos.x + Math.cos(head)*r - Math.cos(head+tothead)*r;
		pos = (Point2D.Double)pos.clone();
		pos.setLocation(newX, newY);
		return pos;
	}
	
	//Garante que alguem esteja dentro do campo
	public static boolean restrictToField(Point2D.Double p, AxeBot me){
		// A coordinate outside the field is set half the larger robot dimension inside the crossed
		// edge, not onto the edge. The point is changed in place, and the method returns true if
		// any coordinate moved.
		double targetMiddle = Math.max(me.getWidth(),me.getHeight())/2.0;
		// TODO: rever os tamanhos do furo em ambas bordas
		double maxX = me.getBattleFieldWidth();
		double maxY = me.getBattleFieldHeight();
		double minY = 0;
		double minX = 0;
		boolean restricted = false;
		if (p.x < minX) { restricted = true; p.x = minX+targetMiddle; }
		if (p.y < minY) { restricted = true; p.y = minY+targetMiddle; }
		if (p.x > maxX) { restricted = true; p.x = maxX-targetMiddle; }
		if (p.y > maxY) { restricted = true; p.y = maxY-targetMiddle; }
		return restricted;
	}

	public static double NormaliseHeading(double ang){
		// One shift of 2π each way, so input must lie in (-2π, 4π]; an input of exactly 2π stays
		// 2π.
		if (ang > 2*PI) ang -= 2*PI;
		if (ang < 0) ang += 2*PI;
		return ang;
	}
	
	public static double distToWall(Point2D.Double pt){
		Rectangle2D.Double field = AxeBot.getIt().getField();
		// Gives the smallest gap to any of the four sides; the value is negative when the point is
		// outside the field.
		return Math.min(Math.min(pt.x - field.getMinX(), field.getMaxX() - pt.x), 
				Math.min(pt.y - field.getMinY(), field.getMaxY() - pt.y));
	}
	
	public static double distToCorner(Point2D.Double pt){
		Rectangle2D.Double field = AxeBot.getIt().getField();
		return Math.min(
                Math.min(pt.distance(field.getMinX(), field.getMinY()), 
                		pt.distance(field.getMinX(), field.getMaxY())),
                Math.min(pt.distance(field.getMaxX(), field.getMinY()), 
                		pt.distance(field.getMaxX(), field.getMaxY())));
	}
	public static double getBulletDamage(double energy) {
		// Power 3 gives 4·3 + 2·2 = 16 damage.
		double damage = 4 * energy;
        if(energy > 1) {
            damage += 2 * (energy - 1);
        }
        return damage;
	}
	public static double bulletDamageToEnergy(double damage) {
		double energy;
		// Inverts getBulletDamage: 16 gives 18/6 = 3, and damage up to 4 maps to power up to 1.
		if(damage <= 4) {
			energy = (damage / 4);
		} else {
			energy = ((damage + 2) / 6);
		}
		return energy;
	}

	public static double getBulletVelocity(double energy) {
		// Power 3 gives 11 and power 0.1 gives 19.7 pixels per tick.
		double speed = 20 - ( 3 * energy );
        return speed;
	}
	
	public static double getrange( Point2D.Double p1, Point2D.Double p2 )
	{
		return RoboMath.getrange(p1.x,p1.y,p2.x,p2.y);
	}
	
	public static double getang( Point2D.Double p1, Point2D.Double p2 )
	{
		return RoboMath.getang(p1.x,p1.y,p2.x,p2.y);
	}
	
	public static double getNRDegrees(Point2D.Double p1, Point2D.Double p2) {
		return RoboMath.normalRelativeAngle(
			Math.toDegrees(RoboMath.getang(p1.x,p1.y,p2.x,p2.y)) );
	}
	
	public static double getStandDeviation( double sum, double squaredSum, int samples )
	{
		// Computes (n·Σx² − (Σx)²)/(n(n−1)) from running sums; with fewer than 2 samples the
		// denominator is zero and the result is NaN or infinite.
		double deviation = ( ( ( samples * squaredSum ) - Math.pow( sum, 2d ) ) / 
				( samples * ( samples - 1 ) ) );
		return deviation;
	}

	public static double getrange( double x1,double y1,double x2,double y2 )
	{
		double xo = x2-x1;
		double yo = y2-y1;
		double h = Math.sqrt( xo*xo + yo*yo );
		return h;
	}
	
	public static double getang( double x1,double y1,double x2,double y2 )
	{
		double xo = x2-x1;
		double yo = y2-y1;
		// π/2 − atan2 turns a math angle into a compass bearing: due north gives 0, east π/2, west
		// -π/2 and south π, so the range is (-π/2, 3π/2].
		double teta = (Math.PI/2d) - Math.atan2( yo , xo );
		return teta;

	}

	public static double getMax( double[] array )
	{
		// A null array returns 0, but an empty array throws because array[0] is read.
		if ( array == null ) return 0;
		double ret = array[0];
		for ( int i = 1; i < array.length; i++ )
		{
			if ( array[i] > ret ) ret = array[i];
		}
		return ret;
	}

	public static int sumPA( int p1, int pn, int qtd ){
		// Sum of an arithmetic progression, truncated to int: 1 to 10 over 10 terms gives 11·5 =
		// 55.
		return (int)((p1+pn)*(qtd/2d));
	}
	
	public static int[] arraySubSet( int[] array, int from, int to )
	{
		// Returns null for a null array, a start past the end, or from > to; to is clamped to the
		// last index, so length 5 with from 2 and to 9 copies indices 2 to 4.
		if (array == null || ( array.length-1 < from || from > to ) ) return null;
		to = ( array.length-1 < to )?array.length-1:to;
		int[] ret = new int[ to - from + 1 ];
		for ( int i = 0; i < ret.length; i++ )
		{
			ret[i] = array[i+from];
		}
		return ret;
	}


	public static int getMinIndex( double[] array )
	{
		// On ties the earliest index is kept; a null array also gives 0, the same as a valid first
		// index.
		if ( array == null ) return 0;
		int ret = 0;
		for ( int i = 1; i < array.length; i++ )
		{
			if ( array[i] < array[ret] ) ret = i;
		}
		return ret;
	}


	public static double getMin( double[] array )
	{
		if ( array == null ) return 0;
		double ret = array[0];
		for ( int i = 1; i < array.length; i++ )
		{
			if ( array[i] < ret ) ret = array[i];
		}
		return ret;
	}

	public static double getSum( double[] array )
	{
		if ( array == null ) return 0;
		double ret = 0;
		for ( int i = 0; i < array.length; i++ )
		{
			ret += array[i];
		}
		return ret;
	}

	public static int getMax( int[] array )
	{
		if ( array == null ) return 0;
		int ret = array[0];
		for ( int i = 1; i < array.length; i++ )
		{
			if ( array[i] > ret ) ret = array[i];
		}
		return ret;
	}

	public static int getMin( int[] array )
	{
		if ( array == null ) return 0;
		int ret = array[0];
		for ( int i = 1; i < array.length; i++ )
		{
			if ( array[i] < ret ) ret = array[i];
		}
		return ret;
	}
	public static double roundToPrecision(double in, double precision) {
		// Truncates toward zero to a multiple of precision, then steps one unit away if the
		// remainder exceeds half: 0.37 with precision 0.1 gives 0.3, remainder 0.07 > 0.05, so the
		// result is 0.4. An exact half stays truncated.
		double result = ((int)(in/precision))*precision;
		double lost = in - result;
		double out = (Math.abs(lost) > precision/2) ? (lost > 0 ? result+precision : result-precision) : result;
		return out;
	}
	
	public static int getSum( int[] array )
	{
		if ( array == null ) return 0;
		int ret = 0;
		for ( int i = 0; i < array.length; i++ )
		{
			ret += array[i];
		}
		return ret;
	}


	/**
	 * squashes the angle into a range between 0 and 360
	 */
	public static double normalAbsoluteAngle(double angle) {
		if (angle >= 0 && angle < 360) {
			return angle;
		}
		double fixedAngle = angle;
		
		while(fixedAngle < 0){
			fixedAngle += 360;
		}
		while(fixedAngle >= 360){
			fixedAngle -= 360;
		}
		
		return fixedAngle;
	}

	/**
	 * squashes the angle into a range between -180 and 180 degrees.
	 */
	public static double normalRelativeAngle(double angle) {
		// The result lies in (-180, 180]: 540 becomes 180 and -180 becomes 180.
		if (angle > -180 && angle <= 180) {
			return angle;
		}
		double fixedAngle = angle;
		
		while(fixedAngle <= -180){
			fixedAngle += 360;
		}
		while(fixedAngle > 180){
			fixedAngle -= 360;
		}
		
		return fixedAngle;
	}

	//Checa intersecao entre duas retas
	public static Point2D.Double lineIntersectsLine(Line2D.Double l1, Line2D.Double l2) {
		// Returns null when the segments do not touch, so the slope math below runs only on
		// crossing segments.
		if (!l1.intersectsLine(l2)) return null;

		Point2D p11 = l1.getP1(); 
		Point2D p12 = l1.getP2(); 
		Point2D p21 = l2.getP1(); 
		Point2D p22 = l2.getP2(); 
		// A vertical segment gives an infinite slope, and a zero-length one gives NaN; those cases
		// take x from that segment and evaluate the other line there.
		double a1 = (p12.getY() - p11.getY()) / (p12.getX() - p11.getX());
		double b1 = p11.getY() - a1*p11.getX();
		double a2 = (p22.getY() - p21.getY()) / (p22.getX() - p21.getX());
		double b2 = p21.getY() - a2*p21.getX();
		double x;
		double y;
		if (Double.isNaN(a1) || Double.isInfinite(a1)){
			x=p11.getX();
			y=a2*x+b2;
		} else if (Double.isNaN(a2) || Double.isInfinite(a2)){
			x=p21.getX();
			y=a1*x+b1;
		} else {
			// When neither segment is vertical, solving a1·x + b1 = a2·x + b2 gives x.
			x = (b2-b1)/(a1-a2);
			y = (a1)*x+b1;
		}

		return new Point2D.Double(x,y);
	}


}
