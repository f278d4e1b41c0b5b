/*
 * Row of page indicators built from a SimpleAdapterForPageList, one TextView child per page. The
 * current page is marked by the selected state.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatetix.adapter.square.SimpleAdapterForPageList;

/**
 * 页码指示：每页一项，当前页为选中状态
 */
public class pageList extends LinearLayout {

	private int checkPage = 0;
	private int pointPic = 0;

	public pageList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 1：只显示圆点，不显示页码
	 */
	public void setPointPic(int pointPic) {
		this.pointPic = pointPic;
	}

	/**
	 * 每页加入一项；重建后仍选中原来的页，原页已不存在时选中第一页
	 */
	public void setSimpleAdapter(SimpleAdapterForPageList adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// The cast requires the adapter to return TextViews.
			TextView item = (TextView) adapter.getView(i, null, this);
			if (pointPic == 1) {
				item.setText("");
			}
			addView(item);
		}
		// Keeps page 3 when there are at least 4 children; otherwise it selects page 0.
		setCheckPage(checkPage < getChildCount() ? checkPage : 0);
	}

	public void setCheckPage(int page) {
		checkPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			// An out-of-range page leaves every item unselected.
			getChildAt(i).setSelected(i == page);
		}
	}
}
