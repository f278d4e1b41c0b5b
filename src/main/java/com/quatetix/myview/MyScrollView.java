/*
 * ScrollView that sends the package name plus ScrollLayout.ACTION_UP as a broadcast whenever a
 * finger lifts inside it. It sends before normal dispatch, so each registered ScrollLayout snaps
 * to its nearest whole page.
 */
package com.quatetix.myview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 广场页面的纵向滚动条：手指抬起时广播，让各分类停在两页之间的ScrollLayout回到整页
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			getContext().sendBroadcast(new Intent(getContext().getPackageName() + ScrollLayout.ACTION_UP));
		}
		return super.dispatchTouchEvent(ev);
	}
}
