package com.quatetix.myview;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

	@Test
	public void swipeTurnsOnePageAndBroadcastsItsSequenceNumber() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ScrollLayout layout = new ScrollLayout(activity, null);
		layout.setSequenceNumber(3);
		layout.addView(new View(activity));
		layout.addView(new View(activity));
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 100);

		swipeLeft(layout);
		assertEquals(1, layout.getCurScreen());
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.rdweiba.third.onChangePageReceiver", sent.get(0).getAction());
		assertEquals(3, sent.get(0).getIntExtra("SequenceNumber", 0));

		// past the last page: stays, no broadcast
		swipeLeft(layout);
		assertEquals(1, layout.getCurScreen());
		assertEquals(1, sent.size());
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 50, 0));
	}
}
