/*
 * Every test calls start first, which resets AppActivity's static ad state. The other helpers then
 * drive the main looper or read what the game put on screen or into AppActivity's private fields.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the launcher does and waits for the ad layer's work on other threads. */
final class Game {

    static ActivityController<AppActivity> start() {
        // AppActivity's static resume count is reset and its library dropped, so ad setup in a
        // test builds a fresh master.
        AppActivity.iResumeTime = 0;
        AppActivity.lib = null;
        Context app = RuntimeEnvironment.getApplication();
        // Building from the package manager's launch intent gives the activity the same intent a
        // launcher would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(AppActivity.class, launcher).setup();
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppActivity.permissions);
    }

    static void idle() {
        // idle runs only the tasks already due on the main looper; delayed tasks wait until the
        // looper's clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for at most five seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds costs nothing.
        // Sleeping on the real clock gives background threads time to post their results, which
        // the next idle then runs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The placeholder ad under view, or null. */
    static TextView ad(View view) {
        // The search is depth-first and returns the first TextView whose text is exactly 广告.
        if (view instanceof TextView && "广告".contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView ad = ad(group.getChildAt(i));
                if (ad != null) {
                    return ad;
                }
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        // The field is always looked up on AppActivity, whatever the owner's class, so the name
        // must be a field declared there.
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
