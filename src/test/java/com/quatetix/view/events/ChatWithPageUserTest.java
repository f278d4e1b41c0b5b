/*
 * Opens BrowserActivity with the extras of a user page, then calls ButtonClickEvent.onClick with a
 * bare view whose id is 17, and checks that it starts SessionActivity with the page user's id as
 * "SenderId" and the avatar URL as "Ico".
 */
package com.quatetix.view.events;

import android.content.Intent;
import android.view.View;

import com.quatetix.view.weiba.SessionActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatWithPageUserTest {

	@Test
	public void chatButtonHandsThePageUsersAvatarToTheSession() {
		// a user page carries the extras that FeedDetailActivity and AttentionAdapter give it
		Intent page = new Intent().putExtra("v8Id", "V800002").putExtra("v8Name", "小红")
				.putExtra("v8Ico", "http://localhost:8765/pic/red.png");
		// Building the activity from this intent makes getIntent return the page extras that the
		// click reads.
		BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
		View chat = new View(activity);
		// The click handler chooses what to do by the view's id, so a bare View carrying that id
		// reaches the chat branch without any layout button.
		chat.setId(17);
		new ButtonClickEvent(activity).onClick(chat);
		Intent session = shadowOf(activity).getNextStartedActivity();
		assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
		assertEquals("V800002", session.getStringExtra("SenderId"));
		assertEquals("http://localhost:8765/pic/red.png", session.getStringExtra("Ico"));
	}
}
