/*
 * ListView with a pull-to-refresh header and a loading footer. Touch moves drive a state machine:
 * PULL while the header opens, RELEASE once it is taller than headerHeight. Lifting the finger in
 * RELEASE enters REFRESHING and calls the listener. Only onRefreshComplete leaves REFRESHING, so
 * the caller must call it when its work ends.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rdweiba.third.R;

/**
 * 下拉刷新的列表：列表首项（位置0）为刷新头，在列表顶部下拉超过刷新头的高度后松开即刷新；
 * 列表尾在加载时显示提示
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private TextView header, footer;
	private int headerHeight;
	private int state = DONE;
	// 开始下拉时手指的位置，-1表示不在下拉
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48dp in pixels, e.g. 96 at density 2.0. It is both the pull distance needed to trigger a
		// refresh and the header's height while refreshing.
		headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// The header starts 0 tall, so it stays hidden until pulled.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header, so list position 0 is this header.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setMinHeight(headerHeight);
		footer.setText(R.string.initlistshow);
		addFooterView(footer, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void onRefreshComplete() {
		state = DONE;
		setHeaderHeight(0);
	}

	/**
	 * 加载结束，列表尾不再提示
	 */
	public void onFooterComplete() {
		footer.setText("");
	}

	/**
	 * 没有更多内容时去掉列表尾
	 */
	public void removeFooter(boolean hasMore) {
		if (!hasMore) {
			removeFooterView(footer);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only while position 0, the header, is the first visible item.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull can also start mid-gesture once scrolling brings the top into view.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// 刷新头只跟随手指移动距离的一半
				int distance = Math.max(0, (int) ((ev.getY() - startY) / 2));
				// With headerHeight 96, a 150 px finger move gives distance 75 and PULL, and a 250
				// px move gives 125 and RELEASE. Moving back above the start point gives 0 and
				// DONE.
				state = distance > headerHeight ? RELEASE : distance > 0 ? PULL : DONE;
				header.setText(state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
				setHeaderHeight(distance);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture collapses the header unless a refresh is running.
			if (state != REFRESHING) {
				onRefreshComplete();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE) {
				state = REFRESHING;
				header.setText(R.string.zhengzaishuaxin);
				setHeaderHeight(headerHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				onRefreshComplete();
			}
			startY = -1;
			break;
		}
		// The event always passes to ListView, so normal scrolling still happens.
		return super.onTouchEvent(ev);
	}

	/**
	 * Changing the height in the layout params needs requestLayout to take effect.
	 */
	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
