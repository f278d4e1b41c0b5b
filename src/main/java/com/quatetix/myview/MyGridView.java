/*
 * GridView that measures all of its rows at once, so it gets its full height inside an outer
 * scroller.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动条中的GridView：展开全部行，由外层滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2 lets the grid report its full content height. The
		// shift keeps the size out of the two mode bits MeasureSpec packs at the top.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
