package com.quatetix.myview;

import android.app.Activity;
import android.view.View;

import com.rdweiba.third.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeadViewTest {

	@Test
	public void codeShowsItsButtonWhichCallsTheListenerAndBackFinishes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final ArrayList<Integer> clicked = new ArrayList<Integer>();
		View.OnClickListener listener = v -> clicked.add(v.getId());

		View reply = new HeadView(activity, "动态详细", 8, listener).getView();
		View refresh = new HeadView(activity, "私信列表", 5, listener).getView();
		assertEquals(View.GONE, reply.findViewById(R.id.shuaxinbutton).getVisibility());
		assertEquals(View.GONE, refresh.findViewById(R.id.huifubutton).getVisibility());
		reply.findViewById(R.id.huifubutton).performClick();
		refresh.findViewById(R.id.shuaxinbutton).performClick();
		assertEquals(R.id.huifubutton, (int) clicked.get(0));
		assertEquals(R.id.shuaxinbutton, (int) clicked.get(1));

		reply.findViewById(R.id.backbutton).performClick();
		assertTrue(activity.isFinishing());
	}
}
