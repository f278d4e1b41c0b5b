/*
 * Horizontal pager: onLayout places each child one view width to the right of the one before, so
 * scrolling by whole widths shows one child. onInterceptTouchEvent claims a gesture once it
 * travels sideways past the touch slop. onTouchEvent then drags the pages, and on lift a fling
 * moves one page while a slow release snaps to the nearest. snapToScreen animates through the
 * Scroller that computeScroll steps, and broadcasts a page change with sequenceNumber.
 */
package com.quatetix.myview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子View占一屏，左右滑动翻页；翻页后广播 包名.onChangePageReceiver，
 * 带分类序号"SequenceNumber"
 */
public class ScrollLayout extends ViewGroup {

	/** 外层滚动条抬起手指时发出的广播，见MyScrollView */
	public static final String ACTION_UP = ".onActionUpReceiver";

	/**
	 * Fling speed in pixels per second; a faster release moves one page.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;
	private int sequenceNumber;

	/**
	 * 外层滚动条抢走手势后，停在两页之间的分页回到整页。由本View注册，所在Activity注销
	 */
	public BroadcastReceiver actionUpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			snapToDestination();
		}
	};

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Every ScrollLayout registers its own receiver here, so each one snaps on every ACTION_UP
		// broadcast for this package.
		context.registerReceiver(actionUpReceiver, new IntentFilter(context.getPackageName() + ACTION_UP));
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The tallest child sets the height, limited by the parent's spec: children 200 and 320 px
		// tall give 320.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With width 480, child 2 spans 960 to 1440, and a scrollX of 960 shows it.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Page offsets are multiples of the width, so the scroll is reset to keep the current page
		// in view.
		scrollTo(mCurScreen * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch during a snap animation claims the gesture at once, so the page can be
			// caught mid-scroll.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值才算翻页，纵向滑动留给外层滚动条
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mDragging = true;
				mLastMotionX = ev.getX();
				// Keeps the outer scroll view from taking the rest of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Content follows the finger with no bound, so a drag can pass the first or last page
			// until the snap on lift.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// Positive velocity is a rightward fling, which goes back one page.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	/** 滚到离当前位置最近的一页 */
	public void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds to the nearest page: with width 480 and scrollX 700, (700 + 240) / 480 = 1;
			// at 730 it gives 2.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	/** 滚到第whichScreen页；页数变化时发出翻页广播 */
	public void snapToScreen(int whichScreen) {
		// A back fling from page 0 asks for -1, which clamps to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration in milliseconds equals the pixel distance, so longer snaps take longer.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// Snapping back to the same page sends no broadcast.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			Intent intent = new Intent(getContext().getPackageName() + ".onChangePageReceiver");
			intent.putExtra("SequenceNumber", sequenceNumber);
			getContext().sendBroadcast(intent);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Schedules another frame, so the scroll keeps stepping until the Scroller finishes.
			postInvalidate();
		}
	}
}
