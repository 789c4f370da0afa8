// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only what this project calls.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Always a new ad here; the SDK's getInstance returns one shared instance per ad unit id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    @Override
    void onClosed(MaxAd ad) {
        mListener.onUserRewarded(ad, new MaxReward());
    }
}
