/*
 * Wraps one MAX rewarded unit behind CoolCarAd, and its flow matches the interstitial wrapper. The
 * constructor starts a load so an ad can be ready early. showAd either shows at once or marks
 * mLoadShow for onAdLoaded, and it arms an 8015 ms timeout. SDK callbacks report show, close or
 * error to the caller's callback and then drop it. Load failures are retried on a separate
 * main-looper handler with doubling delays. Revenue events are forwarded to CoolCarMediation, and
 * reward events are not acted on.
 */
package com.cybevio.coolcar.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

/**
 * MAX reward ads
 */
public class MaxAdReward implements MaxAdRevenueListener, MaxRewardedAdListener,
        CoolCarAd {
    private final Handler mLoadHandler;
    private final Handler mTimeoutHandler;
    private final MaxRewardedAd mRewardAd;
    private final Activity mActivity;
    private CoolCarAdCallback mAdListener;

    /**
     * The last loaded ad, read for its revenue only while mRewardAd reports ready.
     */
    private MaxAd mCachedMaxAd;
    /**
     * Marks a showAd that is waiting for a load. Clearing it on every terminal path stops a late
     * load from showing an ad to nobody.
     */
    private volatile boolean mLoadShow;
    private int mRetryCount;

    public MaxAdReward(Activity activity) {
        mLoadHandler = new Handler(Looper.getMainLooper());
        mTimeoutHandler = new Handler(Looper.getMainLooper());

        mActivity = activity;
        mRewardAd = MaxRewardedAd.getInstance("YOUR_MAX_REWARDED_AD_UNIT_ID", activity);
        mRewardAd.setListener(this);
        mRewardAd.setRevenueListener(this);
        mRewardAd.loadAd();
    }

    public static MaxAdReward create(Activity activity) {
        return new MaxAdReward(activity);
    }

    @Override
    public double getAdRevenue() {
        // Returns 0 and triggers a load when nothing is showable, so asking for revenue also
        // refills the cache.
        if (mRewardAd.isReady() && mCachedMaxAd != null) {
            return mCachedMaxAd.getRevenue();
        } else {
            mRewardAd.loadAd();
            return 0;
        }
    }

    @Override
    public void showAd(CoolCarAdCallback listener) {
        // Replacing the listener means an earlier unfinished call gets no callback.
        mAdListener = listener;
        mLoadShow = false;
        // Removes the previous call's timeout before a new one is posted below.
        mTimeoutHandler.removeCallbacksAndMessages(null);
        if (mRewardAd.isReady()) {
            mRewardAd.showAd(mActivity);
        } else {
            // A fresh load replaces any scheduled retry, and the count restarts so this load gets
            // the full two retries.
            mLoadHandler.removeCallbacksAndMessages(null);
            // clear the retry count
            mRetryCount = 0;
            mLoadShow = true;
            mRewardAd.loadAd();
        }
        // Report an error if the ad has not been shown before the timeout
        mTimeoutHandler.postDelayed(() -> {
            // If onAdDisplayed has not cancelled this within 8015 ms, the caller gets onAdError
            // once, later display or hide events find no listener, and a late load does not show.
            mLoadShow = false;
            if (mAdListener != null) {
                mAdListener.onAdError();
                mAdListener = null;
            }
        }, 8015L);
    }

    @Override
    public String getAdSource() {
        return "MAX";
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // 移除待执行的重试加载
        mLoadHandler.removeCallbacksAndMessages(null);
        // clear the retry count
        mRetryCount = 0;
        mCachedMaxAd = maxAd;
        // Shows only for a caller still waiting. A timed-out call has already cleared the flag, so
        // the ad stays cached.
        if (mLoadShow) {
            mRewardAd.showAd(mActivity);
            mLoadShow = false;
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Reaching onAdShow cancels the timeout, so a long display is not reported as an error.
        if (mAdListener != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mAdListener.onAdShow();
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        mLoadShow = false;
        // 预加载下一条数据
        mRewardAd.loadAd();
        if (mAdListener != null) {
            mAdListener.onAdClose();
            mAdListener = null;
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        // 点击事件可以不理
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // With a limit of 3, the retries wait 2 s, then 4 s. After the third consecutive failure
        // no retry is scheduled.
        mRetryCount++;
        if (mRetryCount < 3) {
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, mRetryCount));
            mLoadHandler.postDelayed(mRewardAd::loadAd, delayMillis);
        }
        // Only a caller waiting on this load gets onAdError. A failed background preload stays
        // silent.
        if (mLoadShow) {
            mLoadShow = false;
            if (mAdListener != null) {
                mAdListener.onAdError();
                mAdListener = null;
            }
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        mLoadShow = false;
        // 预加载下一条数据
        mRewardAd.loadAd();
        if (mAdListener != null) {
            mAdListener.onAdError();
            mAdListener = null;
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        CoolCarMediation.INSTANCE.onAdRevenue(maxAd);
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
    }
}
