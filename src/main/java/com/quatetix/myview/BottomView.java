/*
 * Builds a horizontal bar of equally wide buttons, one per BottomViewInfo in list order. All
 * buttons share a single ButtonClickEvent listener. Each button's view id is its info's id, and
 * the same id selects the label text in getName.
 */
package com.quatetix.myview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.view.events.ButtonClickEvent;

import java.util.ArrayList;

/**
 * 底部菜单：每项一个按钮，按钮id即ButtonClickEvent中的编号
 */
public class BottomView {

	private LinearLayout view;

	public BottomView(Activity activity, ArrayList<BottomViewInfo> infos) {
		view = new LinearLayout(activity);
		// The activity must be a MyActivity, or this cast throws ClassCastException.
		ButtonClickEvent clickEvent = new ButtonClickEvent((MyActivity) activity);
		for (BottomViewInfo info : infos) {
			Button button = new Button(activity);
			button.setId(info.getId());
			button.setBackgroundResource(info.getIcoSelector());
			button.setText(getName(info.getId()));
			button.setTextColor(Color.WHITE);
			button.setPadding(0, 0, 0, 0);
			button.setOnClickListener(clickEvent);
			// Width 0 with weight 1 gives every button an equal share of the bar.
			view.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private String getName(int id) {
		switch (id) {
		case 10:
			return "首页";
		case 16:
			return "广场";
		case 12:
			return "去看";
		case 11:
			return "我的微吧";
		case 14:
			return "更多";
		default:
			// Ids with no case get an empty label.
			return "";
		}
	}

	public View getView() {
		return view;
	}
}
