package selvaRel.data;

import java.util.HashMap;

/**
 * Os BotData de todos os robos, estaticos: o Robocode mantem os campos estaticos de round a round.
 */
public class StaticDataCenter {

    /**
     * Keyed by robot name. Entries are never removed, so a BotData lasts the whole battle.
     */
    private static HashMap data = new HashMap();

    /**
     * Chamado uma vez por robo por round: comeca o round dele.
     */
    public static BotData logIn(String name) {
        // get creates the entry on first use, so logIn never returns null.
        BotData bd = get(name);
        bd.newRound();
        return bd;
    }

    public static BotData get(String name) {
        BotData bd = (BotData) data.get(name);
        if (bd == null) {
            bd = new BotData(name);
            data.put(name, bd);
        }
        return bd;
    }
}
