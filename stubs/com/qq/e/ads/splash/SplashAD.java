// Stand-in for the gdt ad SDK's SplashAD (the SDK and its ad service are not served by any
// registry). A non-empty position id fills the container with a placeholder, a purple screen with
// the word 广告, ticks a three-second countdown and is dismissed; an empty or null one answers
// onNoAD. Callbacks come on the main looper.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long COUNTDOWN_MS = 3000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(1, "empty position id"));
                    return;
                }
                TextView ad = new TextView(activity);
                ad.setText("广告");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(110, 40, 160));
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                tick(COUNTDOWN_MS);
            }
        });
    }

    private void tick(final long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(millisUntilFinished);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(millisUntilFinished - 1000);
            }
        }, 1000);
    }
}
