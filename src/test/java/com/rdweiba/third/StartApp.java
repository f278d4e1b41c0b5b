/*
 * StubServer runs first, then an intent is built from the start.activity and start.file
 * properties, so a VIEW on a file goes to the given class or the PDF reader, and anything else is
 * a MAIN intent to the given class or the package's launch activity. Both real time and looper
 * time pass before the decor view is measured, laid out, walked for texts and drawn into a bitmap.
 */
package com.rdweiba.third;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric starts an activity of the app (the launcher, a class
 * named by -Dstart.activity, or the PDF reader on a VIEW intent for -Dstart.file), lets the main
 * looper run, prints the window's visible texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		String name = System.getProperty("start.activity", "");
		String file = System.getProperty("start.file", "");
		// the device's storage is there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent;
		if (!file.isEmpty()) {
			// getAbsoluteFile makes a relative start.file path into a full file URI before the
			// activity reads it.
			intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file).getAbsoluteFile()));
			name = name.isEmpty() ? "com.Zaltero.Mobile.PDF.DocReaderActivity" : name;
		} else {
			intent = new Intent(Intent.ACTION_MAIN);
			if (name.isEmpty()) {
				PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
				name = pm.getLaunchIntentForPackage("com.rdweiba.third").getComponent().getClassName();
			}
		}
		// The same name is loaded with Class.forName below, so start.activity must be a fully
		// qualified activity class.
		intent.setClassName("com.rdweiba.third", name);
		@SuppressWarnings("unchecked")
		ActivityController<Activity> controller = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(name), intent).setup();
		// Twenty rounds of 100 ms real sleep plus 100 ms of looper time let background threads
		// finish and their posted results run, about two seconds of each.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		View root = controller.get().getWindow().getDecorView();
		// Measuring and laying out again at the window's current size gives views changed by late
		// results their bounds before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		System.out.println("== " + name);
		printTexts(root);
		// Math.max(1, ...) keeps createBitmap from getting a zero size when the window has none.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist; try-with-resources closes the stream even if
		// compress throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/start.png");
	}

	private static void printTexts(View v) {
		// A view that is not VISIBLE returns here with its whole subtree, so only shown texts
		// print, and empty texts are left out.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
