/*
 * Robolectric tests for the bookmark screen. Each test opens the reader on a generated PDF at a
 * given page, presses the bookmark tool button, checks the FILENAME extra, and builds ActBookmark
 * from the resulting intent. One test adds, selects and deletes bookmarks, then jumps back to a
 * bookmarked page. The other adds an outline entry with PDFBox and walks into, out of and onto it.
 * Both tests check the outcome through the application's current page index.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rdweiba.third.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Robolectric use real rendering instead of stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActBookmarkTest {

	/**
	 * A fresh folder for each test holds the generated t.pdf.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Kept as fields so that the tests can still drive the reader and read application state after
	 * openBookmarks returns.
	 */
	private ActivityController<DocReaderActivity> reader;
	private ZalteroApplication fapp;

	// The reader on the test document at page number page; its tool bar's Bookmarks opens ActBookmark
	private ActBookmark openBookmarks(File pdf, String page) throws Exception {
		reader = Reader.open(pdf);
		fapp = (ZalteroApplication) reader.get().getApplication();
		((EditText) reader.get().findViewById(R.id.pageEdit)).setText(page);
		reader.get().findViewById(R.id.pageBtn).performClick();
		// Called after each page jump, before the next step uses the reader.
		Reader.settle();
		reader.get().findViewById(R.id.toolbar_bookmark).performClick();
		Intent intent = shadowOf(reader.get()).getNextStartedActivity();
		// FILENAME is the PDF path with slashes turned into underscores; for example, /tmp/x/t.pdf
		// becomes _tmp_x_t.pdf.
		assertEquals(pdf.getPath().replace('/', '_'), intent.getStringExtra("FILENAME"));
		return Robolectric.buildActivity(ActBookmark.class, intent).setup().get();
	}

	private void add(ActBookmark bookmarks, String name) {
		bookmarks.openOptionsMenu();
		// Triggers the options item with id 0, which the next line expects to have opened a
		// dialog.
		shadowOf(bookmarks).getOptionsMenu().performIdentifierAction(0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.bkDialog_AddBookName)).setText(name);
		dialog.findViewById(R.id.bkDialog_Yes).performClick();
	}

	@Test
	public void bookmarksAddDeleteAndGoToTheirPage() throws Exception {
		ActBookmark bookmarks = openBookmarks(TestPdf.make(new File(tmp.getRoot(), "t.pdf"), null), "3");
		add(bookmarks, "kiwi");
		add(bookmarks, "again");
		ListView list = (ListView) bookmarks.findViewById(R.id.lvBookMark);
		assertEquals(2, list.getAdapter().getCount());
		// Ticks the check box in the second row, which must enable Delete.
		list.getAdapter().getView(1, null, list).findViewById(R.id.bookmark_check).performClick();
		assertTrue(bookmarks.findViewById(R.id.delBookMark).isEnabled());
		bookmarks.findViewById(R.id.delBookMark).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// With no row ticked, Delete is disabled again.
		assertFalse(bookmarks.findViewById(R.id.delBookMark).isEnabled());
		((EditText) reader.get().findViewById(R.id.pageEdit)).setText("1");
		reader.get().findViewById(R.id.pageBtn).performClick();
		Reader.settle();
		shadowOf(list).performItemClick(0);
		assertTrue(bookmarks.isFinishing());
		// Brings the reader back to the foreground through the lifecycle before its page is read.
		reader.pause().stop().restart().start().resume();
		Reader.settle();
		// Page number 3 corresponds to index 2, while the seek bar reports progress 3.
		assertEquals(2, fapp.getCurrentPageIndex());
		assertEquals(3, ((SeekBar) reader.get().findViewById(R.id.goto_seekbar)).getProgress());
	}

	@Test
	public void outlineGoesIntoAnEntryUpAgainAndToAnEntrysPage() throws Exception {
		File pdf = TestPdf.make(new File(tmp.getRoot(), "t.pdf"), null);
		// try-with-resources closes the document after it is saved back to the same file.
		try (PDDocument doc = Loader.loadPDF(pdf)) {
			PDOutlineItem section = new PDOutlineItem();
			section.setTitle("Section 1.1");
			PDPageFitDestination dest = new PDPageFitDestination();
			// getPage(1) is the second page, so the new entry points at index 1.
			dest.setPage(doc.getPage(1));
			section.setDestination(dest);
			// Relies on the generated PDF having an outline with at least one top-level item; the
			// new section becomes that item's last child.
			doc.getDocumentCatalog().getDocumentOutline().getFirstChild().addLast(section);
			doc.save(pdf);
		}
		ActBookmark bookmarks = openBookmarks(pdf, "4");
		bookmarks.getTabHost().setCurrentTab(1);
		ListView list = (ListView) bookmarks.findViewById(R.id.lvOutLine);
		assertEquals(4, list.getAdapter().getCount());
		// Expanding row 0 shows its children, with the new section in row 1.
		list.getAdapter().getView(0, null, list).findViewById(R.id.outline_expand).performClick();
		assertEquals("Section 1.1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.outline_title)).getText());
		shadowOf(list).performItemClick(0);
		// Clicking row 0 after expanding leads back up to the same four rows.
		assertEquals(4, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.outline_expand).performClick();
		shadowOf(list).performItemClick(1);
		// Runs pending main-looper work so that the jump takes effect before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bookmarks.isFinishing());
		// Index 1 is the page set on the section's destination.
		assertEquals(1, fapp.getCurrentPageIndex());
	}
}
