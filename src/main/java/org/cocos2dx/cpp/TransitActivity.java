/*
 * The page finishes inside onCreate before any view is set, so it never draws anything.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * 过渡页：打开后立即结束，让游戏页经过一次 pause/resume
 */
public class TransitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
