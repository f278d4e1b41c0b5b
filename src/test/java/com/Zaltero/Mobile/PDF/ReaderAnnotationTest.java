/*
 * Drives the reader's annotation tools (pencil, undo and redo, eraser, highlight, note) and checks
 * the results. Each is checked in the native page object or, after saving, in the file read back
 * with PDFBox. Each test starts from a freshly generated unencrypted TestPdf opened in
 * openTheReader. Tools are chosen by clicking toolbar views and applied with Reader.stroke. Dialog
 * replies go through answer() and saving through saveMenu().
 */
package com.Zaltero.Mobile.PDF;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.Zaltero.Native.FPDFPage;
import com.rdweiba.third.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderAnnotationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File pdf;
	private DocReaderActivity activity;

	@Before
	public void openTheReader() throws Exception {
		// The file is kept in a field so the save tests can read back what the reader wrote to it.
		pdf = TestPdf.make(new File(tmp.getRoot(), "t.pdf"), null);
		activity = Reader.open(pdf).get();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void answer(String text) {
		// Only the newest AlertDialog is answered, so each call must follow the action that opened
		// its dialog; that dialog's view must be an EditText or the cast fails.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// item 0 saves, item 1 saves as, in the context menu of the tool bar's Save
	private void saveMenu(int item) throws Exception {
		click(R.id.toolbar_save);
		// The Save button opens a list dialog; the item is clicked through its ListView shadow,
		// and Reader.settle gives the write time to finish.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
		Reader.settle();
	}

	// The subtype and contents of each annotation on the file's first page
	private static List<String> annotations(File file) throws Exception {
		List<String> names = new ArrayList<String>();
		try (PDDocument doc = Loader.loadPDF(file)) {
			for (PDAnnotation a : doc.getPage(0).getAnnotations()) {
				// Annotations without contents give only their subtype, so entries read like Link
				// or Text:a note.
				names.add(a.getSubtype() + (a.getContents() == null ? "" : ":" + a.getContents()));
			}
		}
		return names;
	}

	@Test
	public void aTapShowsTheToolsWhosePencilUndoAndRedoReachTheEngine() throws Exception {
		// A stroke with a single point is a down and up in place, a tap, which must bring the
		// portrait toolbar to the front of the flipper.
		Reader.stroke(activity, 160, 200, 160, 200);
		assertEquals(R.id.toolbar_scrollview_port, ((ViewFlipper) activity.findViewById(R.id.port_flipper)).getCurrentView().getId());
		click(R.id.toolbar_pencil);
		Reader.stroke(activity, 100, 200, 140, 220, 180, 240);
		FPDFPage page = (FPDFPage) ((ZalteroApplication) activity.getApplication()).getAndCacheZalteroPage(0);
		// After one pencil stroke the undo page index is 0; undo moves it to -1 and makes 0 the
		// redo page; redo restores 0.
		assertEquals(0, page.AnnotGetUndoPageIndex());
		click(R.id.toolbar_undo);
		assertEquals(-1, page.AnnotGetUndoPageIndex());
		assertEquals(0, page.AnnotGetRedoPageNumber());
		click(R.id.toolbar_redo);
		assertEquals(0, page.AnnotGetUndoPageIndex());
	}

	@Test
	public void eraserHighlightAndNoteReachTheEngineAndSaveAsKeepsThem() throws Exception {
		click(R.id.toolbar_pencil);
		Reader.stroke(activity, 100, 200, 140, 220, 180, 240);
		click(R.id.toolbar_eraser);
		// The eraser taps the middle point of the pencil stroke; the saved list below holds no Ink
		// entry, so the stroke was removed.
		Reader.stroke(activity, 140, 220, 140, 220);
		click(R.id.toolbar_highlight);
		Reader.stroke(activity, 60, 100, 120, 100, 180, 100);
		click(R.id.toolbar_note);
		Reader.stroke(activity, 200, 300, 200, 300);
		answer("a note");
		File copy = new File(tmp.getRoot(), "copy.pdf");
		saveMenu(1);
		answer(copy.getPath());
		// Link is the annotation TestPdf put on page 1; the highlight and the note follow it in
		// the order they were made.
		assertEquals(Arrays.asList("Link", "Highlight", "Text:a note"), annotations(copy));
	}

	@Test
	public void pencilSizeAndColourApply() throws Exception {
		click(R.id.toolbar_pencil);
		click(R.id.pencil_size_max);
		click(R.id.pencil_color_second);
		Reader.stroke(activity, 100, 200, 140, 220, 180, 240);
		saveMenu(0);
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			// Index 1 because index 0 is the generated link; the largest pencil size must save a
			// border width of 10 and the second colour pure blue.
			PDAnnotationInk ink = (PDAnnotationInk) doc.getPage(0).getAnnotations().get(1);
			assertEquals(10f, ink.getBorderStyle().getWidth(), 0.01f);
			assertArrayEquals(new float[] { 0, 0, 1 }, ink.getColor().getComponents(), 0.01f);
		}
	}

	@Test
	public void backOffersToSaveAndTheSavedFileHoldsTheStroke() throws Exception {
		click(R.id.toolbar_pencil);
		Reader.stroke(activity, 100, 200, 140, 220, 180, 240);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Two back presses lead to the save-path dialog, which is answered with the open file's
		// own path.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		answer(pdf.getPath());
		// the open file exists: overwrite it
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Reader.settle();
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("Link", "Ink"), annotations(pdf));
	}
}
