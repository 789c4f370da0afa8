/*
 * Three outcomes of one showAd call: shown, closed or failed.
 */
package com.cybevio.coolcar.mediation;

/**
 * What the app that shows an ad is told of it.
 */
public interface CoolCarAdCallback {
    void onAdShow();

    void onAdClose();

    void onAdError();
}
