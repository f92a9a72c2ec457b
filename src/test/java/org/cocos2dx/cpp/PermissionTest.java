/*
 * AppActivity defers work until its runtime permissions are granted, and what a refusal leads to
 * depends on the authority set through jniEnableNetCheck. A call that needs permissions asks once
 * and waits; the result is fed in by calling onRequestPermissionsResult directly, after which the
 * waiting action runs. With authority 1 a refusal leads to the app's settings page, through a
 * MyDialog on later calls; with 0 it only waits. The last test maps each mode, the install age and
 * the local hour to the authority.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;

import com.cdbabyjoy.phone.R;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final int REQUEST = 321;
    /**
     * Activity.requestPermissions shows its prompt by starting an activity with this action, so
     * the prompt appears in the started-activity record.
     */
    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * There is one result per permission, 0 being PERMISSION_GRANTED and -1 PERMISSION_DENIED.
     */
    private static final int[] GRANTED = {0, 0, 0, 0};
    private static final int[] DENIED = {-1, -1, -1, -1};

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        controller = Game.start();
        activity = controller.get();
    }

    private void assertSettingsPageStarted() {
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.cdbabyjoy.phone"), settings.getData());
    }

    @Test
    public void firstCallAsksAndAGrantRerunsTheWaitingAction() {
        AppActivity.jniShowSplashAd();
        Game.idle();

        assertArrayEquals(AppActivity.permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The splash is held back: the only started activity is the prompt, and
        // jni_isAuthorRequesting reports 1 while the answer is pending.
        assertEquals(1, AppActivity.jni_isAuthorRequesting());
        assertEquals(PERMISSION_PROMPT, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The privacy policy dialog can be opened and accepted while the request is pending.
        AppActivity.jniOpenPrivaPolicy();
        Game.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        Game.grantPermissions();
        // After the grant the flag drops to 0, the deferred splash starts, and the accepted policy
        // dialog is no longer showing.
        activity.onRequestPermissionsResult(REQUEST, AppActivity.permissions, GRANTED);
        Game.idle();

        assertEquals(0, AppActivity.jni_isAuthorRequesting());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withAuthorityARefusalLeadsToTheSettingsPageThroughMyDialog() {
        AppActivity.jniEnableNetCheck(1);
        AppActivity.jniShowSplashAd();
        Game.idle();
        // With authority 1 the refusal itself opens the app's settings page.
        activity.onRequestPermissionsResult(REQUEST, AppActivity.permissions, DENIED);
        assertSettingsPageStarted();

        AppActivity.jniShowSplashAd();
        Game.idle();

        // A later call shows a MyDialog instead of asking again; its yes button closes it and
        // opens the settings page.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof MyDialog);
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.yes).performClick();
        assertFalse(prompt.isShowing());
        assertSettingsPageStarted();
    }

    @Test
    public void withoutAuthorityARefusalOnlyWaits() {
        AppActivity.jniEnableNetCheck(0);
        AppActivity.jniShowSplashAd();
        Game.idle();
        activity.onRequestPermissionsResult(REQUEST, AppActivity.permissions, DENIED);
        AppActivity.jniShowSplashAd();
        Game.idle();

        // With authority 0 the second call neither asks again nor shows a dialog, so the record
        // holds only the first prompt.
        assertEquals(PERMISSION_PROMPT, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBannerWaitingForPermissionShowsOnResumeOnceGranted() throws Exception {
        AppActivity.jniSetJsonStrAndInitAdmaster("", "", "");
        AppActivity.jniEnableNetCheck(1);
        AppActivity.iResumeTime = 2;
        AppActivity.OpenAd("", "", "");
        Game.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner call needs permissions, so no slot is added to the content frame yet and a
        // dialog is shown instead.
        assertEquals(1, content.getChildCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Game.grantPermissions();
        // Granting alone changes nothing; the next pause and resume closes the dialog and adds the
        // banner slot as the second child.
        controller.pause().resume();
        Game.idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, content.getChildCount());
        Game.idleUntil(() -> Game.ad(content.getChildAt(1)) != null);
        assertNotNull(Game.ad(content.getChildAt(1)));
        AppActivity.removeAd();
        Game.idle();
    }

    private int authority(int mode) throws Exception {
        AppActivity.jniEnableNetCheck(mode);
        // m_authority is private, so it is read by reflection right after the mode is set.
        return (Integer) Game.field(activity, "m_authority");
    }

    /** Mode 3 at a local hour: the time zone is moved so that the real clock reads that hour. */
    private int authorityAtHour(int hour) throws Exception {
        TimeZone saved = TimeZone.getDefault();
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // This is the offset from UTC, in minutes, that makes the current time read the wanted
        // hour, kept within -720..719 so it is a valid zone offset. At 03:30 UTC and hour 20 it is
        // floorMod(1200 - 210 + 720, 1440) - 720 = -450, so UTC-07:30 reads 20:00.
        int minutes = Math.floorMod(hour * 60 - (utc.getHour() * 60 + utc.getMinute()) + 720, 1440) - 720;
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
            return authority(3);
        } finally {
            // The default zone is restored even if the call throws, since it is shared by every
            // later test in the JVM.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void authorityFollowsTheModeTheInstallDayAndTheHour() throws Exception {
        // Modes 0 and 1 set the authority directly.
        assertEquals(1, authority(1));
        assertEquals(0, authority(0));

        // DateUtils reads Robolectric's clock
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // In mode 2 the install age decides: an install made now gives 0, one made three days
        // earlier gives 1.
        info.firstInstallTime = ShadowSystem.currentTimeMillis();
        assertEquals(0, authority(2));
        info.firstInstallTime -= 3 * 86400000L;
        assertEquals(1, authority(2));

        // Resetting to 0 first means the 1 seen at hour 20 cannot be left over from mode 2's last
        // result.
        authority(0);
        // In mode 3 the local hour decides: noon gives 0 and 20:00 gives 1.
        assertEquals(0, authorityAtHour(12));
        assertEquals(1, authorityAtHour(20));
    }
}
