/*
 * Revenue, source name and a show call that reports through CoolCarAdCallback.
 */
package com.cybevio.coolcar.mediation;

/**
 * An ad that the app can show, whatever network serves it.
 */
public interface CoolCarAd {
    double getAdRevenue();

    void showAd(CoolCarAdCallback listener);

    String getAdSource();
}
