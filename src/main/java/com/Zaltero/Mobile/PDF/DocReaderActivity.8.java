package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.widget.ViewFlipper;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Line;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Rectangle;
import java.util.ArrayList;

public class DocReaderActivity extends Activity {

	private ViewFlipper mPencilSettingFlipper = null;

	private DocReaderSurfaceView mainView = null;

	private ArrayList<ArrayList<Point>> mAnnotLines = null;

	private int mAnnotUndoStep = 0;

	private ArrayList<Point> mAnnotCurrentLine = null;

	private boolean mNeedSaveDocument = false;

	private boolean mWritting = false;

	private Runnable mAnnotSettingDelayRunnable;

	private void SavePencil() {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		FPDFPage pdfpage = (FPDFPage) fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		// With no page, any collected strokes are dropped so they cannot be written to a later
		// page.
		if (pdfpage == null) {
			if (mAnnotLines != null) {
				mAnnotLines.clear();
			}
			return;
		}

		ArrayList<ArrayList<Point>> linesArray = mAnnotLines;

		if (mAnnotLines == null) {
			return;
		}

		int lineCount = linesArray.size();
		// An empty stroke list returns here before the native call, leaving the pencil path and
		// undo state as they were.
		if (lineCount <= 0) {
			return;
		}
		Line[] lines = new Line[lineCount];
		for (int i = 0; i < lineCount; i++) {
			ArrayList<Point> line = linesArray.get(i);
			lines[i] = new Line();
			lines[i].pointCount = line.size();
			lines[i].points = new Point[lines[i].pointCount];
			line.toArray(lines[i].points);
		}

		// first must set the correct trackerID
		// use the device's android id
		String phoneImei = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		// ANDROID_ID can be null, so a fixed tracker id is used instead.
		if (phoneImei == null) {
			phoneImei = "vendor_android";
		}
		// then set the correct set color
		int curColor = Color.GRAY;
		// An index outside 1 to 3 is only logged, and the stroke is still saved in gray.
		switch (fapp.g_AnnotPencilColorIndex) {
		case 1:
			curColor = fapp.g_AnnotPencil_ColorFirst;
			break;
		case 2:
			curColor = fapp.g_AnnotPencil_ColorSecond;
			break;
		case 3:
			curColor = fapp.g_AnnotPencil_ColorThird;
			break;
		default:
			ZalteroApplication
					.ef("DocReaderActivity : SavePencil curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
		}
		// then call JNI to save the data
		int err = pdfpage.AnnotRTAddPencil(lines, phoneImei, curColor, fapp.g_AnnotPencil_Opacity,
				fapp.g_AnnotPencilUsebezier, fapp.g_AnnotPencilWidth * 50);
		if (err == 0) {
			FPDFDocument fdoc = (FPDFDocument) fapp.getZalteroDocument();
			if (fdoc != null) {
				// After each successful add, the undo position moves to the end of the document's
				// annotation history.
				mAnnotUndoStep = fdoc.AnnotGetHistoryCount();
				SetUndoRedoState(-1);
			} else {
				ZalteroApplication.ef("DocReaderActivity : SavePencil getZalteroDocument to FPDFDoc return null");
			}
			fapp.PDFAnnotForceRefreshCurrentHelperData();
			// clear the drawn pencil path
			mainView.mPencilPath.reset();
			mNeedSaveDocument = true;
		} else {
			ZalteroApplication.ef("DocReaderActivity : SavePencil AnnotRTAddPencil return " + err);
		}

		// clear the array no longer needed
		mAnnotLines.clear();
	}

	/**
	 * Returns -1 on a null point or page, otherwise the native result. When bitmapHelper is null,
	 * a successful delete returns 0 without refreshing the helper data or the undo state.
	 */
	private int DeleteAnnotInPoint(Point p, FPDFPage pdfPage, FEMBBitmapHelper bitmapHelper, int types) {
		int err = -1;
		if (pdfPage == null || p == null) {
			return err;
		}

		// call JNI to delete the annot
		err = pdfPage.AnnotRTDelete(p, types);
		if (err != 0) {
			ZalteroApplication.ef("DocReaderActivity DeleteAnnotInPoint AnnotRTDelete return " + err);
		} else {
			if (bitmapHelper != null) {
				// The start offsets are negated so the render rectangle is shifted back to the
				// bitmap's origin.
				err = pdfPage.AnnotTranslateRectForRTRender(-bitmapHelper.getStartX(),
						-bitmapHelper.getStartY(), bitmapHelper.getSizeX(),
						bitmapHelper.getSizeY(), 0);

				// we need force refresh the helper data
				ZalteroApplication fapp = (ZalteroApplication) getApplication();
				fapp.PDFAnnotForceRefreshCurrentHelperData();
				if (err != 0) {
					ZalteroApplication.ef("DocReaderActivity DeleteAnnotInPoint AnnotTranslateRectForRTRender return "
							+ err);
				} else {
					FPDFDocument fdoc = (FPDFDocument) ((ZalteroApplication) getApplication()).getZalteroDocument();
					if (fdoc != null) {
						mAnnotUndoStep = fdoc.AnnotGetHistoryCount();
						SetUndoRedoState(-1);
					} else {
						ZalteroApplication.ef("DocReaderActivity : DeleteAnnotInPoint getZalteroDocument to FPDFDoc return null");
					}
				}
			}
		}
		return err;
	}

	private void saveHighlight() {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		FPDFPage pdfpage = (FPDFPage) fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		if (pdfpage == null) {
			return;
		}

		// first must set the correct trackerID
		// use the device's android id
		String phoneImei = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		if (phoneImei == null) {
			phoneImei = "vendor_android";
		}
		// then set the correct set color
		int curColor = Color.GRAY;
		switch (fapp.g_AnnotPencilColorIndex) {
		case 1:
			curColor = fapp.g_AnnotPencil_ColorFirst;
			break;
		case 2:
			curColor = fapp.g_AnnotPencil_ColorSecond;
			break;
		case 3:
			curColor = fapp.g_AnnotPencil_ColorThird;
			break;
		default:
			ZalteroApplication
					.ef("DocReaderActivity : saveHighlight curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
		}

		// then call JNI to save the data
		int highlightOpacity = fapp.g_AnnotHighlight_Opacity;
		// Highlight opacity is clamped to 10 to 80, so 95 becomes 80 and 3 becomes 10.
		if (highlightOpacity > 80) {
			highlightOpacity = 80;
		}
		if (highlightOpacity < 10) {
			highlightOpacity = 10;
		}
		int err = pdfpage.AnnotRTAddHighlight(phoneImei, curColor, highlightOpacity);

		/** OK,We need release the SELECT Helper ,no longer wanting to use this */
		pdfpage.SelectRelease();

		if (err == 0) {
			FPDFDocument fdoc = (FPDFDocument) fapp.getZalteroDocument();
			if (fdoc != null) {
				mAnnotUndoStep = fdoc.AnnotGetHistoryCount();
				SetUndoRedoState(-1);
			} else {
				ZalteroApplication.ef("DocReaderActivity : saveHighlight getZalteroDocument to FPDFDoc return null");
			}
			fapp.PDFAnnotForceRefreshCurrentHelperData();
			mNeedSaveDocument = true;
		} else {
			ZalteroApplication.ef("DocReaderActivity : saveHighlight AnnotRTAddHighlight return " + err);
		}
	}

	private void SaveNote(String content, int pageX, int pageY) {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		FPDFPage pdfpage = (FPDFPage) fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		if (pdfpage == null) {
			return;
		}

		// first must set the correct trackerID
		// use the device's android id
		String phoneImei = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		if (phoneImei == null) {
			phoneImei = "vendor_android";
		}
		// then set the correct set color
		int curColor = Color.GRAY;
		switch (fapp.g_AnnotPencilColorIndex) {
		case 1:
			curColor = fapp.g_AnnotPencil_ColorFirst;
			break;
		case 2:
			curColor = fapp.g_AnnotPencil_ColorSecond;
			break;
		case 3:
			curColor = fapp.g_AnnotPencil_ColorThird;
			break;
		default:
			ZalteroApplication.ef("DocReaderActivity : SaveNote curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
		}

		// note icon size follows the pencil width
		int iconSize;
		// A pencil width of 5 gives 1000, 20 gives 3000, and any other width gives 2000.
		switch (fapp.g_AnnotPencilWidth) {
		case 5:
			iconSize = 1000;
			break;
		case 20:
			iconSize = 3000;
			break;
		default:
			iconSize = 2000;
			break;
		}
		int noteOpacity = fapp.g_AnnotNote_Opacity;
		if (noteOpacity > 80) {
			noteOpacity = 80;
		}
		if (noteOpacity < 10) {
			noteOpacity = 10;
		}
		// then call JNI to save the data
		Rectangle r = new Rectangle(pageX, pageY + iconSize, pageX + iconSize, pageY);
		int err = pdfpage.AnnotRTAddNote(phoneImei, content, curColor, noteOpacity, r);
		if (err == 0) {
			FPDFDocument fdoc = (FPDFDocument) fapp.getZalteroDocument();
			if (fdoc != null) {
				mAnnotUndoStep = fdoc.AnnotGetHistoryCount();
				SetUndoRedoState(-1);
			} else {
				ZalteroApplication.ef("DocReaderActivity : SaveNote getZalteroDocument to FPDFDoc return null");
			}
			fapp.PDFAnnotForceRefreshCurrentHelperData();
			mNeedSaveDocument = true;
		} else {
			ZalteroApplication.ef("DocReaderActivity : SaveNote AnnotRTAddHighlight return " + err);
		}
	}

	private void FingerUpOnToolbarHandleSaveAnnot(int curState) {
		mWritting = false;
		// Removing the pending runnable first keeps only one queued, so it runs 1 second after the
		// last finger-up.
		mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
		mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);
		// State 1 is pencil and 3 is highlight. Any other state saves nothing.
		switch (curState) {
		case 1: {
			// pencil
			if (mAnnotCurrentLine != null) {
				mAnnotCurrentLine = null;
			}
			SavePencil();
			_CallDrawCurrentState(0f, -1, -1, -1);
			_CallDrawCurrentState(0f, -1, -1, -1);
		}
			break;
		case 3: {
			// highlight
			saveHighlight();
			_CallDrawCurrentState(0f, -1, -1, -1);
			_CallDrawCurrentState(0f, -1, -1, -1);
		}
			break;
		default:
			break;
		}
	}

}
