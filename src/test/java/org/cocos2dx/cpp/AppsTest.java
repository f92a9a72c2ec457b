/*
 * AppActivity's static helpers that reach outside the game are checked here. Each opening call is
 * verified by the intent it starts, read back one at a time from Robolectric's record. Each query
 * is checked by its return value against the package manager, connectivity service and assets that
 * Robolectric supplies. No ad setup happens here, only the launch done by Game.start.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.cdbabyjoy.phone.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    private static final String PACKAGE = "com.cdbabyjoy.phone";

    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Game.start().get();
    }

    private Intent started() {
        // Each call removes one intent from the record, so the assertions must follow the order in
        // which the calls started activities.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pagesAndAppsOpenWithTheGivenValues() {
        AppActivity.openUrl("http://example.com/page");
        assertEquals(Uri.parse("http://example.com/page"), started().getData());
        // OpenAppDownPage builds a market details URI from the package name; the second form also
        // pins the intent to the given store package.
        AppActivity.OpenAppDownPage("com.example.game");
        assertEquals(Uri.parse("market://details?id=com.example.game"), started().getData());
        AppActivity.OpenAppDownPage2("com.example.game", "com.example.market");
        Intent market = started();
        assertEquals(Uri.parse("market://details?id=com.example.game"), market.getData());
        assertEquals("com.example.market", market.getPackage());

        // The pay page is an explicit component in another package. It carries this game's package
        // as fatherApk, with the price and goods name as extras.
        AppActivity.openPayPage(6.0, "金币");
        Intent pay = started();
        assertEquals(new ComponentName("com.cdbabyjoy.school", "com.cdbabyjoy.school.MainActivity"), pay.getComponent());
        assertEquals(PACKAGE, pay.getStringExtra("fatherApk"));
        assertEquals(6.0, pay.getDoubleExtra("price", 0), 0);
        assertEquals("金币", pay.getStringExtra("goodsName"));

        // The installer intent uses a file URI with the apk MIME type.
        AppActivity.installApk("/sdcard/game.apk");
        Intent install = started();
        assertEquals(Uri.fromFile(new File("/sdcard/game.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // StartNewGame relaunches AppActivity itself; once an activity built from that intent is
        // set up, CheckNewGame reports 1.
        AppActivity.StartNewGame(PACKAGE);
        Intent newGame = started();
        assertEquals(AppActivity.class.getName(), newGame.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, newGame).setup();
        assertEquals(1, AppActivity.CheckNewGame(""));
    }

    @Test
    public void queriesAnswerFromThePackageManagerAndTheNetwork() {
        // The test package reports version code 1. An unknown package gives -1 from
        // getVersionCodeFromPackage and 0 from isAppExist.
        assertEquals(1, AppActivity.getVersionCode());
        assertEquals(1, AppActivity.getVersionCodeFromPackage(PACKAGE));
        assertEquals(-1, AppActivity.getVersionCodeFromPackage("com.example.missing"));
        assertEquals(1, AppActivity.isAppExist(PACKAGE));
        assertEquals(0, AppActivity.isAppExist("com.example.missing"));
        assertEquals(activity.getString(R.string.app_name), AppActivity.getAppName(activity));
        assertSame(activity, AppActivity.GetContext1());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // A connected mobile network counts as available but not as Wi-Fi; switching the active
        // network to TYPE_WIFI makes IsWifi true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AppActivity.IsNetworkAvailable());
        assertFalse(AppActivity.IsWifi());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AppActivity.IsWifi());
    }

    @Test
    public void assetsAreListedAndCopied() throws Exception {
        // Names are expected to be separated by bars, with a bar after channel.xml. Prepending one
        // bar lets the search match even when channel.xml comes first.
        assertTrue(("|" + AppActivity.GetAssetsFiles()).contains("|channel.xml|"));

        File copy = new File(activity.getCacheDir(), "channel.xml");
        // The copy goes to the cache directory and must match the asset byte for byte.
        AppActivity.resaveAssetFile("channel.xml", copy.getPath());

        try (InputStream asset = activity.getAssets().open("channel.xml")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void wexinGameLaunchesTheMiniProgramThroughTheOpenSdk() {
        // Only the SDK's log lines are checked: its creation line names the app id passed first,
        // and the request is then sent and refused.
        AppActivity.OpenWexinGame("wx0123456789", "gh_0123456789");
        Game.idle();

        // WeChat is not installed here, so the SDK refuses the request it was handed
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("createWXAPI, appId = wx0123456789")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
    }
}
