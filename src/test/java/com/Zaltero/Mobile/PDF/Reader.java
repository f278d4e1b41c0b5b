package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the reader under Robolectric as a user would: opens a PDF, lets its worker render, and
 * touches the screen.
 */
final class Reader {

	static ActivityController<DocReaderActivity> open(File pdf) throws Exception {
		return open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)));
	}

	static ActivityController<DocReaderActivity> open(Intent intent) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		intent.setClass(RuntimeEnvironment.getApplication(), DocReaderActivity.class);
		ActivityController<DocReaderActivity> controller = Robolectric.buildActivity(DocReaderActivity.class, intent).setup();
		settle();
		return controller;
	}

	// Runs the UI thread while the worker threads do their part
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	// One finger from the first point x,y through the others to the last, where it lifts
	static void stroke(Activity activity, int... xy) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
		}
		settle();
	}
}
