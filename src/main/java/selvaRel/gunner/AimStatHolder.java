package selvaRel.gunner;

import selvaRel.okami.Stratego;
import selvaRel.util.RoboMath;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Estatísticas obtidas das balas virtuais com um oponente e com uma determinada estratégia de armas.
 * Cada célula guarda o histórico de acertos (1) e erros (0) como bits de um long, o mais recente no bit 0.
 * 
 */
public class AimStatHolder
{
// SLICES ---------------------------------
    // a ordem das slices é a ordem natural em relação ao centro do bot (frontal, esquerda, afastando, direita)       
    public static final int DISTANCE_SLICES		= 6;		public static final int ANGLE_SLICES		= 4;
    public static final int OPPS_SLICES		= 2;												
    /**
     * Cells are indexed [opponent slice][angle slice][distance slice]. Each long keeps the last 64
     * outcomes; older ones shift out of the top bit.
     */
    private long[][][] stats     = new long[OPPS_SLICES][ANGLE_SLICES][DISTANCE_SLICES];
    // 1US - menos de 100
    // 1UP - menos de 200
    // MP - menos de 300
    // MLP - menos de 500
    // LP - menos que 800
    // FL - mais que 800
    public static final int[] DISTANCE_SLICE_EDGE = {0, 100, 200, 300, 500, 800, 5000};
    /**
     * 360 / 4 = 90 degrees per slice, the same width as the bands in getAngleInd.
     */
    public static final int ANGLE_SLICE_SIZE = 360 / ANGLE_SLICES;
    public static final int MELEE = 0;
    public static final int DUEL  = 1;
    
    // estratégia usada pelo gerenciador
    private int id;
    
// END SLICES -----------------------------

    public AimStatHolder(int id){
        this.id = id;
    }
    
    /**
     * Records a hit as a 1 in bit 0 after moving the older outcomes up one bit.
     */
    public void hit(double opps, double angle, double dist){
        int o = getOppsInd(opps);
        int a = getAngleInd(angle);
        int d = getDistInd(dist);

        // The shift must come before the OR; in the other order the new 1 would land in bit 1.
        stats[o][a][d] <<= 1;
        stats[o][a][d] |= 0x1;
    }

    /**
     * Records a miss: the shift alone leaves a 0 in bit 0.
     */
    public void miss(double opps, double angle, double dist){
        int o = getOppsInd(opps);
        int a = getAngleInd(angle);
        int d = getDistInd(dist);

        stats[o][a][d] <<= 1;
    }
    
    public long get(double opps, double angle, double dist){
        int o = getOppsInd(opps);
        int a = getAngleInd(angle);
        int d = getDistInd(dist);
        return stats[o][a][d];
    }
    
    /**
     * retorna a posição adequada para o dado no vetor que contém a estatística de acordo com a distancia
     * @param dist - valor da distancia
     * @return int - referente ao parametro da distancia e a posição no vetor
     */
    private int getDistInd(double dist){
        // Returns the first slice whose upper edge is above dist, e.g. 250 gives 2 (200 to 300).
        // Negative values give 0. Inputs must stay below 5000, the last edge.
        int i = 0;
        for(; i < DISTANCE_SLICES; i++){
            if (dist < DISTANCE_SLICE_EDGE[i + 1]){
                break;
            }
        }
        return i;
    }
    /**
     * Verifica se oponentes é infighting ou duelo
     * @param opps numero de oponentes
     * @return MELEE para infigthing ou DUEL para duelo
     */
    private int getOppsInd(double opps){
        // Only more than one opponent counts as melee, so 0 or 1 both index DUEL.
        return opps > 1 ? MELEE : DUEL;
    }

    /**
     * retorna a posição adequada para o dado no vetor que contém a estatística de acordo com o angulo entre
     * as duas balas, respectivo ao centro de minha bala
     * @param ang -  angulo relativo entre a original e a bala virtual
     * @return int - referente ao parametro do angulo e a posição no vetor
     */
    private int getAngleInd(double ang){
        
        ang = RoboMath.normalRelativeAngle(ang);

        // These are 90 degree bands centred on 0: 0 is [-45,45), 1 is [45,135), 2 is the rear band
        // and 3 is [-135,-45). They match the labels in getAngleLabel.
        if ((ang >= -45 && ang < 45)) 
            return 0;
        if ((ang >= 45 && ang < 135)) 
            return 1;
        if (ang >= 135 || ang < -135) 
            return 2;
        if ((ang >= - 135) && (ang < -45)) 
            return 3;
        else{
            return 4;            
        }
    }

    public static String getAngleLabel(int angle) {
		switch(angle){
			case 0: return "FRONTAL";
			case 1: return "ESQUERDA";
			case 2: return "AFASTANDO";
			case 3: return "DIREITA";
		}
    	return "NOTFOUND";
    }
    
