/*
 * Title, message, button texts and two click listeners are kept in fields and bound to the
 * mydialog layout. Clicks are wired once in onCreate, and the texts are copied into the views in
 * onStart, so each setter takes effect the next time the dialog is shown rather than immediately.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cdbabyjoy.phone.R;

/**
 * 提示对话框：标题、内容和两个按钮，文字与点击回调由调用方设置
 */
public class MyDialog extends Dialog {

	private String titleStr;
	private String messageStr;
	private String yesStr;
	private String noStr;
	private onYesOnclickListener yesOnclickListener;
	private onNoOnclickListener noOnclickListener;

	/**
	 * The caller picks the theme, unlike ReadmeDialog, which always uses R.style.MyDialog.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * This overloads Dialog.setTitle with a String parameter, so a String argument lands here and
	 * fills the layout's title view rather than the window title.
	 */
	public void setTitle(String title) {
		titleStr = title;
	}

	public void setMessage(String message) {
		messageStr = message;
	}

	public void setYesOnclickListener(String str, onYesOnclickListener listener) {
		yesStr = str;
		yesOnclickListener = listener;
	}

	public void setNoOnclickListener(String str, onNoOnclickListener listener) {
		noStr = str;
		noOnclickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		// Touches outside are ignored, but cancelable is not changed here, so the back key can
		// still cancel the dialog.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the click does nothing and the dialog stays open, since nothing
				// here dismisses it.
				if (yesOnclickListener != null)
					yesOnclickListener.onYesOnclick();
			}
		});
		findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noOnclickListener != null)
					noOnclickListener.onNoClick();
			}
		});
	}

	// 每次显示时刷新文字，调用方可在两次显示之间修改
	@Override
	protected void onStart() {
		super.onStart();
		((TextView) findViewById(R.id.title)).setText(titleStr);
		((TextView) findViewById(R.id.message)).setText(messageStr);
		((Button) findViewById(R.id.yes)).setText(yesStr);
		((Button) findViewById(R.id.no)).setText(noStr);
	}

	public interface onYesOnclickListener {
		void onYesOnclick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}
}
