// Stand-in only, not part of the AppLovin MAX SDK: the ads that the stand-in serves, per ad unit id.
package com.applovin.mediation.ads;

import java.util.HashMap;
import java.util.Map;

public final class StandInInventory {
    private static final Map<String, Double> REVENUES = new HashMap<>();
    private static final Map<String, Long> LOAD_MILLIS = new HashMap<>();

    private StandInInventory() {
    }

    /** From now on, a load of this ad unit takes loadMillis and gives an ad of this revenue. */
    public static void stock(String adUnitId, double revenue, long loadMillis) {
        REVENUES.put(adUnitId, revenue);
        LOAD_MILLIS.put(adUnitId, loadMillis);
    }

    /** From now on, every load fails. */
    public static void clear() {
        REVENUES.clear();
        LOAD_MILLIS.clear();
    }

    static Double revenue(String adUnitId) {
        return REVENUES.get(adUnitId);
    }

    static long loadMillis(String adUnitId) {
        return LOAD_MILLIS.get(adUnitId);
    }
}
