/*
 * The ad layer is driven through AppActivity's static entry points, and results are checked on
 * screen, in AdkeyIds and in the log. Each test starts a fresh game and initialises the library
 * with a banner JSON before any ad call. Failures are forced by blanking or nulling an id in
 * AdkeyIds, and retries are counted from log lines under the fallback tags. Ads show up as a view
 * with the text 广告, which Game.ad finds; some appear only after background work, hence idleUntil.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvevo.master;
import com.belvevo.util.AdkeyIds;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Game.start().get();
        // Granting before setup means setup and later ad calls run at once rather than waiting on
        // the permission request that PermissionTest exercises.
        Game.grantPermissions();
        AppActivity.jniSetJsonStrAndInitAdmaster("{\"bn\":1}", "{}", null);
        Game.idle();
    }

    @After
    public void tearDown() {
        // This closes any banner a test left, since AppActivity.lib and its managers are static
        // and outlive the test.
        AppActivity.removeAd();
        Game.idle();
    }

    private static long logs(String tag, String msg) {
        // Only entries whose message equals msg exactly are counted, so a longer message with the
        // same start is not counted.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(msg)).count();
    }

    @Test
    public void adSetupKeepsTheJsonAndStoresEachIdWithItsWeight() throws Exception {
        assertTrue(AppActivity.lib instanceof master);
        assertEquals("{\"bn\":1}", Game.field(activity, "jsonBanner"));
        // An empty-object interstitial JSON and a null splash JSON are both expected to be kept as
        // an empty string.
        assertEquals("", Game.field(activity, "jsonCp"));
        assertEquals("", Game.field(activity, "jsonKp"));

        assertEquals(Constants.skey_bd_appid, AdkeyIds.bd_appid);
        assertEquals(Constants.skey_gdt_appid, AdkeyIds.gdt_appid);
        assertEquals(Constants.skey_tt_appid, AdkeyIds.tt_appid);
        assertEquals(Constants.skey_gdt_sp, AdkeyIds.gdt_sp_id);
        // Each slot's weights add up to 100: splash gdt 100 and bd 0; banner gdt 1 with native 99
        // and tt 0; interstitial gdt 100 and tt 0.
        assertEquals(100, AdkeyIds.gdt_sp_weight);
        assertEquals(Constants.skey_bd_sp, AdkeyIds.bd_sp_id);
        assertEquals(0, AdkeyIds.bd_sp_weight);
        assertEquals(Constants.skey_gdt_banner, AdkeyIds.gdt_banner_id);
        assertEquals(1, AdkeyIds.gdt_banner_weight);
        assertEquals(Constants.skey_gdt_native, AdkeyIds.gdt_native_id);
        assertEquals(99, AdkeyIds.gdt_native_weight);
        assertEquals(Constants.skey_tt_banner, AdkeyIds.tt_banner_id);
        assertEquals(0, AdkeyIds.tt_banner_weight);
        assertEquals(Constants.skey_gdt_cp, AdkeyIds.gdt_cp_id);
        assertEquals(100, AdkeyIds.gdt_cp_weight);
        assertEquals(Constants.skey_tt_cp, AdkeyIds.tt_cp_id);
        assertEquals(0, AdkeyIds.tt_cp_weight);
    }

    @Test
    public void bannerShowsAnAdAtTheGravityAndRemoveAdClosesIt() throws Exception {
        int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        AppActivity.reloadad(gravity);
        Game.idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner slot is expected to be the last child added to the activity's content frame.
        ViewGroup slot = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(gravity, ((FrameLayout.LayoutParams) slot.getLayoutParams()).gravity);
        // The ad view arrives only after background work, so a single idle is not enough and the
        // test polls.
        Game.idleUntil(() -> Game.ad(slot) != null);
        assertNotNull(Game.ad(slot));

        AppActivity.removeAd();
        Game.idle();
        // removeAd empties the slot but leaves the slot itself in the content frame.
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void bannerWithNoAdFallsBackFourTimesAtMostAndNeverToAZeroWeight() throws Exception {
        // With both gdt ids blank every pick fails. The expected log is five reloadOtherAd
        // entries, one give-up message, and nothing under the bd or tt banner tags.
        AdkeyIds.gdt_banner_id = "";
        AdkeyIds.gdt_native_id = "";

        AppActivity.OpenAd("", "", "");
        Game.idleUntil(() -> logs("-adrun-bn_reloadOtherAd", "连续失败超过四次") > 0);

        assertEquals(5, logs("-adrun-bn_reloadOtherAd", "reloadOtherAd"));
        assertEquals(1, logs("-adrun-bn_reloadOtherAd", "连续失败超过四次"));
        assertTrue(ShadowLog.getLogsForTag("-adrun-bn_bd").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("-adrun-bn_tt").isEmpty());
    }

    @Test
    public void interstitialShowsAsAPopupAndRemoveAdCpClosesIt() {
        AppActivity.showWanpuPopAd(0);
        Game.idle();

        // The interstitial is shown in a dialog, so the ad is looked for in that dialog's decor
        // view.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(Game.ad(popup.getWindow().getDecorView()));

        AppActivity.removeAdCp();
        Game.idle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void interstitialWithNoAdFallsBackFourTimesAtMost() {
        // With the only weighted interstitial id blank, no dialog is created. The five
        // reloadOtherCpAd entries and the give-up message all appear within one idle, unlike the
        // banner, which needs idleUntil.
        AdkeyIds.gdt_cp_id = "";

        AppActivity.showWanpuPopAd(0);
        Game.idle();

        assertEquals(5, logs("-adrun-CP_reloadOther", "reloadOtherCpAd"));
        assertEquals(1, logs("-adrun-CP_reloadOther", "连续失败超过四次"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashActivityShowsTheSplashAndFinishesWhenItIsDismissed() {
        AppActivity.jniShowSplashAd();
        Game.idle();
        // jniShowSplashAd does not draw the splash itself; it starts SplashActivity, which the
        // test then builds from the recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        Game.idle();
        assertNotNull(Game.ad(splash.getWindow().getDecorView()));
        assertFalse(splash.isFinishing());

        // Three seconds on the main looper's clock are enough for the splash to end.
        // SplashActivity's handler then closes the splash and finishes the page, and the ad view
        // is gone.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertNull(Game.ad(splash.getWindow().getDecorView()));
    }

    @Test
    public void splashActivityFinishesWhenEveryRetryFailed() {
        // A null splash id makes every retry fail, and SplashActivity finishes on the failure
        // message without any time being advanced.
        AdkeyIds.gdt_sp_id = null;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Game.idle();

        assertTrue(splash.isFinishing());
        assertEquals(1, logs("-adrun-SpAd_reloadOther", "连续失败超过四次"));
    }
}
