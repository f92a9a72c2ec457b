// Stand-in for the gdt ad SDK's BannerView (the SDK and its ad service are not served by any
// registry). A non-empty position id fills with a placeholder (a blue strip with the word 广告);
// an empty or null one answers onNoAD. Callbacks come on the main looper.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    private final String posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(1, "empty position id"));
                    return;
                }
                TextView ad = new TextView(getContext());
                ad.setText("广告");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.rgb(25, 90, 200));
                removeAllViews();
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, 150));
                listener.onADReceiv();
            }
        });
    }
}
