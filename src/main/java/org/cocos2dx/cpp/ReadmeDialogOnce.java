/*
 * setCancelable(false) in the constructor means neither the back key nor a touch outside dismisses
 * it.
 */
package org.cocos2dx.cpp;

import android.content.Context;

/**
 * 首次启动的协议对话框：只能点同意或不同意关闭
 */
public class ReadmeDialogOnce extends ReadmeDialog {

	public ReadmeDialogOnce(Context context, int layoutId) {
		super(context, layoutId);
		setCancelable(false);
	}
}
