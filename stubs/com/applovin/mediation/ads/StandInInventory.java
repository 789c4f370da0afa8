// Stand-in only, not part of the AppLovin MAX SDK: the ads that the stand-in serves, per ad unit id.
package com.applovin.mediation.ads;

import java.util.HashMap;
import java.util.Map;

public final class StandInInventory {
    private static final Map<String, Unit> UNITS = new HashMap<>();

    private StandInInventory() {
    }

    /** From now on, a load of this ad unit takes loadMillis and gives an ad of this revenue. */
    public static void stock(String adUnitId, double revenue, long loadMillis) {
        UNITS.put(adUnitId, new Unit(revenue, loadMillis));
    }

    /** From now on, every load fails. */
    public static void clear() {
        UNITS.clear();
    }

    static Unit unit(String adUnitId) {
        return UNITS.get(adUnitId);
    }

    static final class Unit {
        final double revenue;
        final long loadMillis;

        Unit(double revenue, long loadMillis) {
            this.revenue = revenue;
            this.loadMillis = loadMillis;
        }
    }
}
