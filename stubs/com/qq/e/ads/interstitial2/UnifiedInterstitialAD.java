// Stand-in for the gdt ad SDK's UnifiedInterstitialAD (the SDK and its ad service are not served
// by any registry). A non-empty position id fills; an empty or null one answers onNoAD. A filled
// ad shows as a popup, an orange box with the word 广告, until the user or close() closes it.
// Callbacks come on the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private Dialog popup;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(1, "empty position id"));
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void showAsPopupWindow() {
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(230, 120, 20));
        popup = new Dialog(activity);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(ad, new ViewGroup.LayoutParams(600, 400));
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onADClosed();
            }
        });
        popup.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
