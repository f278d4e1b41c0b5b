/*
 * Checks that settings changed on the options screen reach the reader, and that the screen's About
 * entry starts the about activity. The first test opens a generated PDF, clicks the options menu
 * item and builds ActOptionEx from the intent the reader started. It changes the brightness and
 * two pencil colours, cycles the reader through its lifecycle, and asserts the results on the
 * application object, the window and the drawing view.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Intent;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rdweiba.third.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActOptionExTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void optionsSetBrightnessAndPencilColoursThatTheReaderApplies() throws Exception {
		ActivityController<DocReaderActivity> reader = Reader.open(TestPdf.make(new File(tmp.getRoot(), "t.pdf"), null));
		DocReaderActivity activity = reader.get();
		shadowOf(activity).clickMenuItem(R.id.doc_menu_options);
		// The reader only records the intent it would start, so the options activity is built from
		// that intent and receives the reader's extras.
		ActOptionEx options = Robolectric.buildActivity(ActOptionEx.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((SeekBar) options.findViewById(R.id.option_brightness)).setProgress(40);
		// The later assertions require these two clicks to leave blue in the first pencil slot and
		// green in the third.
		options.findViewById(R.id.option_color_first).performClick();
		options.findViewById(R.id.option_color_third).performClick();
		// Pausing, stopping and resuming the reader stands for returning from the options screen,
		// which is when the new brightness and colours must take effect.
		reader.pause().stop().restart().start().resume();
		ZalteroApplication fapp = (ZalteroApplication) activity.getApplication();
		assertEquals(Color.BLUE, fapp.g_AnnotPencil_ColorFirst);
		assertEquals(Color.GREEN, fapp.g_AnnotPencil_ColorThird);
		// A seek bar progress of 40 must come out as a window brightness of 0.5; the delta absorbs
		// float rounding.
		assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		activity.findViewById(R.id.pencil_color_first).performClick();
		// ORing 0xFF000000 sets the alpha byte, so only RGB is compared with the opaque
		// Color.BLUE.
		assertEquals(Color.BLUE, ((DocReaderSurfaceView) activity.findViewById(R.id.mvPDFDisplay)).mPencilPaint.getColor() | 0xFF000000);
	}

	@Test
	public void aboutOpensFromTheOptions() {
		// The options activity is started here without a reader behind it.
		ActOptionEx options = Robolectric.setupActivity(ActOptionEx.class);
		options.findViewById(R.id.option_about).performClick();
		Intent intent = shadowOf(options).getNextStartedActivity();
		ActAbout about = Robolectric.buildActivity(ActAbout.class, intent).setup().get();
		assertEquals(about.getString(R.string.logo_name), ((TextView) about.findViewById(R.id.about_main_logo_tagname)).getText());
	}
}
