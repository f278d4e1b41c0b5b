/*
 * Drives the square screens against the stub server: the hub's six category buttons and the bottom
 * bar, category scrollers paged three to a screen with page dots, item and ad clicks that open
 * BrowserActivity with page URLs, the album adapter's pictures on reused cells, the top-bar back
 * button and the news web view's back handling. The screens load their content asynchronously, so
 * tests wait with the shared await until views are filled. browserUrl pops the next started
 * intent, so each click that opens the browser must be followed by exactly one call to it. The
 * helpers at the end click a grid item on a chosen page, wait for the ad strip and synthesize a
 * left swipe.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.adapter.square.XieZhenAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.square.ProductInfo;
import com.quatetix.myview.ScrollLayout;
import com.quatetix.myview.pageList;
import com.quatetix.soap.HttpUtil;
import com.quatetix.thread.AdsUpdateThread;
import com.quatetix.view.local.BookShelfActivity;
import com.quatetix.view.more.MoreActivity;
import com.quatetix.view.weiba.HomeActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;
import com.rdweiba.third.R;
import com.rdweiba.third.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static com.quatetix.view.weiba.FeedDetailActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {

	/**
	 * Address prefix of every page the stub server serves; expected URLs append a page code and
	 * query to it.
	 */
	private static final String PAGE = "http://localhost:8765/page/";

	@Before
	public void setUp() throws Exception {
		// The screens load ads and categories from the server, so it must be running before each
		// test.
		StubServer.start();
	}

	@Test
	public void hubButtonsOpenTheirScreens() {
		Activity hub = Robolectric.setupActivity(Square3rdLeadActivity.class);
		// Parallel to screens: button i must open screens[i].
		int[] buttons = { R.id.button_square_zixun, R.id.button_square_yinyue, R.id.button_square_xiezhen,
				R.id.button_square_dianying, R.id.button_square_mingxing, R.id.button_square_weidianying };
		Class<?>[] screens = { Square3rdZixunActivity.class, Square3rdMusicActivity.class,
				Square3rdXiezhenActivity.class, Square3rdFilmActivity.class, Square3rdStarActivity.class,
				Square3rdSmallFilmActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			// getNextStartedActivity pops the intent, so each round sees only the intent from its
			// own click.
			Intent started = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only the first button, the news one, is checked for a url extra, page 80.
			if (i == 0) {
				assertEquals(PAGE + "80.action", started.getStringExtra("url"));
			}
		}
	}

	@Test
	public void bottomBarButtonsOpenTheirScreens() {
		Activity hub = Robolectric.setupActivity(Square3rdLeadActivity.class);
		// The bottom bar's buttons are found by these fixed numeric ids, paired by index with the
		// screens and titles below.
		int[] ids = { 10, 16, 12, 14 };
		Class<?>[] screens = { HomeActivity.class, Square3rdLeadActivity.class, BookShelfActivity.class,
				MoreActivity.class };
		String[] titles = { "首页", "广场", "书架", "更多" };
		for (int i = 0; i < ids.length; i++) {
			hub.findViewById(ids[i]).performClick();
			Intent started = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().get();
			assertEquals(titles[i], ((TextView) screen.findViewById(R.id.title)).getText().toString());
		}
		// "my weiba" loads the user's page into the screen's web view; the hub has none
		hub.findViewById(11).performClick();
		// The hub starts no activity for id 11.
		assertNull(shadowOf(hub).getNextStartedActivity());
		Square3rdZixunActivity news = Robolectric.setupActivity(Square3rdZixunActivity.class);
		news.findViewById(11).performClick();
		// The news screen exposes its webView field, and the loaded address is the user's page,
		// page 1 with a v8Id.
		assertTrue(shadowOf(news.webView).getLastLoadedUrl().startsWith(PAGE + "1.action?v8Id="));
	}

	@Test
	public void screensShowAdsAndTheirCategoriesThreeToAPageWithDots() throws Exception {
		// These four screens share the same layout ids for category scrollers, page dots and ad
		// dots.
		Class<?>[] screens = { Square3rdFilmActivity.class, Square3rdSmallFilmActivity.class,
				Square3rdMusicActivity.class, Square3rdStarActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
			Activity activity = controller.get();
			final ScrollLayout cate1 = (ScrollLayout) activity.findViewById(R.id.cate1ScrollView);
			pageList dots = (pageList) activity.findViewById(R.id.catePage1);
			final pageList adDots = (pageList) activity.findViewById(R.id.adPage);
			// Waits until the first category scroller has three pages and the ad strip five dots,
			// one per ad the server returns.
			await(() -> cate1.getChildCount() == 3 && adDots.getChildCount() == 5);
			// The third page's grid holds three items.
			assertEquals(3, ((GridView) cate1.getChildAt(2)).getAdapter().getCount());
			assertEquals(3, dots.getChildCount());
			assertTrue(dots.getChildAt(0).isSelected());
			// The synthesized swipe, followed by draining the main looper, must move the scroller
			// to screen 1 and move the selected dot with it.
			swipeLeft(cate1);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, cate1.getCurScreen());
			// The screen's class name is the assertion message, so a failure names the screen.
			assertTrue(screen.getName(), dots.getChildAt(1).isSelected());
			assertFalse(dots.getChildAt(0).isSelected());
			controller.destroy();
		}
		Activity albums = Robolectric.setupActivity(Square3rdXiezhenActivity.class);
		final GridView grid = (GridView) albums.findViewById(R.id.grid);
		// The album screen has a single grid instead of scrollers and must show twelve items.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12);
	}

	@Test
	public void itemClickOpensTheBrowserOnTheProductUserOrRanking() throws Exception {
		Activity film = Robolectric.setupActivity(Square3rdFilmActivity.class);
		// Page 0, item 0 of the film screen opens product page 7 with its id and its
		// percent-encoded name.
		assertEquals(PAGE + "7.action?productId=P1001&productName=%E9%95%BF%E6%B2%B3%E8%90%BD%E6%97%A5",
				clickItem(film, R.id.cate1ScrollView, 0, 0));
		// Page 2, position 2 is a ranking cell that opens page 76 with the ranking name and
		// termCateId 149.
		assertEquals(PAGE + "76.action?rankName=%E7%94%B5%E5%BD%B1-%E6%9C%80%E6%96%B0&termCateId=149",
				clickItem(film, R.id.cate1ScrollView, 2, 2));
		Activity star = Robolectric.setupActivity(Square3rdStarActivity.class);
		// On the star screen the second item of the first page opens a user page, page 12.
		assertTrue(clickItem(star, R.id.cate1ScrollView, 0, 1).startsWith(PAGE + "12.action?v8Id=V800102&v8Name="));
		// the hot ranking (383) under its own name
		assertEquals(PAGE + "75.action?rankName=%E6%98%8E%E6%98%9F-%E7%83%AD%E9%97%A8%E5%85%B3%E6%B3%A8%E6%8E%92%E8%A1%8C&termCateId=383",
				clickItem(star, R.id.cate6ScrollView, 2, 2));
		Activity albums = Robolectric.setupActivity(Square3rdXiezhenActivity.class);
		final GridView grid = (GridView) albums.findViewById(R.id.grid);
		await(() -> grid.getAdapter() != null);
		// A null view is passed because the click listener goes by position alone.
		grid.performItemClick(null, 0, 0);
		assertTrue(browserUrl(albums).startsWith(PAGE + "7.action?productId=P1301&"));
	}

	@Test
	public void adClickActsByItsType() throws Exception {
		Activity music = Robolectric.setupActivity(Square3rdMusicActivity.class);
		// waitForAds also checks that the ad pictures were cached.
		AdapterView<?> ads = waitForAds(music);
		// the server's "Q" ads: P, V, F (SP), F (SH), O
		ads.performItemClick(null, 0, 0);
		assertTrue(browserUrl(music).startsWith(PAGE + "7.action?consistType=1&productId=P1001&productName="));
		ads.performItemClick(null, 1, 1);
		assertTrue(browserUrl(music).startsWith(PAGE + "12.action?v8Id=V800101&v8Name="));
		ads.performItemClick(null, 2, 2);
		assertTrue(browserUrl(music).startsWith(PAGE + "76.action?rankName="));
		ads.performItemClick(null, 3, 3);
		assertTrue(browserUrl(music).startsWith(PAGE + "75.action?rankName="));
		// The strip counts far past its five ads and wraps, so position 9 maps to index 9 % 5 = 4,
		// the "O" ad; it starts an ACTION_VIEW intent for page 80 instead of BrowserActivity.
		ads.performItemClick(null, 9, 9);
		Intent view = shadowOf(music).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PAGE + "80.action", view.getDataString());

		Activity star = Robolectric.setupActivity(Square3rdStarActivity.class);
		// Position 3 on the star screen is also the SH ranking, page 75.
		waitForAds(star).performItemClick(null, 3, 3);
		assertTrue(browserUrl(star).startsWith(PAGE + "75.action?rankName="));

		// an ad update that brings no ads leaves the ads shown working
		Class<?>[] screens = { Square3rdFilmActivity.class, Square3rdSmallFilmActivity.class, Square3rdStarActivity.class,
				Square3rdXiezhenActivity.class, Square3rdMusicActivity.class, Square3rdZixunActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.setupActivity((Class<Activity>) screen);
			AdapterView<?> strip = waitForAds(activity);
			// Replaces the cached "Q" ad file with an empty list, then sends UpdateAds_OK straight
			// to the activity's private mHandler through reflection, so the screen handles an
			// update whose file holds no ads.
			Files.write(Paths.get(AdInfoUtil.getFilePath("Q")), "<advertisementList/>".getBytes());
			((Handler) ReflectionHelpers.getField(activity, "mHandler")).sendEmptyMessage(AdsUpdateThread.UpdateAds_OK);
			shadowOf(Looper.getMainLooper()).idle();
			strip.performItemClick(null, 0, 0);
			// The first ad still opens product P1001, so the strip keeps the ads it already
			// showed.
			assertTrue(browserUrl(activity).startsWith(PAGE + "7.action?consistType=1&productId=P1001"));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void albumCellsShowOnlyTheirOwnPicture() throws Exception {
		// Only the first album's picture is cached before the cells are built; the second one's is
		// not yet present.
		Activity activity = Robolectric.setupActivity(Activity.class);
		// With this executor each AsyncTask's background work runs at once on execute, while its
		// result still goes through the main looper, which the later idle call drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String pic = XHRD_CONSTANT.XHRD_BOSSURL + "pic/";
		HttpUtil.downPic(pic + "red.png", ConfigInfo.getIconPath(), "red.png", 2);
		ArrayList<ProductInfo> albums = new ArrayList<ProductInfo>();
		for (String name : new String[] { "red.png", "blue.png" }) {
			ProductInfo album = new ProductInfo();
			album.setProductName(name);
			album.setTermSmallIco(pic + name);
			albums.add(album);
		}
		XieZhenAdapter cells = new XieZhenAdapter(activity, albums);
		// A null parent is enough, since the adapter inflates the cell itself.
		View cell = cells.getView(0, null, null);
		ImageView image = (ImageView) cell.findViewById(R.id.pic);
		int red = centre(image);
		// the cell reused for an album whose picture is still to come shows no other album's picture
		cells.getView(1, cell, null);
		assertNotEquals(red, centre(image));
		// reused again before that picture comes, it keeps the picture of the album it shows
		cells.getView(0, cell, null);
		// Draining the main looper delivers any pending picture results; the cell must still show
		// the red picture afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(red, centre(image));
	}

	@Test
	public void topBarBackClosesTheScreen() {
		Activity film = Robolectric.setupActivity(Square3rdFilmActivity.class);
		// This screen's top bar hides its publish button.
		assertEquals(View.GONE, film.findViewById(R.id.publishbutton).getVisibility());
		film.findViewById(R.id.backbutton).performClick();
		assertTrue(film.isFinishing());
	}

	@Test
	public void newsLoadsItsPageAndGoesBack() {
		// The news screen is given an explicit page through the "url" extra.
		Intent intent = new Intent().putExtra("url", PAGE + "80.action");
		Square3rdZixunActivity news = Robolectric.buildActivity(Square3rdZixunActivity.class, intent).setup().get();
		WebView web = news.webView;
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE + "80.action", shadow.getLastLoadedUrl());
		// The shadow's back list holds only entries pushed here, so each load is recorded by hand
		// to give the web view a page to go back to.
		shadow.pushEntryToHistory(PAGE + "80.action");
		// Calling the client directly checks that a tapped link is loaded inside the same web
		// view.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "7.action?productId=P1001");
		assertEquals(PAGE + "7.action?productId=P1001", shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(PAGE + "7.action?productId=P1001");

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, back goes back in the web view, leaving one entry, so the
		// screen does not finish.
		news.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(news.isFinishing());
		// With one entry left the web view cannot go back, so the same key finishes the screen.
		news.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(news.isFinishing());
	}

	/**
	 * Waits until the scroller has three pages, snaps to the chosen page, clicks the position on
	 * that page's grid and returns the url extra of the browser intent it started.
	 */
	private static String clickItem(Activity activity, int category, int page, int position) throws Exception {
		final ScrollLayout cate = (ScrollLayout) activity.findViewById(category);
		await(() -> cate.getChildCount() == 3);
		cate.snapToScreen(page);
		GridView grid = (GridView) cate.getChildAt(page);
		grid.performItemClick(null, position, position);
		return browserUrl(activity);
	}

	/**
	 * Waits for five ad dots, checks that an ad picture reached the icon cache, and returns the ad
	 * strip for clicking.
	 */
	private static AdapterView<?> waitForAds(Activity activity) throws Exception {
		final pageList adDots = (pageList) activity.findViewById(R.id.adPage);
		await(() -> adDots.getChildCount() == 5);
		// the ads' pictures are cached for the strip
		assertTrue(new File(ConfigInfo.getIconPath() + "ad1.png").length() > 0);
		return (AdapterView<?>) activity.findViewById(R.id.adsGallery);
	}

	/**
	 * Pops the next started intent, asserts it targets BrowserActivity and returns its "url"
	 * extra; throws NullPointerException if nothing was started.
	 */
	private static String browserUrl(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("url");
	}

	/**
	 * Returns the centre pixel of the image's bitmap, used to tell the pictures apart.
	 */
	private static int centre(ImageView image) {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Sends a down at x 250, three moves and an up, each 50 px further left and 20 ms later,
	 * ending at x 50: a 200 px leftward drag in 80 ms.
	 */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
		for (int i = 1; i <= 4; i++) {
			// Rounds 1 to 3 send ACTION_MOVE and round 4 sends ACTION_UP, all at y 50.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 250 - i * 50, 50, 0));
		}
	}
}
