package selvaRel.data;

/**
 * Historico de 64 resultados num long, o mais recente no bit 0 (como as celulas do AimStatHolder).
 */
public class BitRater {

    private long bits = 0;

    public void set(boolean on) {
        // Shifting first drops the oldest result off bit 63, so only the last 64 calls are kept.
        bits <<= 1;
        if (on) bits |= 0x1;
    }

    /**
     * Quantos bits 1 ha de from ate to, ambos incluidos; bits acima de 63 nao existem.
     */
    public int count(int from, int to) {
        int ret = 0;
        for (int i = from; i <= to && i < 64; i++) {
            ret += (int) ((bits >>> i) & 0x1);
        }
        return ret;
    }

    public boolean isEmpty(int depth) {
        // A depth of 0 or less counts no bits and always reads as empty.
        return count(0, depth - 1) == 0;
    }

    public long get() {
        return bits;
    }

    public void load(long bits) {
        this.bits = bits;
    }
}
