/*
 * Inflates the headview layout, sets the title, and wires the back button to finish the activity.
 * Only codes 5 and 8 show a function button and attach the listener to it; any other code changes
 * neither button.
 */
package com.quatetix.myview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rdweiba.third.R;

/**
 * 简单标题栏：返回键、标题和一个功能键（5 刷新，8 回复），功能键点击交给listener
 */
public class HeadView {

	private View view;

	public HeadView(final Activity activity, String title, int buttonCode, OnClickListener listener) {
		view = LayoutInflater.from(activity).inflate(R.layout.headview, null);
		((TextView) view.findViewById(R.id.title)).setText(title);
		View back = view.findViewById(R.id.backbutton);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		View button = null;
		switch (buttonCode) {
		case 5:
			button = view.findViewById(R.id.shuaxinbutton);
			break;
		case 8:
			button = view.findViewById(R.id.huifubutton);
			break;
		default:
			break;
		}
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			// A null listener leaves the shown button with no click handler.
			button.setOnClickListener(listener);
		}
	}

	public View getView() {
		return view;
	}
}
