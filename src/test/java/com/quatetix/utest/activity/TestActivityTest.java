/*
 * Clicks button1 on TestActivity and checks that it starts BrowserActivity with a "url" extra for
 * page 26 and a fixed v8Id.
 */
package com.quatetix.utest.activity;

import android.content.Intent;

import com.quatetix.view.weiba.bs.BrowserActivity;
import com.rdweiba.third.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void buttonOpensBrowserWithUserPage26() {
		TestActivity activity = Robolectric.setupActivity(TestActivity.class);
		activity.findViewById(R.id.button1).performClick();
		// Robolectric records the intent instead of launching the activity, and
		// getNextStartedActivity hands it back.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://localhost:8765/page/26.action?v8Id=ddddddd", started.getStringExtra("url"));
	}
}
