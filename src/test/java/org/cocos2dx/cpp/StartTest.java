/*
 * Robolectric tests of AppActivity's start-up. Each test builds a fresh activity through
 * Game.start() and reads back the window, the analytics setup and the dialogs it shows. The
 * agreement prompt runs on the main looper's clock, so the tests move that clock by hand and check
 * ShadowDialog.getLatestDialog() before and after each step. The answer to the prompt is kept in a
 * static tag and in a SharedPreferences file, and it carries into a later start.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import com.cdbabyjoy.phone.R;
import com.umeng.analytics.AnalyticsConfig;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheGameFullscreenWithAnalyticsAndAsksForAgreementAfterTwoSeconds() {
        AppActivity activity = Game.start().get();

        assertSame(activity.cocosview_parent, activity.cocos_view.getParent());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals("ch_HuaWei", AnalyticsConfig.getChannel(activity));
        assertEquals(Constants.skey_umeng_appid, AnalyticsConfig.getAppkey(activity));
        assertEquals(0, AppActivity.jni_GetReadmeTag());
        assertEquals(0, AppActivity.CheckNewGame(""));

        // Idling 1900 ms and then 100 ms more pins the prompt's delay between those two marks:
        // nothing is shown at 1.9 s, and the dialog is up at 2 s.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // instanceof is enough here, while the privacy test checks the exact class.
        assertTrue(agreement instanceof ReadmeDialogOnce);
        assertTrue(agreement.isShowing());
    }

    @Test
    public void agreeingStoresTheTagSoTheNextStartDoesNotAsk() {
        Game.start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog agreement = ShadowDialog.getLatestDialog();

        agreement.findViewById(R.id.yes).performClick();

        assertFalse(agreement.isShowing());
        assertEquals(1, AppActivity.jni_GetReadmeTag());
        AppActivity next = Game.start().get();
        assertEquals(1, next.getSharedPreferences("readme", 8).getInt("ttt", 0));
        assertEquals(1, AppActivity.jni_GetReadmeTag());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The latest dialog is still the one agreed to, so the second start posted no new prompt
        // within its two seconds.
        assertSame(agreement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyPolicyShowsAndOkClosesIt() {
        Game.start();

        AppActivity.jniOpenPrivaPolicy();
        Game.idle();

        Dialog policy = ShadowDialog.getLatestDialog();
        // The exact class is checked, so a ReadmeDialogOnce would fail this.
        assertEquals(ReadmeDialog.class, policy.getClass());
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.yes).performClick();
        assertFalse(policy.isShowing());
    }
}
