// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): only what this project calls.
// What the interstitial and the rewarded ad share: loads from StandInInventory, shows as a Dialog.
// Every callback is posted to the main looper, after the call that caused it has returned.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * A load makes its ad ready only after the unit's loadMillis, and showAd takes that ad, so each
 * display needs a fresh load; tapping the dialog dismisses it, which runs onClosed and then
 * onAdHidden, and the revenue listener, if set, hears of each show right after onAdDisplayed.
 */
abstract class FullscreenAd<L extends MaxAdListener> {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    L mListener;
    private MaxAdRevenueListener mRevenueListener;
    private MaxAd mReadyAd;

    FullscreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setListener(L listener) {
        mListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public void loadAd() {
        StandInInventory.Unit unit = StandInInventory.unit(mAdUnitId);
        if (unit == null) {
            mHandler.post(() -> mListener.onAdLoadFailed(mAdUnitId, new MaxError()));
            return;
        }
        MaxAd ad = new MaxAd() {
            @Override
            public double getRevenue() {
                return unit.revenue;
            }

            @Override
            public String getAdUnitId() {
                return mAdUnitId;
            }
        };
        mHandler.postDelayed(() -> {
            mReadyAd = ad;
            mListener.onAdLoaded(ad);
        }, unit.loadMillis);
    }

    public boolean isReady() {
        return mReadyAd != null;
    }

    public void showAd(Activity activity) {
        MaxAd ad = mReadyAd;
        if (ad == null || activity.isFinishing()) {
            mHandler.post(() -> mListener.onAdDisplayFailed(ad, new MaxError()));
            return;
        }
        mReadyAd = null;
        mHandler.post(() -> {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            TextView view = new TextView(activity);
            view.setText(mAdUnitId);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0, 90, 160));
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> {
                onClosed(ad);
                mListener.onAdHidden(ad);
            });
            dialog.show();
            mListener.onAdDisplayed(ad);
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /** Runs when the user closes the ad, before onAdHidden. */
    void onClosed(MaxAd ad) {
    }
}
