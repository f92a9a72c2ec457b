/*
 * Robolectric tests of how AppActivity hands its screen to a UnityPlayer and takes it back, driven
 * only through its static jni and unity entry points. The calls go in the order jniShowUnity,
 * unity_loadFinished, unity_return. Between them the tests follow the player's parent, the cocos
 * view's visibility, the started activities and the static start module.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UnityTest {

    /**
     * One key-down event is reused for onKeyDown: the tests expect false while no player is loaded
     * and true once Unity has loaded.
     */
    private static final KeyEvent KEY = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);

    @Test
    public void unityReplacesTheCocosViewOnceLoadedAndGivesItBackOnReturn() {
        ActivityController<AppActivity> controller = Game.start();
        AppActivity activity = controller.get();
        // jniShowUnity(0), called before any pkids are set, leaves mUnityPlayer null.
        AppActivity.jniShowUnity(0);
        Game.idle();
        assertNull(activity.mUnityPlayer);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, KEY));

        AppActivity.jniSetPkids("3,5");
        AppActivity.jniShowUnity(3);
        Game.idle();

        assertSame(activity.cocosview_parent, activity.mUnityPlayer.getParent());
        assertEquals(TransitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The start module reads one less than the shown argument: jniShowUnity(3) gives 2 here,
        // and jniShowUnity(2) gives 1 in the next test.
        assertEquals(2, AppActivity.unity_getStartModule());
        assertEquals("3,5", AppActivity.unity_getpkids());
        assertTrue(AppActivity.jni_IsUnityVilable());
        // After 300 ms the cocos view is still visible, so hiding it waits for unity_loadFinished,
        // not for a timer.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.cocos_view.getVisibility());

        AppActivity.unity_loadFinished();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, activity.cocos_view.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, KEY));

        AppActivity.unity_return();
        Game.idle();
        assertEquals(View.VISIBLE, activity.cocos_view.getVisibility());
        assertEquals(View.INVISIBLE, activity.mUnityPlayer.getVisibility());
        assertFalse(AppActivity.jni_IsUnityVilable());
        assertEquals(-1, AppActivity.unity_getStartModule());

        controller.pause().resume();
        assertNull(activity.mUnityPlayer.getParent());
    }

    @Test
    public void aPlayerTakenOutOnResumeComesBackWithoutTheTransitAndResetEndsTheWait() {
        ActivityController<AppActivity> controller = Game.start();
        AppActivity activity = controller.get();
        AppActivity.jniShowUnity(1);
        AppActivity.unity_return();
        Game.idle();
        controller.pause().resume();
        // Takes the transit start from the first show off the queue, so the null check below sees
        // only later starts.
        shadowOf(activity).getNextStartedActivity();

        AppActivity.jniShowUnity(2);
        Game.idle();
        assertSame(activity.cocosview_parent, activity.mUnityPlayer.getParent());
        // Unlike the first show, this one starts no TransitActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, AppActivity.unity_getStartModule());

        // resetModule sets the module back to -1, yet the cocos view still turns invisible within
        // 100 ms without unity_loadFinished.
        AppActivity.unity_resetModule();
        assertEquals(-1, AppActivity.unity_getStartModule());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, activity.cocos_view.getVisibility());
    }
}
