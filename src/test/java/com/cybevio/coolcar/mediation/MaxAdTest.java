/*
 * Runs each test once for the interstitial factory and once for the rewarded factory under
 * Robolectric. StandInInventory decides, per ad unit id, whether a MAX load succeeds, with what
 * revenue and after how many milliseconds. The ads post every callback to the main looper, so
 * tests move time forward by idling that looper. Callbacks are recorded in order in told, so each
 * assertion checks both which events came and in what sequence.
 */
package com.cybevio.coolcar.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.ads.StandInInventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameter;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** Both ads, as an app uses them, on the MAX SDK stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MaxAdTest {
    /**
     * Each factory must load the id paired with it, since tests stock only adUnitId.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> ads() {
        return Arrays.asList(
                new Object[]{"YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", (Function<Activity, CoolCarAd>) MaxAdInter::create},
                new Object[]{"YOUR_MAX_REWARDED_AD_UNIT_ID", (Function<Activity, CoolCarAd>) MaxAdReward::create});
    }

    @Parameter(0)
    public String adUnitId;
    @Parameter(1)
    public Function<Activity, CoolCarAd> factory;

    private final List<String> told = new ArrayList<>();
    private final CoolCarAdCallback callback = new CoolCarAdCallback() {
        @Override
        public void onAdShow() {
            told.add("show");
        }

        @Override
        public void onAdClose() {
            told.add("close");
        }

        @Override
        public void onAdError() {
            told.add("error");
        }
    };
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Activity activity;

    @Before
    public void setUp() {
        StandInInventory.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Stocks a 100 ms load and idles 100 ms, so the first load has finished by the time the test
     * acts.
     */
    private CoolCarAd readyAd(double revenue) {
        StandInInventory.stock(adUnitId, revenue, 100);
        CoolCarAd ad = factory.apply(activity);
        idle(100);
        return ad;
    }

    private void idle(long millis) {
        looper.idleFor(Duration.ofMillis(millis));
    }

    /**
     * Robolectric gives a zero time when nothing is queued, and that case is returned as -1.
     */
    private long nextTaskIn() {
        Duration next = looper.getNextScheduledTaskTime();
        return next.isZero() ? -1 : next.toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void showsReadyAdThenClosesAndLoadsTheNext() {
        CoolCarAd ad = readyAd(0.5);
        ad.showAd(callback);
        looper.idle();
        assertEquals(List.of("show"), told);
        ShadowDialog.getLatestDialog().dismiss();
        looper.idle();
        assertEquals(List.of("show", "close"), told);
        // There is no restock, so 0.5 here can only come from a new load, because showing consumed
        // the ready ad.
        idle(100);
        assertEquals(0.5, ad.getAdRevenue(), 0);
    }

    @Test
    public void loadsThenShowsWhenNoneIsReady() {
        StandInInventory.stock(adUnitId, 0.5, 1000);
        factory.apply(activity).showAd(callback);
        // Loading takes 1000 ms: nothing has happened at 999 ms, and the show comes at exactly
        // 1000.
        idle(999);
        assertEquals(List.of(), told);
        idle(1);
        assertEquals(List.of("show"), told);
    }

    @Test
    public void revenueOfTheReadyAdElseZeroAndALoad() {
        CoolCarAd ad = factory.apply(activity);
        looper.idle();
        StandInInventory.stock(adUnitId, 0.25, 100);
        assertEquals(0, ad.getAdRevenue(), 0);
        // 100 ms is too short for the 2000 ms retry, so 0.25 shows that getAdRevenue itself
        // started a load when it returned 0.
        idle(100);
        assertEquals(0.25, ad.getAdRevenue(), 0);
    }

    @Test
    public void paidImpressionIsLoggedWithItsRevenue() {
        readyAd(0.75).showAd(callback);
        looper.idle();
        // Expects the revenue listener to reach CoolCarMediation.onAdRevenue.
        String message = ShadowLog.getLogsForTag("CoolCarMediation").get(0).msg;
        assertTrue(message, message.contains(adUnitId) && message.contains("0.75"));
    }

    @Test
    public void loadFailureFailsAWaitingShowAtOnce() {
        CoolCarAd ad = factory.apply(activity);
        // The first load has already failed, so showAd must fail now rather than wait for the
        // retry.
        looper.idle();
        ad.showAd(callback);
        looper.idle();
        assertEquals(List.of("error"), told);
    }

    @Test
    public void noDisplayWithinTimeoutGivesOneErrorAndNoLaterShow() {
        StandInInventory.stock(adUnitId, 0.5, 9000);
        factory.apply(activity).showAd(callback);
        // The load needs 9000 ms, but the error is due exactly 8015 ms after showAd.
        idle(8014);
        assertEquals(List.of(), told);
        idle(1);
        assertEquals(List.of("error"), told);
        idle(10000);
        assertEquals(List.of("error"), told);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedDisplayGivesErrorAndANewLoad() {
        CoolCarAd ad = readyAd(0.5);
        StandInInventory.stock(adUnitId, 0.75, 100);
        // A finishing activity makes MAX showAd fail; the 0.75 restock tells the new load apart
        // from the unshown 0.5 ad.
        activity.finish();
        ad.showAd(callback);
        idle(100);
        assertEquals(List.of("error"), told);
        assertEquals(0.75, ad.getAdRevenue(), 0);
    }

    @Test
    public void retriesAfterTwoAndFourSecondsThenStopsUntilShowAd() {
        CoolCarAd ad = factory.apply(activity);
        looper.idle();
        // Retries come 2000 ms and then 4000 ms after failures, then stop; showAd restarts them at
        // 2000.
        assertEquals(2000, nextTaskIn());
        idle(2000);
        assertEquals(4000, nextTaskIn());
        idle(4000);
        assertEquals(-1, nextTaskIn());
        ad.showAd(callback);
        looper.idle();
        assertEquals(2000, nextTaskIn());
    }
}
