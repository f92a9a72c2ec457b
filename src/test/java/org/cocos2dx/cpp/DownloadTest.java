/*
 * downloadAPK's three paths are checked: a new download queued with the download manager, a repeat
 * call while it runs, and a file that already exists. Robolectric's ShadowDownloadManager records
 * the queued requests. Completion is simulated by setting a request's status and broadcasting
 * ACTION_DOWNLOAD_COMPLETE. The game then either starts the installer or shows a failure toast and
 * accepts a new request.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.LegacyStorageRequest.class)
public class DownloadTest {

    /**
     * The app targets SDK 28, so it keeps legacy external storage, where a download may go into
     * any public directory; Robolectric's request allows the standard ones alone.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Creating the directory first lets a destination be recorded for any public directory
            // name, including the one the game passes.
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            // Returning the real request keeps the chained calls on DownloadManager.Request
            // working.
            return request;
        }
    }

    /**
     * This is the MIME type every installer intent is expected to carry.
     */
    private static final String APK = "application/vnd.android.package-archive";

    private AppActivity activity;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        activity = Game.start().get();
        downloads = shadowOf(activity.getSystemService(DownloadManager.class));
    }

    private static void downloadGame() {
        AppActivity.downloadAPK("com.example.game", "小游戏", "http://example.com/game.apk");
        Game.idle();
    }

    /** Ends the first download with the status, as the download manager reports it. */
    private void complete(int status) {
        // Id 0 is the id that getRequest(0) looks up, so the broadcast refers to the same download
        // whose status was just set.
        shadowOf(downloads.getRequest(0)).setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Game.idle();
    }

    @Test
    public void aSecondRequestWhileDownloadingToastsAndACompletedDownloadOpensTheInstaller() {
        downloadGame();
        assertEquals("小游戏开始下载...", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("http://example.com/game.apk"), shadowOf(downloads.getRequest(0)).getUri());

        // A second call for the same package while it downloads only shows a toast; no second
        // request is queued.
        downloadGame();
        assertEquals("小游戏正在下载中...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());

        complete(DownloadManager.STATUS_SUCCESSFUL);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(APK, installer.getType());
    }

    @Test
    public void aFailedDownloadToastsTheAppsNameAndMayBeAskedAgain() {
        downloadGame();
        complete(DownloadManager.STATUS_FAILED);
        assertEquals("小游戏下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download starts no installer, and the next call queues a new request instead of
        // showing the in-progress toast.
        assertNull(shadowOf(activity).getNextStartedActivity());

        downloadGame();
        assertEquals("小游戏开始下载...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void anExistingFileGoesStraightToTheInstaller() throws Exception {
        // The apk named after the package is placed where the game looks, so downloadAPK goes
        // straight to the installer and queues nothing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
        File apk = new File(dir, "com.example.game.apk");
        dir.mkdirs();
        apk.createNewFile();

        downloadGame();

        assertEquals(0, downloads.getRequestCount());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals(APK, installer.getType());
    }
}
