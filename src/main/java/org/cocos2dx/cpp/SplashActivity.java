/*
 * The page passes itself and a handler to AppActivity.lib.showSplash. The handler is created on
 * the main thread as the activity is built, so messages sent to it run there.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 开屏广告页：由广告库展示开屏，关闭（消息1）或全部重试失败（消息2）后结束
 */
public class SplashActivity extends Activity {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				AppActivity.lib.closeSplash();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no library there is nothing to show, so the page ends at once.
		if (null != AppActivity.lib)
			AppActivity.lib.showSplash(this, handler);
		else
			finish();
	}
}
