/*
 * Runs ChatListActivity against the stub server with the login tag set to 1 beforehand. open
 * builds the screen with the IsFromNotice extra and waits until the list has an adapter, meaning
 * the chats are loaded. The tests cover the silent login and the chat rows, opening a session from
 * a row, pull-to-refresh through raw touch events on MyListView, a refused silent login that hands
 * over to LoginActivity, and the exit confirmation shown after opening from a notice.
 */
package com.quatetix.view.weiba;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quatetix.config.ConfigInfo;
import com.quatetix.myview.MyListView;
import com.quatetix.view.login.LoginActivity;
import com.rdweiba.third.R;
import com.rdweiba.third.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.quatetix.view.weiba.FeedDetailActivityTest.await;
import static com.quatetix.view.weiba.FeedDetailActivityTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

	private ChatListActivity activity;
	private MyListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Tag 1 before each test; the tests below check whether the screen turns it to 0 or leaves
		// it at 1.
		ConfigInfo.setTagLogin(1);
	}

	private void open(boolean fromNotice) throws InterruptedException {
		Intent intent = new Intent().putExtra("IsFromNotice", fromNotice);
		// The extra is set on the intent before setup, so the screen can read it when it is
		// created.
		activity = Robolectric.buildActivity(ChatListActivity.class, intent).setup().get();
		list = (MyListView) activity.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
	}

	@Test
	public void logsInSilentlyShowsTheChatsAndOpensASession() throws Exception {
		open(false);
		// A successful silent login clears the tag to 0.
		assertEquals(0, ConfigInfo.getTagLogin());
		// the chat whose last message is empty is left out; the refresh header is row 0
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("小红", rowText(list, 1, R.id.chat_name));
		assertEquals("晚上一起看电影吗？", rowText(list, 1, R.id.chat_message));
		assertEquals("2", rowText(list, 2, R.id.chat_count));
		assertEquals("陈子墨", rowText(list, 3, R.id.chat_name));

		// With the header at position 0, position 2 is the second chat; its extras below match its
		// count "2" shown in that row.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent session = shadowOf(activity).getNextStartedActivity();
		assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
		assertEquals("V800101", session.getStringExtra("SenderId"));
		assertEquals("林晓雨", session.getStringExtra("V8NickName"));
		assertEquals(2, session.getIntExtra("NewMsgCount", 0));
		assertEquals("http://localhost:8765/pic/red.png", session.getStringExtra("Ico"));
	}

	@Test
	public void pullingTheListDownRefreshesIt() throws Exception {
		open(false);
		ListAdapter before = list.getAdapter();
		// a pull shorter than the header's height springs back without a refresh
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 30);
		touch(MotionEvent.ACTION_UP, 30);
		// The header's height returns to 0 after the short pull.
		assertEquals(0, list.getChildAt(0).getLayoutParams().height);
		// Four times 48 dp in pixels; at density 1.0 that is 192 px, so the move goes from y 10 to
		// y 202.
		float pull = 4 * list.getResources().getDisplayMetrics().density * 48;
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 10 + pull);
		touch(MotionEvent.ACTION_UP, 10 + pull);
		// After a long enough pull the header shows the refreshing string.
		assertEquals(activity.getString(R.string.zhengzaishuaxin), ((TextView) list.getChildAt(0)).getText().toString());
		// The refresh installs a new adapter, so waiting on a reference change shows the reload
		// finished.
		await(() -> list.getAdapter() != before);
		assertNotSame(before, list.getAdapter());
		// Once the refresh is done the header collapses back to height 0.
		assertEquals(0, list.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void aRefusedSilentLoginOpensTheLoginScreenWhichLogsIn() throws Exception {
		// A wrong stored password hash makes the server refuse the silent login.
		ConfigInfo.setLoginPasswordMd5("bad");
		activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		// On refusal the screen finishes itself and starts LoginActivity.
		await(activity::isFinishing);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// The login screen is built from the intent the chat list started.
		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) loginActivity.findViewById(R.id.loginname)).setText("xiaoming");
		((EditText) loginActivity.findViewById(R.id.password)).setText("123456");
		loginActivity.findViewById(R.id.loginbutton).performClick();
		await(loginActivity::isFinishing);
		// Logging in through the screen clears the tag and overwrites the stored password hash.
		assertEquals(0, ConfigInfo.getTagLogin());
		assertEquals("e14fcd72fc01736928c70c08a0328de5", ConfigInfo.getLoginPasswordMd5());
	}

	@Test
	public void backAfterANotificationConfirmsAndExits() throws Exception {
		open(true);
		// When opened from a notice, back shows a confirmation dialog instead of closing at once.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(activity::isFinishing);
		// Confirming exits with the tag back at 1.
		assertEquals(1, ConfigInfo.getTagLogin());
	}

	/**
	 * Sends one event at x 20 and the given y straight to the list's onTouchEvent, with the same
	 * down and event time.
	 */
	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
	}
}
