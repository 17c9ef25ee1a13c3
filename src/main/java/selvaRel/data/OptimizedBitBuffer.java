package selvaRel.data;

import selvaRel.AxeException;
import selvaRel.util.RoboMath;

/*
 *  this is a super optimized, powerfull BitBuffer.
 *  
 *  adds and gets are implemented with Strings,so you can use it inside f.ex.ArrayList and don't need an
 *  ArrayList wrapper to have maximum compression/performance.
 */
public class OptimizedBitBuffer {

    /**
     * Bits are packed most significant first into 16-bit chars, and only completed chars are
     * appended here.
     */
    private StringBuffer bitBuffer = new StringBuffer();

    private long size = 0;

    private long readIndex = 0;

    /**
     * The char being filled sits in the upper 16 bits. Bits that spill past it wait in the lower
     * 16 until grow shifts them up.
     */
    private int tail = 0;

    public void clear() {
        bitBuffer = new StringBuffer();
        size = 0;
        readIndex = 0;
        tail = 0;
    }

    /**
     *  as add and get are based on char to String we have the risk to pick a blank char and
     * treat it incorrectly on getCoded. this method should not be used.
     */
    public double getCoded(int bits, double divs, double min, double max) throws AxeException {
        if (bits > 16 || bits == 0) throw new AxeException("parametro divs invalido!");
        if (min >= max) throw new AxeException("parametro min >= max");
        double deslocamento0 = 0 - min;
        double ret = this.get(bits);
        double delta = max - min;
        double x = delta / divs;
        ret *= x;
        ret -= deslocamento0;
        return ret;
    }

    /**
     * add the relative part of a number is represented by a char or a int or etc.
     * 
     * @param bits number of bits to represent that number.
     * @param val number to be represented coded.
     * @param divs number os subdivisions into the linear scale [deltaMin,deltaMax].
     * @param min value mapped into number 0 of coded scale.
     * @param max value mapped into number divs of coded scale.
     * @throws AxeException in error.
     */
    public void addCoded(int bits, double val, double divs, double min, double max) throws AxeException {
        // bits must be 1..16 and min must be below max. The scale index must fit in bits, because
        // add masks it and a char keeps only 16 bits.
        if (bits > 16 || bits == 0) throw new AxeException("parametro divs invalido!");
        if (min >= max) throw new AxeException("parametro min >= max");
        double desloc = 0 - min;
        val = val < min ? min : val > max ? max : val;
        double delta = max - min;
        double x = delta / divs;
        val = RoboMath.roundToPrecision(val, x);
        val += desloc;
        // Example: min -8, max 8 and divs 16 give a step of 1, so val 3 becomes index 11, and
        // getCoded maps 11 back to 11*1 - 8 = 3.
        char out = (char) Math.round(val / x);
        add(out, bits);
    }

    public void add(char val, int bits) {
        int tam = bits;
        int resto = (int) (size % 16);
        int mask = getMask(bits);
        val &= mask;
        // Example: after 3 bits, a 15-bit value is shifted by 14 and fills bits 28..14, so two of
        // them spill into the lower half.
        int intVal = val << (16 + (16 - tam - resto));// insere os bits de value na craca
        mask <<= (16 + (16 - tam - resto));
        tail |= intVal;
        size += bits;
        tam = (int) (size / 16);// quantos shorts sao
        resto = (int) (size % 16);// quantos bits sobraram pro proximo
        if (tam > bitBuffer.length()) grow();
    }

    public char get(int bits) {
        int pos = (int) (readIndex / 16);
        int resto = (int) (readIndex % 16);
        // The next char is joined below the current one so a value may straddle two chars; past
        // the end it reads as zero. The pending char is read too.
        int ahd = ((pos + 1) > bitBuffer.length()) ? 0 : charAt(pos + 1);
        int zoom = (charAt(pos) << 16) + ahd;
        int mask = getMask(bits);
        mask <<= (16 + (16 - resto - bits));
        int ret = zoom & mask;
        ret = ret >>> (16 + (16 - resto - bits));
        readIndex += bits;
        return (char) ret;
    }

    public void setBuffer(String buf) {
        bitBuffer = new StringBuffer(buf);
        size = bitBuffer.length() * 16;
        readIndex = 0;
        tail = 0;
    }

    public String getBuffer() {
        StringBuffer ret = new StringBuffer(bitBuffer.toString());
        // Always appends one more char, holding the pending bits, which is zero when nothing is
        // pending.
        ret.append((char) (tail >>> 16));
        return ret.toString();
    }

    // The pending char stands right after the completed ones.
    private int charAt(int i) {
        return (i == bitBuffer.length()) ? tail >>> 16 : bitBuffer.charAt(i);
    }

    private int getMask(int bits) {
        // Example: bits 5 gives 31.
        return (int) (Math.pow(2, bits) - 1);
    }

    private void grow() {
        bitBuffer.append((char) (tail >>> 16));
        tail <<= 16;
    }
}
