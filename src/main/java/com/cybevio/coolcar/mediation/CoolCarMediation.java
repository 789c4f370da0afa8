/*
 * Singleton enum that writes each paid impression's ad unit id and revenue to the Android log
 * under the tag CoolCarMediation.
 */
package com.cybevio.coolcar.mediation;

import android.util.Log;

import com.applovin.mediation.MaxAd;

/**
 * Reports each paid ad impression.
 */
public enum CoolCarMediation {
    INSTANCE;

    private static final String TAG = "CoolCarMediation";

    public void onAdRevenue(MaxAd maxAd) {
        Log.i(TAG, "ad revenue paid: unit " + maxAd.getAdUnitId() + ", revenue " + maxAd.getRevenue());
    }
}
