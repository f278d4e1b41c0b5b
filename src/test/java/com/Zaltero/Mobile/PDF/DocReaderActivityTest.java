/*
 * Exercises the PDF reader activity under Robolectric against the four-page document that TestPdf
 * generates: opening from a file or content URI, rendering, page turns, zoom, search, links,
 * passwords, menus, sending, history and storage loss. Each test starts with open(), which builds
 * the activity through Reader.open and keeps the activity and its application object in fields the
 * helpers read. Rendering, searching and releasing run on worker threads, so settle(),
 * searchedTo() and released() alternate main-looper idling with real sleeps. They poll state on
 * the application object until the expected result appears or a round limit runs out.
 */
package com.Zaltero.Mobile.PDF;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.Zaltero.manager.HistoryManager;
import com.rdweiba.third.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocReaderActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by open(Intent); settle() and searchedTo() dereference fapp, so they need open() to have
	 * run first, while released() reads only activity.
	 */
	private DocReaderActivity activity;
	private ZalteroApplication fapp;

	/**
	 * Reader.open already settles for a fixed time; the extra settle() waits on the render state
	 * itself.
	 */
	private DocReaderActivity open(Intent intent) throws Exception {
		activity = Reader.open(intent).get();
		fapp = (ZalteroApplication) activity.getApplication();
		settle();
		return activity;
	}

	/**
	 * A null password writes an unencrypted file; the file is always t.pdf in the temporary
	 * folder, which the path comparisons in later tests rely on.
	 */
	private DocReaderActivity open(String password) throws Exception {
		File pdf = TestPdf.make(new File(tmp.getRoot(), "t.pdf"), password);
		return open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)));
	}

	// Runs the UI thread until the worker has rendered what the screen shows
	private void settle() throws Exception {
		// Each round advances simulated UI time by 50 ms and sleeps 20 ms of real time for the
		// worker, so 200 rounds give it about 4 s before the loop stops without failing.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			// && binds tighter than ||, so the test is A || B || (C && D): stop at once when there
			// is no document or it has not opened, since nothing will render; otherwise stop only
			// when ThreadUsingEMBCount is 0 and the bitmap for the current page and canvas origin
			// is cached.
			if (fapp.getZalteroDocument() == null || !fapp.getZalteroDocument().DocumentHaveOpened()
					|| fapp.ThreadUsingEMBCount == 0 && fapp.getCacheBitmapHelper(
					fapp.getCurrentPageIndex(), fapp.getCanvasStartX(), fapp.getCanvasStartY()) != null) {
				break;
			}
			Thread.sleep(20);
		}
		// One more simulated second runs the UI work the worker posted after caching its bitmap.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	// Waits until the release thread of a closed reader has finished
	private void released() throws Exception {
		// Closing must already have begun; the loop then allows the release thread up to 500 × 20
		// ms = 10 s to set the static forceStopThreads flag.
		assertTrue(activity.isFinishing());
		for (int i = 0; i < 500 && !ZalteroApplication.forceStopThreads; i++) {
			Thread.sleep(20);
		}
		assertTrue(ZalteroApplication.forceStopThreads);
	}

	// Runs the UI thread until the search thread has taken the reader to page
	private void searchedTo(int page) throws Exception {
		// Each round sleeps for the search thread and then settles so the page it jumped to gets
		// rendered; after 100 rounds the assertion reports the page actually reached.
		for (int i = 0; i < 100 && fapp.getCurrentPageIndex() != page; i++) {
			Thread.sleep(20);
			settle();
		}
		assertEquals(page, fapp.getCurrentPageIndex());
	}

	/**
	 * Down time and event time are both the given time and meta state is 0; callers pass
	 * increasing times to form one gesture.
	 */
	private void touch(int action, long time, float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	// Drags from y0 to y1 at x 160: fast, or slowly with a rest before the finger lifts
	private void drag(int y0, int y1, boolean fast) throws Exception {
		// Example drag(400, 200, false): step 100, moves at t+100..t+400 to y 350, 300, 250, 200
		// with x 161..164, another move at t+700 still at y 200, lift at t+800; with fast the
		// moves come at t+10..t+40 and the lift at t+50.
		long t = SystemClock.uptimeMillis(), step = fast ? 10 : 100;
		touch(MotionEvent.ACTION_DOWN, t, 160, y0);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, t + i * step, 160 + i, y0 + (y1 - y0) * i / 4);
		}
		// The extra move after a 300 ms rest makes the last motion before the lift a pause at the
		// end point, so the gesture reads as a slow drag rather than a fling.
		if (!fast) {
			touch(MotionEvent.ACTION_MOVE, t + 4 * step + 300, 164, y1);
		}
		touch(MotionEvent.ACTION_UP, t + 5 * step + (fast ? 0 : 300), 164, y1);
		settle();
	}

	/**
	 * Draws the display view into an ARGB_8888 bitmap of its current size and returns width ×
	 * height pixels row by row, for the colour counts in the tests.
	 */
	private int[] pixels() {
		View view = activity.findViewById(R.id.mvPDFDisplay);
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int[] pixels = new int[shot.getWidth() * shot.getHeight()];
		shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		return pixels;
	}

	private int count(int[] pixels, IntPredicate test) {
		int n = 0;
		for (int p : pixels) {
			n += test.test(p) ? 1 : 0;
		}
		return n;
	}

	// Hands out the files of this machine as content://files/<path>
	public static class Files extends ContentProvider {
		/**
		 * Registered under the authority files in opensAContentUriThroughACopy; only openFile does
		 * any work, and the other members return fixed values.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * The URI path is taken as an absolute file path, and the file is opened read-only
		 * whatever mode is requested.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			// Every URI reports the PDF type, whatever file it names.
			return "application/pdf";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void opensAContentUriThroughACopy() throws Exception {
		File pdf = TestPdf.make(new File(tmp.getRoot(), "t.pdf"), null);
		Robolectric.setupContentProvider(Files.class, "files");
		// pdf.getPath() is absolute and begins with a slash, so this yields authority files and a
		// URI path equal to the file's path, which openFile above opens.
		open(new Intent(Intent.ACTION_VIEW, Uri.parse("content://files" + pdf.getPath())));
		assertFalse(activity.isFinishing());
		assertEquals(4, fapp.getZalteroDocument().GetPageCount());
		// A cached bitmap for page 0 at canvas origin 0,0 shows the content was rendered, not just
		// opened.
		assertTrue(fapp.getCacheBitmapHelper(0, 0, 0) != null);
	}

	@Test
	public void opensTheFileAndShowsItsFirstPage() throws Exception {
		// The cast picks the password overload over open(Intent); null means an unencrypted file.
		open((String) null);
		int[] pixels = pixels();
		assertEquals(0, fapp.getCurrentPageIndex());
		assertEquals(4, ((SeekBar) activity.findViewById(R.id.goto_seekbar)).getMax());
		// Over half the view must be opaque white and over 100 pixels dark; the dark test compares
		// the 24-bit RGB as one number, so it mainly bounds the red byte below 0x40.
		assertTrue(count(pixels, p -> p == 0xFFFFFFFF) > pixels.length / 2);
		assertTrue(count(pixels, p -> (p & 0xFFFFFF) < 0x404040) > 100);
	}

	@Test
	public void seekBarPageBoxDragAndFlingTurnPages() throws Exception {
		open((String) null);
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.goto_seekbar);
		seekBar.setProgress(3);
		// setProgress does not end a drag, so the stop-tracking callback is called by hand;
		// progress 3 landing on index 2 shows the bar counts pages from 1.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		settle();
		assertEquals(2, fapp.getCurrentPageIndex());
		((EditText) activity.findViewById(R.id.pageEdit)).setText("1");
		activity.findViewById(R.id.pageBtn).performClick();
		settle();
		assertEquals(0, fapp.getCurrentPageIndex());
		// A slow upward drag turns to the next page, and a fast downward one turns back.
		drag(400, 200, false);
		assertEquals(1, fapp.getCurrentPageIndex());
		drag(200, 400, true);
		assertEquals(0, fapp.getCurrentPageIndex());
	}

	@Test
	public void zoomButtonsPinchAndDoubleTapScale() throws Exception {
		open((String) null);
		// fit is the page width on opening; every later expected width is a multiple of it.
		int fit = fapp.getCurrentPageSizeX();
		int[] atFit = pixels();
		// the page cannot get narrower than the fit width: it is shown at that width again
		activity.findViewById(R.id.doc_zoomout).performClick();
		// the loader may start after settle() has looked: wait for the page to be drawn again
		for (int i = 0; i < 50 && !Arrays.equals(atFit, pixels()); i++) {
			Thread.sleep(20);
			settle();
		}
		assertEquals(fit, fapp.getCurrentPageSizeX());
		assertArrayEquals(atFit, pixels());
		activity.findViewById(R.id.doc_zoomin).performClick();
		// Zoom in scales by 1.4 and truncates: a fit of 300 would give 420.
		assertEquals((int) (fit * 1.4f), fapp.getCurrentPageSizeX());
		activity.findViewById(R.id.doc_zoomout).performClick();
		assertEquals(fit, fapp.getCurrentPageSizeX());
		long t = SystemClock.uptimeMillis();
		// Two pointers with ids 0 and 1; pointer 0 is already down from the single-finger
		// ACTION_DOWN at x 140.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		int[][] spans = { { 140, 180 }, { 100, 220 } };
		// Pointer index 1 is packed into its down and up actions with ACTION_POINTER_INDEX_SHIFT;
		// the span grows from 140..180 (40 px) to 100..220 (120 px), a threefold stretch.
		int[] actions = { MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT };
		touch(MotionEvent.ACTION_DOWN, t, 140, 250);
		for (int i = 0; i < actions.length; i++) {
			int[] x = spans[Math.min(i, 1)];
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = x[0];
			at[1].x = x[1];
			at[0].y = at[1].y = 250;
			// The trailing arguments are meta state, button state, x and y precision of 1, device
			// id, edge flags, source and flags; spans[Math.min(i, 1)] keeps the pointer-up at the
			// stretched positions.
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i + 10, actions[i], 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		touch(MotionEvent.ACTION_UP, t + 50, 100, 250);
		// A span going from 40 to 120 px predicts three times the fit width; the delta of 2 allows
		// for rounding in the scale.
		assertEquals(fit * 3, fapp.getCurrentPageSizeX(), 2);
		// The double-tap assertion below expects twice the fit width, which holds when these
		// zoom-outs have brought the page back to fit.
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.doc_zoomout).performClick();
		}
		t = SystemClock.uptimeMillis();
		// Two taps at one point, 100 ms apart, form a double tap.
		touch(MotionEvent.ACTION_DOWN, t, 160, 250);
		touch(MotionEvent.ACTION_UP, t + 50, 160, 250);
		touch(MotionEvent.ACTION_DOWN, t + 150, 160, 250);
		touch(MotionEvent.ACTION_UP, t + 200, 160, 250);
		assertEquals(fit * 2, fapp.getCurrentPageSizeX());
	}

	@Test
	public void searchFindsWordsOnOtherPagesForwardAndBack() throws Exception {
		open((String) null);
		shadowOf(activity).clickMenuItem(R.id.doc_menu_search);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
		EditText text = (EditText) activity.findViewById(R.id.search_text);
		text.setText("kiwi");
		activity.findViewById(R.id.search_button).performClick();
		searchedTo(2);
		// the hit is marked in light blue
		assertTrue(count(pixels(), p -> (p & 0xFF) == 0xFF && (p >> 16 & 0xFF) < 0xC0) > 100);
		// mSearchRect holds one rectangle per hit shown; each test word occurs once, on its own
		// page.
		DocReaderSurfaceView view = (DocReaderSurfaceView) activity.findViewById(R.id.mvPDFDisplay);
		assertEquals(1, view.mSearchRect.size());
		text.setText("apple");
		// search_button_up searches backwards, from the kiwi page at index 2 to apple at index 0.
		activity.findViewById(R.id.search_button_up).performClick();
		searchedTo(0);
		assertEquals(1, view.mSearchRect.size());
	}

	@Test
	public void menuReflowAndPropertiesWork() throws Exception {
		open((String) null);
		// The soft menu button opens the options menu; idling lets the menu be built before it is
		// read.
		activity.findViewById(R.id.doc_softmenu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(4, menu.size());
		menu.performIdentifierAction(R.id.doc_menu_reflow, 0);
		settle();
		assertTrue(fapp.getReflowState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reflow_softback).getVisibility());
		int height = fapp.getCurrentPageSizeY();
		activity.findViewById(R.id.refow_zoomin).performClick();
		// In reflow mode, zooming in must make the laid-out page taller.
		assertTrue(fapp.getCurrentPageSizeY() > height);
		activity.findViewById(R.id.reflow_softback).performClick();
		assertFalse(fapp.getReflowState());
		menu.performIdentifierAction(R.id.doc_menu_property, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The properties dialog must name the open file.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("t.pdf"));
	}

	@Test
	public void tappingTheLinkGoesToItsPage() throws Exception {
		open((String) null);
		long t = SystemClock.uptimeMillis();
		// View y 395 is expected to fall inside the link band TestPdf places at 40..80 pt on page
		// 1, whose target is the third page, index 2.
		touch(MotionEvent.ACTION_DOWN, t, 160, 395);
		touch(MotionEvent.ACTION_UP, t + 50, 160, 395);
		settle();
		assertEquals(2, fapp.getCurrentPageIndex());
	}

	@Test
	public void tappingAWebLinkOffersItsAddress() throws Exception {
		open((String) null);
		((EditText) activity.findViewById(R.id.pageEdit)).setText("2");
		activity.findViewById(R.id.pageBtn).performClick();
		settle();
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, 160, 395);
		touch(MotionEvent.ACTION_UP, t + 50, 160, 395);
		settle();
		// The link is not opened directly: the started activity carries an ACTION_VIEW intent in
		// its EXTRA_INTENT extra.
		Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/kiwi", view.getDataString());
	}

	@Test
	public void passwordDialogOpensTheFileAndRefusesThreeWrongPasswords() throws Exception {
		// An encrypted file brings up a password dialog instead of a rendered page.
		open("secret");
		for (int i = 1; i <= 3; i++) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText("wrong");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// After the first and second wrong passwords the reader stays open; the third one
			// makes it finish.
			assertEquals(i < 3, !activity.isFinishing());
		}
		assertEquals(activity.getString(R.string.act_docreader_passwd_error), ShadowToast.getTextOfLatestToast());
		// The first reader's release thread must be done before this test opens a second reader.
		released();
		open("secret");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("secret");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(4, fapp.getZalteroDocument().GetPageCount());
		assertTrue(fapp.getCacheBitmapHelper(0, 0, 0) != null);
	}

	@Test
	public void sendOffersTheFile() throws Exception {
		open((String) null);
		activity.findViewById(R.id.toolbar_send).performClick();
		// The send button starts a chooser wrapping ACTION_SEND whose stream URI points at the
		// opened file.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/pdf", send.getType());
		assertEquals(new File(tmp.getRoot(), "t.pdf").getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void backRecordsThePositionAndTheHistoryExtrasReturnToIt() throws Exception {
		open((String) null);
		String path = new File(tmp.getRoot(), "t.pdf").getPath();
		// Zooming in and moving to page box 3 (index 2) gives a position that differs from the
		// opening one in both page and width.
		activity.findViewById(R.id.doc_zoomin).performClick();
		((EditText) activity.findViewById(R.id.pageEdit)).setText("3");
		activity.findViewById(R.id.pageBtn).performClick();
		settle();
		int sizeX = fapp.getCurrentPageSizeX();
		// Back closes the reader, and the query below expects its page, sizeX, startX and startY
		// in the history table, keyed by file path.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		released();
		Cursor history = HistoryManager.getHistoryManager(activity).getReadableDatabase().rawQuery(
				"SELECT page, sizeX, startX, startY FROM history WHERE file = ?", new String[] { path });
		assertTrue(history.moveToFirst());
		assertEquals(2, history.getInt(0));
		// This intent has no data URI; the reader gets the file and the stored position only
		// through these extras.
		Intent reopen = new Intent();
		reopen.putExtra("fileName", path);
		reopen.putExtra("PageIndex", history.getInt(0));
		reopen.putExtra("SizeX", history.getInt(1));
		reopen.putExtra("StartX", history.getInt(2));
		reopen.putExtra("StartY", history.getInt(3));
		history.close();
		open(reopen);
		assertEquals(2, fapp.getCurrentPageIndex());
		assertEquals(sizeX, fapp.getCurrentPageSizeX());
	}

	@Test
	public void storageGoingAwayReleasesTheReader() throws Exception {
		// Reader.open is used directly, so fapp stays unset and the private settle() cannot run
		// here; released() needs only activity.
		activity = Reader.open(TestPdf.make(new File(tmp.getRoot(), "t.pdf"), null)).get();
		// The storage state is set to removed before the broadcast, so a state check made on
		// receipt already sees it gone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.act_docreader_storage_not_avaiable), ShadowToast.getTextOfLatestToast());
		released();
	}
}
