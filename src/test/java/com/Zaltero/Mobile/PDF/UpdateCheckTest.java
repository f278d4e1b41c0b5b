/*
 * Checks the update check the reader runs when it opens: the newer-version dialog, the must-update
 * dialog and push-info lists. Before each test the StubServer is started, the zaltero.updateserver
 * property is set to XHRD_CONSTANT.XHRD_BOSSURL, and NetLoaderHelper's static update state is
 * reset. Afterwards the previous property value is put back. Tests either use the update file the
 * server delivers or first plant one in the cache with cached(), then open a reader and wait for
 * its dialog with nextDialog().
 */
package com.Zaltero.Mobile.PDF;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.quatetix.config.XHRD_CONSTANT;
import com.rdweiba.third.R;
import com.rdweiba.third.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String updateServer;

	@Before
	public void onTheStandInServer() throws Exception {
		StubServer.start();
		updateServer = System.setProperty("zaltero.updateserver", XHRD_CONSTANT.XHRD_BOSSURL);
		// as in a new process
		NetLoaderHelper.mUpdatetFileState = 1;
	}

	@After
	public void offTheStandInServer() {
		System.setProperty("zaltero.updateserver", updateServer);
	}

	private DocReaderActivity open() throws Exception {
		return Reader.open(TestPdf.make(new File(tmp.getRoot(), "t.pdf"), null)).get();
	}

	// The update file as if loaded before
	private void cached(String xml) throws Exception {
		// The cache path is derived from the update URL exactly as NetLoaderHelper derives it, so
		// the reader finds this file as an earlier download.
		File file = new File(NetLoaderHelper.CreateHelperHandler(RuntimeEnvironment.getApplication())
				.getCacheFileFullPathByRelativePath(NetLoaderHelper.WebFileName2CacheFileName(NetLoaderHelper.getUpdateUrl())));
		// The cache directory may not exist yet in a fresh test environment.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
	}

	// Waits, as the check polls every 2 s, for a shown dialog with a title other than last
	private AlertDialog nextDialog(AlertDialog last) throws Exception {
		// Up to 15 rounds of Reader.settle, each about 1 s of simulated UI time (20 × 50 ms),
		// cover several polls; dialogs with an empty title are skipped, and null comes back if
		// none appears.
		for (int i = 0; i < 15; i++) {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog != last && dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getTitle().length() > 0) {
					return (AlertDialog) dialog;
				}
			}
			Reader.settle();
		}
		return null;
	}

	@Test
	public void theStandInServersUpdateFileOffersANewerVersion() throws Exception {
		DocReaderActivity activity = open();
		AlertDialog dialog = nextDialog(null);
		assertEquals(activity.getString(R.string.update_can_dialog_title), shadowOf(dialog).getTitle());
		assertEquals("Faster search and smoother page turns.", shadowOf(dialog).getMessage());
		// The neutral button must open the page for version 1.2 under the configured base URL.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(XHRD_CONSTANT.XHRD_BOSSURL + "update/1.2.html", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aMustUpdateDialogClosesTheReaderWhenDismissed() throws Exception {
		// must="true" with version 2.0 gives the must-update title; dismissing the dialog, without
		// pressing a button, must finish the reader.
		cached("<update><version name=\"2.0\" must=\"true\" path=\"r.apk\" detail=\"\">Please update.</version></update>");
		DocReaderActivity activity = open();
		AlertDialog dialog = nextDialog(null);
		assertEquals(activity.getString(R.string.update_must_dialog_title), shadowOf(dialog).getTitle());
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushInfoShowsItsItemsAndLaterOnlyThoseNotOfType0() throws Exception {
		// Three pushes of types 0, 1 and -1: the first showing lists two of them, and a second
		// reader opened in the same test lists one.
		cached("<update><version name=\"1.0\" must=\"false\" path=\"\" detail=\"\">-</version><pushlist lid=\"05\" title=\"News\">"
				+ "<push type=\"0\" title=\"a\">A</push><push type=\"1\" title=\"b\">B</push><push type=\"-1\" title=\"c\">C</push>"
				+ "</pushlist></update>");
		open();
		AlertDialog dialog = nextDialog(null);
		assertEquals("News", shadowOf(dialog).getTitle());
		assertEquals(2, ((ListView) shadowOf(dialog).getView()).getAdapter().getCount());
		dialog.dismiss();
		open();
		// Passing the first dialog makes nextDialog skip it if it is still among the shown
		// dialogs.
		dialog = nextDialog(dialog);
		assertEquals(1, ((ListView) shadowOf(dialog).getView()).getAdapter().getCount());
	}
}