    /**
     * Salva o cabecalho.<BR>
     * O Cabecalho possui 3 bytes [OPPS][ANGLE][DISTANCE]
     * Para obter o valor deles basta ler o cabecalho
     * @param out
     */
	public static void saveHeader(DataOutputStream out) throws IOException {
	    // Cabecalho possui as dimensões do holder
	    out.writeByte(OPPS_SLICES);
	    out.writeByte(ANGLE_SLICES);
	    out.writeByte(DISTANCE_SLICES);
    }	
	/**
	 * Must be read before load(). It rejects data written with other slice counts, whose longs
	 * would otherwise fill the wrong cells. On the first mismatch the remaining header bytes are
	 * not read.
	 */
	public static void loadHeader(DataInputStream in) throws IOException {
	    // Cabecalho possui as dimensões do holder
	    if (OPPS_SLICES != in.readByte() || ANGLE_SLICES != in.readByte() || DISTANCE_SLICES != in.readByte())
	        throw new IOException("AimStatsHolder wrong expected data.");
    }	

	/**
	 * The write order must match load(): 2 * 4 * 6 = 48 longs, 384 bytes per holder.
	 */
	public void save(DataOutputStream out) throws IOException {
	    // ordem de tudo é oppNumber, angleIndex, distanceIndex
	    for (int i = 0; i < OPPS_SLICES; i++) {
	        for (int j = 0; j < ANGLE_SLICES; j++) {
			    for (int k = 0; k < DISTANCE_SLICES; k++) {
			    	out.writeLong(stats[i][j][k]);
	        	}
	        }
	    }	    
	}

	public void load(DataInputStream in) throws IOException {
	    // ordem de tudo é oppNumber, angleIndex, distanceIndex
	    for (int i = 0; i < OPPS_SLICES; i++) {
	        for (int j = 0; j < ANGLE_SLICES; j++) {
			    for (int k = 0; k < DISTANCE_SLICES; k++) {
			    	stats[i][j][k] = in.readLong();
	        	}
	        }
	    }	    
	}
	
	/**
	 * Counts set bits from start through end inclusive, so wideness + 1 bits. For example rate
	 * 0b1011 with start 0 and end 2 gives 2. It returns 0 when end <= start. The shift is
	 * arithmetic, so positions above 63 repeat bit 63.
	 */
	public int getHits(long rate, int start, int end) {
		int wideness = end - start;
		int hits = 0;
		if (wideness <= 0) 
			return hits;
		
		rate = rate >> start;
		for (int i = 0; i <= wideness; i++) {
			hits += (rate & 0x1);
			rate = rate >> 1;
		}
		return hits;
	}

	public String getString(double opps, double angle, double dist){
        int o = getOppsInd(opps);
        int a = getAngleInd(angle);
        int d = getDistInd(dist);
		return
			Long.toBinaryString(stats[o][a][d]) + " " +
			Stratego.getStratName(id)+ " " +
			getOppsLabel(o) + " " + 
			getAngleLabel(a) + " " + 
			getDistanceLabel(d);			    
	}
	
	public static String getDistanceLabel(int dist) {
		switch(dist){
			case 0: return DISTANCE_SLICE_EDGE[0] + "-" + DISTANCE_SLICE_EDGE[1];
			case 1: return DISTANCE_SLICE_EDGE[1] + "-" + DISTANCE_SLICE_EDGE[2];
			case 2: return DISTANCE_SLICE_EDGE[2] + "-" + DISTANCE_SLICE_EDGE[3];
			case 3: return DISTANCE_SLICE_EDGE[3] + "-" + DISTANCE_SLICE_EDGE[4];
			case 4: return DISTANCE_SLICE_EDGE[4] + "-" + DISTANCE_SLICE_EDGE[5];
			// The last slice has no upper edge in its label.
			case 5: return DISTANCE_SLICE_EDGE[5] + "-...";
		}
		return "NOTFOUND";
	}

	public static String getOppsLabel(int opps) {
		switch(opps){
			case 0: return "MELEE";
			case 1: return "DUEL";
		}
		return "NOTFOUND";
	}

	/**
	 * One line per cell, in the same order as save().
	 */
	public String toString(){
	    StringBuffer sb = new StringBuffer();
	    // ordem de tudo é oppNumber, angleIndex, distanceIndex
	    for (int i = 0; i < OPPS_SLICES; i++) {
	        for (int j = 0; j < ANGLE_SLICES; j++) {
			    for (int k = 0; k < DISTANCE_SLICES; k++) {
			        sb.append(Long.toBinaryString(stats[i][j][k]) + " " + Stratego.getStratName(id)+ " " + getOppsLabel(i) + " " + getAngleLabel(j) + " " + getDistanceLabel(k)	+ "\r\n");
	        	}
	        }
	    }	    
	    return sb.toString();
	}
	
}
