/*
 * A caller-chosen layout is shown in the fixed MyDialog style, with its yes and no buttons routed
 * to listener fields. Those fields are read at click time, so listeners may be set before or after
 * show.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cdbabyjoy.phone.R;

/**
 * 说明对话框：显示给定的布局，其中 yes 按钮（及 no 按钮，若有）的点击交给调用方
 */
public class ReadmeDialog extends Dialog {

	private int layoutId;
	private onYesOnclickListener yesOnclickListener;
	private onNoOnclickListener noOnclickListener;

	public ReadmeDialog(Context context, int layoutId) {
		super(context, R.style.MyDialog);
		this.layoutId = layoutId;
	}

	public void setYesOnclickListener(onYesOnclickListener listener) {
		yesOnclickListener = listener;
	}

	public void setNoOnclickListener(onNoOnclickListener listener) {
		noOnclickListener = listener;
	}

	// 布局在创建时才设置，调用方可先 requestWindowFeature 再 show
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		// The layout must contain R.id.yes; without it findViewById returns null and onCreate
		// throws.
		findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesOnclickListener != null)
					yesOnclickListener.onYesOnclick();
			}
		});
		// The no button is optional, so a single-button layout works; its click is wired only when
		// the view exists.
		View no = findViewById(R.id.no);
		if (no != null) {
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (noOnclickListener != null)
						noOnclickListener.onNoClick();
				}
			});
		}
	}

	public interface onYesOnclickListener {
		void onYesOnclick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}
}
