/*
 * Drives the feed detail screen under Robolectric against the local server that StubServer.start
 * brings up and logs in to before each test. The open method builds the activity from the feed
 * that FeedDetailUtils returns for an id, then waits until the list holds more than one row. Each
 * test reads views through the text, image and rowText helpers and checks the intents the screen
 * starts, building the next activity from an intent where the flow goes on there. Work that
 * finishes in the background is waited for with await, which polls a condition and runs the main
 * looper between polls.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatetix.FileUtils.weiba.FeedDetailUtils;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.view.square.Square3rdZixunActivity;
import com.quatetix.view.upload.UploadMessageActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;
import com.rdweiba.third.R;
import com.rdweiba.third.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

	/**
	 * Set by open, or directly by a test, and read by the helpers, so a test must set activity
	 * before calling text or image.
	 */
	private FeedDetailActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Makes sure a server answers on the base URL's port and the login is set before any
		// activity loads data.
		StubServer.start();
	}

	private void open(String feedId) throws InterruptedException {
		// the feed as a feed list hands it on
		Intent intent = new Intent().putExtra("UserFeed", new FeedDetailUtils().getUserFeedInfo(feedId));
		activity = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.listview);
		// Waits for more than one row, so no test reads the list before data beyond the first row
		// has arrived.
		await(() -> list.getCount() > 1);
	}

	@Test
	public void showsTheFeedWithLinksPicturesGoodsAndReplies() throws Exception {
		open("F1001");
		// Pictures load asynchronously, so this waits until slots 1 and 3 both hold a decoded
		// bitmap before their sizes and clicks are checked.
		await(() -> image(R.id.imagePro1).getDrawable() instanceof BitmapDrawable
				&& image(R.id.imagePro3).getDrawable() instanceof BitmapDrawable);
		assertEquals("小红", text(R.id.v8name).toString());
		assertEquals("2012-10-15 09:30", text(R.id.time).toString());
		Spanned message = (Spanned) text(R.id.message);
		assertEquals("和@小明 看了《长河落日》[微笑]，还想看《无名之书》。@路人甲 也来吧", message.toString());
		URLSpan[] links = message.getSpans(0, message.length(), URLSpan.class);
		assertEquals(2, links.length);
		// links[1] is the second mention in the message; clicking its span must start a VIEW
		// intent whose data string joins two parts with a comma.
		links[1].onClick(activity.findViewById(R.id.message));
		Intent user = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, user.getAction());
		assertEquals("devdiv://sina_profile1/?uid=,http://localhost:8765/page/1.action?v8Id=V800001&v8Name=%E5%B0%8F%E6%98%8E&v8UserType=P",
				user.getDataString());
		// the news screen opens the page after the comma
		assertEquals(Square3rdZixunActivity.class.getName(),
				activity.getPackageManager().resolveActivity(user, 0).activityInfo.name);

		// Checks the bitmap decoded into slot 1, then follows the click's intent into
		// ShowLargeImageActivity, whose first content child must hold a bitmap of its own.
		assertEquals(96, ((BitmapDrawable) image(R.id.imagePro1).getDrawable()).getBitmap().getWidth());
		image(R.id.imagePro1).performClick();
		ShowLargeImageActivity large = Robolectric.buildActivity(ShowLargeImageActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ImageView largeImage = (ImageView) ((ViewGroup) large.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(64, ((BitmapDrawable) largeImage.getDrawable()).getBitmap().getHeight());
		// Slot 4 stays hidden for this feed, while slot 3 is a goods picture whose click opens
		// BrowserActivity with the product page in the url extra.
		assertEquals(View.GONE, image(R.id.imagePro4).getVisibility());
		image(R.id.imagePro3).performClick();
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("http://localhost:8765/page/7.action?consistType=1&productId=P1004&productName=%E6%B5%B7%E4%B8%8A%E6%98%8E%E6%9C%88",
				goods.getStringExtra("url"));

		// the replies, newest first, after the header
		int last = list.getCount() - 1;
		// With replies newest first, last is the oldest reply and last - 1 the one shown just
		// above it.
		assertEquals("小明", rowText(list, last, R.id.reply_name));
		assertEquals("@小红 我也想去", rowText(list, last - 1, R.id.reply_content));
	}

	@Test
	public void aReplyOpensAsTheFeedAndItsQuotedMessageOpensTheFeedItAnswers() throws Exception {
		open("F1001");
		int last = list.getCount() - 1;
		// Clicking a reply row opens that reply in place of the feed, so the header now shows the
		// reply's author and the quoted original in upmessage.
		list.performItemClick(list.getAdapter().getView(last - 1, null, list), last - 1, last - 1);
		assertEquals("林晓雨", text(R.id.v8name).toString());
		assertEquals("@小红:和@小明 看了《长河落日》[微笑]，还想看《无名之书》。@路人甲 也来吧", text(R.id.upmessage).toString());
		// a goods picture of the feed before (DownPic_OK, slot 3) comes in late: this one has no goods
		ReflectionHelpers.callInstanceMethod(activity, "sendMsg", ClassParameter.from(int.class, 103),
				ClassParameter.from(int.class, 3));
		// Idling delivers the message the reflective call posted before the visibility check;
		// without it the check would run before the handler.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, image(R.id.imagePro3).getVisibility());
		// Clicking the quoted message loads the feed it answers, which quotes nothing, so
		// upmessage is hidden again.
		activity.findViewById(R.id.upmessage).performClick();
		await(() -> "小红".equals(text(R.id.v8name).toString()) && list.getCount() > 1);
		assertEquals(View.GONE, activity.findViewById(R.id.upmessage).getVisibility());
	}

	@Test
	public void aFeedWithAnEmptyPictureShowsTheHeadPicture() throws Exception {
		UserFeedInfo reply = new FeedDetailUtils().getUserFeedInfo("F1002");
		// With the picture field emptied, slot 1 must still get a bitmap; progressbar1 turning
		// GONE marks the end of loading.
		reply.getFeedContentInfoNew().setFeedPic("");
		activity = Robolectric.buildActivity(FeedDetailActivity.class, new Intent().putExtra("UserFeed", reply)).setup().get();
		await(() -> activity.findViewById(R.id.progressbar1).getVisibility() == View.GONE);
		assertTrue(image(R.id.imagePro1).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void replyingAddsAReplyThatTheRefreshedListShows() throws Exception {
		open("F1004");
		// The reply button starts UploadMessageActivity for a result; the test builds that
		// activity from the same intent, types a text and sends it.
		activity.findViewById(R.id.huifubutton).performClick();
		ShadowActivity.IntentForResult reply = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UploadMessageActivity.class.getName(), reply.intent.getComponent().getClassName());
		UploadMessageActivity upload = Robolectric.buildActivity(UploadMessageActivity.class, reply.intent).setup().get();
		// nanoTime makes the text unique, so a reply left on the server by an earlier run cannot
		// satisfy the wait below.
		String text = "同去[哭] " + System.nanoTime();
		((EditText) upload.findViewById(R.id.content)).setText(text);
		upload.findViewById(R.id.sendbutton).performClick();
		await(upload::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

		// Handing RESULT_OK back to the feed screen triggers the refresh that the wait below
		// depends on.
		shadowOf(activity).receiveResult(reply.intent, Activity.RESULT_OK, null);
		// the newest reply comes first
		await(() -> list.getCount() > 2 && rowText(list, 1, R.id.reply_content).equals(text));
		assertEquals("小明", rowText(list, 1, R.id.reply_name));
		// the feed shown again still knows its author
		activity.findViewById(R.id.image).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url")
				.startsWith("http://localhost:8765/page/12.action?v8Ico="));
	}

	private CharSequence text(int id) {
		return ((TextView) activity.findViewById(id)).getText();
	}

	private ImageView image(int id) {
		return (ImageView) activity.findViewById(id);
	}

	/**
	 * Asks the adapter for a fresh row view, so rows not laid out on screen can still be read.
	 */
	static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each round
	 * so results posted to the UI are applied; fails through assertTrue if the condition is still
	 * false.
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
