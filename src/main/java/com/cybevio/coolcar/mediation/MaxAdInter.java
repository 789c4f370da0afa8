/*
 * Wraps one MAX interstitial unit behind CoolCarAd. The constructor registers this object as the
 * load, display and revenue listener and starts a first load, so an ad can be ready before showAd
 * runs. showAd shows a ready ad, or sets mLoadShow so onAdLoaded shows it when loading ends. It
 * also posts a timeout. Failed loads are retried on mLoadHandler, while mTimeoutHandler carries
 * only the timeout, and both run on the main looper. Paid revenue goes to CoolCarMediation.
 */
package com.cybevio.coolcar.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

/**
 * 插页关闭后再预加载下一条数据
 */
public class MaxAdInter implements MaxAdRevenueListener, MaxAdListener, CoolCarAd {
    private final Handler mLoadHandler;
    private final Handler mTimeoutHandler;
    private final MaxInterstitialAd mInterstitialAd;
    private final Activity mActivity;
    private CoolCarAdCallback mAdListener;

    /**
     * Set by each onAdLoaded and never cleared, so getAdRevenue trusts it only while isReady is
     * true.
     */
    private MaxAd mLoadedMaxAd;
    /**
     * True only while a showAd call is waiting for a load; every terminal path and the timeout
     * clear it.
     */
    private volatile boolean mLoadShow;
    /**
     * Consecutive load failures, reset by a successful load and by a showAd that has to load.
     */
    private int mRetryAttempt;

    public MaxAdInter(Activity activity) {
        mLoadHandler = new Handler(Looper.getMainLooper());
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        mActivity = activity;
        mInterstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", activity);
        mInterstitialAd.setListener(this);
        mInterstitialAd.setRevenueListener(this);
        mInterstitialAd.loadAd();
    }

    public static MaxAdInter create(Activity activity) {
        return new MaxAdInter(activity);
    }

    @Override
    public double getAdRevenue() {
        // Reports revenue only for an ad that can be shown now; otherwise it starts a load as a
        // side effect and returns 0.
        if (mInterstitialAd.isReady() && mLoadedMaxAd != null) {
            return mLoadedMaxAd.getRevenue();
        } else {
            mInterstitialAd.loadAd();
            return 0D;
        }
    }

    @Override
    public void showAd(CoolCarAdCallback listener) {
        // Cancels an earlier call's timeout so it cannot fire onAdError at the new listener.
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mAdListener = listener;
        mLoadShow = false;
        if (mInterstitialAd.isReady()) {
            mInterstitialAd.showAd(mActivity);
        } else {
            // 加载结束后显示广告
            mLoadShow = true;
            // 重置重试次数
            mRetryAttempt = 0;
            // Drops any pending backoff retry because loadAd is called directly here.
            mLoadHandler.removeCallbacksAndMessages(null);
            mInterstitialAd.loadAd();
        }
        // 超时仍未展示则回调失败
        mTimeoutHandler.postDelayed(() -> {
            // The listener is cleared after each terminal callback, so one showAd call gets at
            // most one onAdError or onAdClose. A load that ends later no longer shows the ad.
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
        mRetryAttempt = 0;
        mLoadedMaxAd = maxAd;
        // Cancels a scheduled retry that would otherwise reload over the ad just received.
        mLoadHandler.removeCallbacksAndMessages(null);
        if (mLoadShow) {
            mLoadShow = false;
            mInterstitialAd.showAd(mActivity);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Without a listener there is no pending show, so the timeout is left alone.
        if (mAdListener != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mAdListener.onAdShow();
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        mLoadShow = false;
        // 预加载下一条数据
        mInterstitialAd.loadAd();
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
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // Backoff example: the first failure retries after 2^1 = 2 s and the second after 4 s. The
        // third failure schedules nothing, so later loads come only from showAd, getAdRevenue or a
        // close.
        mRetryAttempt++;
        if (mRetryAttempt < 3) {
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, mRetryAttempt));
            mLoadHandler.postDelayed(mInterstitialAd::loadAd, delayMillis);
        }
        // A caller waiting on this load fails at once, even if a retry was just scheduled.
        if (mLoadShow) {
            mLoadShow = false;
            if (mAdListener != null) {
                mAdListener.onAdError();
                mAdListener = null;
            }
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        mLoadShow = false;
        // 预加载下一条数据
        mInterstitialAd.loadAd();
        // The timeout is still posted, but it will find a null listener.
        if (mAdListener != null) {
            mAdListener.onAdError();
            mAdListener = null;
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        CoolCarMediation.INSTANCE.onAdRevenue(maxAd);
    }

}
