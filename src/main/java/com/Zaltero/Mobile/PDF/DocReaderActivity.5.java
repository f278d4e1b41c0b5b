package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Rectangle;
import com.Zaltero.manager.HistoryManager;
import com.rdweiba.third.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

public class DocReaderActivity extends Activity {

	protected static int				mScreenWidth	= 0;
	protected static int				mScreenHeight	= 0;
	protected static FileDescriptor		mFileDes		= null;
	protected static String				mFileName		= null;

	private DocReaderActivity			mContext;
	private DocReaderSurfaceView		mainView;

	private boolean						mLcokOrientation;
	private int							direction;
	private int							_OverPointCount;

	private AlertDialog					mDialog;
	private EditText					mDialogEdit;
	private AlertDialog					mEditDialog;
	private int							canvasMaxX;
	private int							canvasMinX;
	private int							canvasMaxY;
	private int							canvasMinY;
	private int							g_minFitPage;

	private boolean						needToShadeWhileLoadingDate;

	private boolean						mJustComeBackFromOtherActivity;

	private boolean						mDocumentAddAnnotationPermiss;

	private boolean						openingTempFile;

	private PDFNativeClass.FEMBListener	mEmbListener;

	private String						mAnnotTempFile;
	private String						mAnnotHistoryTempFile;

	private Runnable					mSearchRunnable;
	private boolean						mNeedStartNewSearch;

	private boolean						mStopSearch;
	private boolean						mOnSearchMode		= false;

	private ImageButton					mSearchButton;
	private ImageButton					mSearchButtonUp;
	private ImageButton					mSearchButtonDown;
	private EditText					mSearchEditText;
	private ViewFlipper					mToolBarFlipper;

	private int							mSearchStartPageIndex;
	private boolean						mSearchInPage;

	private int							mSearchFlags;
	protected int						mSearchTargetPageIndex;
	protected boolean					mSearchHaveJumpPage;
	private Handler						mSearchHandler;

	private int							mPasswordWrongCount;

	private DialogInterface.OnClickListener	mPassWordListener;
	private Runnable					mReleaseEMBRunnable;
	private EMBRelaseCallBack			mDefaultReleaseCallBack;
	private EMBRelaseCallBack			mEMBRelaseCallBack;
	private String						mCacheFileOughtSaveName;

	private BitmapLoadCallBack			mAysncLoadCallBack;

	private SeekBar						mGotoSeekBar;

	private void decideAdViewShowVisiable() {

		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mToolBarFlipper != null) {
				mToolBarFlipper.getCurrentView().getId();
			}
		} else {
			int curOritation = getResources().getConfiguration().orientation;
			if (curOritation == Configuration.ORIENTATION_PORTRAIT) {
				mGotoSeekBar.getVisibility();
			} else if (curOritation == Configuration.ORIENTATION_LANDSCAPE) {
				mGotoSeekBar.getVisibility();
			}
		}
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		fapp.getReflowState();
	}

	/**
	 * Maps the search result to handler messages: what -1 refreshes the hits, 1 carries text for
	 * the user, and 2 carries a diagnostic. mNeedStartNewSearch stays false only after a hit, so
	 * next or previous goes on from it. Every other outcome makes the next press restart with
	 * FindFrom.
	 */
	private void searchInThread() {
		int err;
		err = SearchNextOrPre(mNeedStartNewSearch, direction, mSearchEditText.getText().toString());
		switch (err) {
			case 0:
				Message msg = new Message();
				msg.what = -1;
				mSearchHandler.sendMessage(msg);
				mNeedStartNewSearch = false;
				break;
			case 9:
				Message msgNot = new Message();
				msgNot.what = 1;
				msgNot.obj = getString(R.string.reader_search_over_not_found);
				mSearchHandler.sendMessage(msgNot);
				mNeedStartNewSearch = true;
				break;
			case Integer.MAX_VALUE:

				Message msg2 = new Message();
				msg2.what = -1;
				mSearchHandler.sendMessage(msg2);
				
				Message msgafter = new Message();
				msgafter.what = 1;
				// Integer.MAX_VALUE covers both a wrap onto a match and a full lap with none. The
				// held rects tell the two apart.
				if(mainView.mSearchRect.size()>0){
					msgafter.obj = getString(R.string.doc_search_returntothestartpoint);
				}else{
					msgafter.obj = getString(R.string.doc_search_wholefilenotfound);
				}
				mSearchHandler.sendMessage(msgafter);
				
				mNeedStartNewSearch = true;
				break;
			case Integer.MIN_VALUE:
				Message msgCancel = new Message();
				msgCancel.what = 1;
				msgCancel.obj = getString(R.string.reader_cacel_search);
				mSearchHandler.sendMessage(msgCancel);
				mNeedStartNewSearch = true;
				break;

			default:
				Message msgSome = new Message();
				msgSome.what = 2;
				msgSome.obj = "DocReaderActivity mSearchListener  SearchNextOrPre return " + err;
				mSearchHandler.sendMessage(msgSome);
				mNeedStartNewSearch = true;
				break;
		}
	}

	/**
	 * The dialog is created once and reused. For page 3 of 12 the message reads "3/12" followed by
	 * the loading text.
	 */
	private void ShowScreenLoading(int curIndex, int count) {
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(mContext).create();
		}
		mDialog.setMessage(new StringBuilder().append(curIndex).append("/").append(count).append(getString(R.string.reader_loading)).toString());

		mDialog.show();
		// Dismissing the dialog is how the user cancels. It sets mStopSearch, which ends the page
		// loop with Integer.MIN_VALUE. It also releases the orientation lock unless the user
		// locked it.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				if (!mLcokOrientation) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				mStopSearch = true;
			}
		});
	}

	private void mDoSearch() {

		// An empty pattern does not start a thread; the user gets a prompt instead.
		if (mSearchEditText != null && mSearchEditText.getText() != null && !"".equalsIgnoreCase(mSearchEditText.getText().toString())) {

			if (mNeedStartNewSearch) {
				mainView.mSearchRect.clear();// Clear search rect visible when
												// click next or prev button
												// after click search button
				mSearchHaveJumpPage = false;
			}
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			BaseDocument doc = fapp.getZalteroDocument();
			int pageNumber = fapp.getCurrentPageIndex();

			int displayNumber = pageNumber + 1;
			// This must be cleared before the thread starts, or a cancel left over from an earlier
			// search would stop the new one at once.
			mStopSearch = false;
			ShowScreenLoading(displayNumber, doc.GetPageCount());
			// Holds the current orientation while the search thread runs. The dismiss listener
			// releases it.
			switch (getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
			new Thread(mSearchRunnable).start();

		} else {
			ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_search_by_inputstring));
		}
	}

	private void showSearchLayout() {
		mOnSearchMode = true;
		
		ToDecideWhatToShowAndWhatToHideTheFuckUI();

		mSearchButton.setVisibility(View.VISIBLE);
		mSearchButtonDown.setVisibility(View.GONE);
		mSearchButtonUp.setVisibility(View.GONE);
		mSearchEditText.requestFocus();
		InputMethodManager m = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}


	private void hideSearchLayout() {
		mOnSearchMode = false;
		
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
	}

	/**
	 * A negative mSearchTargetPageIndex means the hits are read from the current page.
	 */
	private void RefreshSearchRect() {

		ArrayList<Rectangle> searchRectList = mainView.mSearchRect;
		searchRectList.clear();
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int searchPageIndex;
		if (mSearchTargetPageIndex < 0) {
			searchPageIndex = fapp.getCurrentPageIndex();
		} else {
			searchPageIndex = mSearchTargetPageIndex;
		}

		BasePage page = fapp.getAndCacheZalteroPage(searchPageIndex);
		// Found rects are read only after the page has been parsed to 100 percent.
		if (page.GetParseProgress() < 100) {
			page.StartParse(false);
		}
		int searchCount = page.CountFoundRect();

		for (int i = 0; i < searchCount; i++) {
			Rectangle rect = new Rectangle();
			int err = page.GetFoundRect(i, rect);
			// On an error the list keeps only the rects read so far.
			if (err != 0) {
				ZalteroApplication.ef("DocReaderActivity : RefreshSearchRect : GetFoundRect return " + err);

				return;
			}
			searchRectList.add(rect);
			ZalteroApplication.vf("^^^^^ found rect i =" + i + ",rect=" + rect);
		}
		Point p = new Point();
		fapp.getAppointPageOughtSizeAccordiingToCurrentPageSize(searchPageIndex, p);
		if (searchRectList != null && searchRectList.size() > 0) {
			// A copy is converted to device coordinates, so the stored list stays in page
			// coordinates.
			Rectangle firstSearchRect = new Rectangle(searchRectList.get(0));
			if (firstSearchRect != null) {
				page.PageToDeviceRect(0, 0, p.x, p.y, 0, firstSearchRect);
				// Centres the first hit on screen. With left 500 and a screen width of 720, the
				// start X is 500 - 360 = 140.
				int oughtX = firstSearchRect.left - (mScreenWidth >> 1);
				int oughtY = firstSearchRect.top - (mScreenHeight >> 1);
				fapp.setCurrentPageStartX(oughtX);
				fapp.setCurrentPageStartY(oughtY);
			}

			// A hit on the page already shown only needs a redraw. Otherwise the seek bar, which
			// is 1-based, moves and the view jumps to that page.
			if (mSearchInPage || searchPageIndex == fapp.getCurrentPageIndex()) {
				_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
				_CallDrawCurrentState(0, -1, -1, -1);
				__DataRefresh(fapp);

			} else {

				int currentOrientation = getResources().getConfiguration().orientation;
				if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
					if (mGotoSeekBar != null) {
						mGotoSeekBar.setProgress(searchPageIndex + 1);
					}
				} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (mGotoSeekBar != null) {
						mGotoSeekBar.setProgress(searchPageIndex + 1);
					}
				}

				im_JumpPage(searchPageIndex,fapp.getCanvasStartX(),fapp.getCanvasStartY());
				mSearchHaveJumpPage = true;
				mNeedStartNewSearch = false;
			}
		} else {
			ZalteroApplication.ef("what's wrong ?DocReaderActivity RefreshSearchRect searchRectList is null or empty");
		}
	}

	/**
	 * Runs on the search thread. It returns 0 when a match is found, and 9 when nothing is found
	 * and the search is kept to the current page. It returns Integer.MAX_VALUE once the walk has
	 * come back round to the page the search started on, Integer.MIN_VALUE when cancelled through
	 * mStopSearch, -1 when a page cannot be loaded, and any other library error as it is.
	 */
	private int SearchNextOrPre(boolean startWithFindFrom, int direction, String pattern) {

		int err = -1;

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		BaseDocument doc = fapp.getZalteroDocument();
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());

		if (page == null) {
			return err;
		}
		int pageIndex = fapp.getCurrentPageIndex();
		if (startWithFindFrom) {
			err = page.FindFrom(pattern, 0, mSearchFlags);
			mSearchStartPageIndex = pageIndex;
		} else if (direction > 0) {
			err = page.FindNext();
		} else {
			err = page.FindPrev();
		}

		// Other pages are walked only when the current page has no further hit and page-only
		// search is off.
		if (err == 9 && !mSearchInPage) {
			int searchStartPage = mSearchStartPageIndex;
			pageIndex += direction;
			boolean needToToastShowWeHaveSearchBack = false;
			int pageCount = doc.GetPageCount();

			while (!mStopSearch) {

				// Wrap in either direction. With 10 pages, going forward from index 9 gives 10,
				// which becomes 0. Going back from 0 gives -1, which becomes 9.
				if (pageIndex >= pageCount) {
					pageIndex = 0;
				}
				if (pageIndex < 0) {
					pageIndex = pageCount - 1;
				}

				// Reaching the start page again marks a full lap. A hit here still returns
				// Integer.MAX_VALUE, so the user is told the search went back to the starting
				// point.
				if (pageIndex == searchStartPage) {
					needToToastShowWeHaveSearchBack = true;
				}
				// Progress for the loading dialog: arg1 is the 1-based page number and arg2 is the
				// page count.
				Message msg = new Message();
				msg.what = 0;
				msg.arg2 = pageCount;
				msg.arg1 = pageIndex + 1;
				mSearchHandler.sendMessage(msg);

				err = 0;
				if (err == 0) {
					BasePage tempPage = fapp.getAndCacheZalteroPage(pageIndex);
					if (tempPage == null) {
						ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre in quickSearch tempPage ==null ");
						return -1;
					}
					if (tempPage.GetParseProgress() < 100) {
						err = tempPage.StartParse(false);
					}
					if (err != 0) {
						ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre in quickSearch StartParse return " + err);
					}
					err = tempPage.FindFrom(pattern, 0, mSearchFlags);
					if (err == 0) {
						mSearchTargetPageIndex = pageIndex;
						return (needToToastShowWeHaveSearchBack) ? Integer.MAX_VALUE : 0;
					} else {
						// Pages without a hit are released so a long walk does not keep every page
						// cached.
						fapp._ReleaseOnePageInList(pageIndex);
						if (err != 9) {
							ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre in quickSearch FindFrom return " + err);
							return err;
						}
					}
				} else if (err != 9) {
					ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre in quickSearch return " + err);
					return err;
				}

				// The start page has been searched again with no hit, so the whole document is
				// done.
				if (needToToastShowWeHaveSearchBack) {
					// searched all pages back to the start page
					return Integer.MAX_VALUE;
				}
				pageIndex += direction;
			}
			// Drops progress updates still queued so that no stale page number shows after the
			// cancel.
			mSearchHandler.removeMessages(0);
			return Integer.MIN_VALUE;

		} else if (err != 0) {
			ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre startWithFindFrom=" + startWithFindFrom + ",direction=" + direction + ",return " + err);
		}
		// For a hit on the current page the target is the current page, which RefreshSearchRect
		// then uses.
		mSearchTargetPageIndex = pageIndex;
		return err;
	}

	/**
	 * Orientations other than portrait and landscape leave the request unchanged.
	 */
	private void __LockScreenOrietation(int orientation) {
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
		}
	}

	private void __unLockScreenOrietation() {
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	

	/**
	 * If the refresh throws, it is tried once more with the count reset to 0. A second failure is
	 * only printed.
	 */
	private void __DataRefresh(ZalteroApplication fapp) {
		try {
			ZalteroApplication.vf("__DataRefresh _OverPointCount=" + _OverPointCount);
			fapp.AsnyDataRefresh(_OverPointCount);
		} catch (Exception e) {
			_OverPointCount = 0;
			try {
				fapp.AsnyDataRefresh(_OverPointCount);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			ZalteroApplication.ef("DocReaderActivity : __DataRefresh catch AsnyDataRefresh Exception _OverPointCount=" + _OverPointCount);
			e.printStackTrace();
		}
	}


	/**
	 * The wrong-password count restarts with each prompt. The dialog cannot be cancelled, so the
	 * user must enter a password or press the button that releases everything.
	 */
	private void DocumentNeedPassword() {

		mPasswordWrongCount = 0;		
		ShowEditDialog(getString(R.string.reader_dialog_password_title), getString(R.string.reader_dialog_password_tip), mPassWordListener, null, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (mDialogEdit != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mDialogEdit.getWindowToken(), 0);
					mDialogEdit.clearFocus();
				}
				ReleaseAllResources(mDefaultReleaseCallBack, false);
			}
		});
		mEditDialog.setCancelable(false);
	}

	private void DocumentLoadSuccess(BaseDocument fdoc) {

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		HistoryManager his = HistoryManager.getHistoryManager(mContext);

		Object[] objs = { null, mFileName, null, null, 0, fapp.getCurrentPageSizeX(), fapp.getCanvasStartX(), fapp.getCanvasStartY() };
		if (!openingTempFile) {

			his.addHistory(objs);

		} else {
			// An opened temporary file gets a save name built from the document Title.
			// "report.doc" becomes "report.pdf", "report" becomes "report.pdf", and an empty title
			// gives "new.pdf".
			String tempdir = Environment.getExternalStorageDirectory() + "/Zaltero/";
			File f = new File(tempdir);
			if (!f.exists()) {
				f.mkdirs();
			}
			String docname = fdoc.GetDocInfoString("Title");
			if (docname != null) {
				docname = new File(docname).getName();
			}

			int i = docname.lastIndexOf(".");
			// The test is i > 0, so a name that only starts with a dot, such as ".x", gets ".pdf"
			// appended rather than replaced.
			if (i > 0) {
				// The dot is kept, and only the extension is swapped.
				docname = docname.substring(0, i + 1);
				docname += "pdf";
			} else {
				if (docname != null && docname.length() > 0) {
					docname += ".pdf";
				} else {
					docname = "new.pdf";
				}
			}

			mCacheFileOughtSaveName = tempdir + docname;
		}

		fdoc.SetEMBListener(mEmbListener);
		
		fdoc.SetHalftoneLimit(fapp.g_LimitHaftTone);
		File externFileDir  = Environment.getExternalStorageDirectory();
		File appDir = new File(externFileDir, "Zaltero");
	
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		if (appDir.exists()) {
			File annotTempFile = new File(appDir, "Annot.tmp");
			File historyTempFile = new File(appDir, "AnnotHistory.tmp");

			try {
				annotTempFile.createNewFile();
				historyTempFile.createNewFile();
			} catch (IOException e) {
				ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_create_temp_error));
				// can not create file
				e.printStackTrace();
			}
			mAnnotTempFile = annotTempFile.getAbsolutePath();
			mAnnotHistoryTempFile = historyTempFile.getAbsolutePath();
		} else {
			ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_create_dir_onstorage_error));
		}

		if (fdoc instanceof FPDFDocument) {
			FPDFDocument pdfdoc = (FPDFDocument) fdoc;
			pdfdoc.AnnotSetRTModeOn(fapp.g_AnnotMaxRecord, 7);

		}
		int curOritation = getResources().getConfiguration().orientation;
		if (curOritation == Configuration.ORIENTATION_PORTRAIT) {
			if (mGotoSeekBar != null) {
				// The seek bar counts pages from 1 up to the page count.
				mGotoSeekBar.setMax(fapp.getZalteroDocument().GetPageCount());
				mGotoSeekBar.setProgress(1);
			}
		} else if (curOritation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mGotoSeekBar != null) {
				mGotoSeekBar.setMax(fapp.getZalteroDocument().GetPageCount());
				mGotoSeekBar.setProgress(1);
			}
		}
		// Annotation is allowed by default and turned off only when the document permissions lack
		// the annotation bit.
		mDocumentAddAnnotationPermiss = true;
		// 0x20: annotation permission bit
		if ((fdoc.GetDocumentPermissions() & 0x20) == 0) {
			ZalteroApplication.ToastToUser(DocReaderActivity.this, getString(R.string.act_docment_not_permission_annotation));
			mDocumentAddAnnotationPermiss = false;
		} else {
			if (openingTempFile) {
			}
		}

	}

	/**
	 * Does nothing unless a file name or a descriptor is set. When both are set, the descriptor is
	 * used.
	 */
	private void EMBInit() {
		if (mFileName != null || mFileDes != null) {
			// Cleared before the document and lists are set up again.
			ZalteroApplication.forceStopThreads = false;
			ZalteroApplication.ef("EMBInit mFileName=" + mFileName + ",mFileDes=" + mFileDes);
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			fapp.InitDocumentAndLists(0, this);
			fapp.SetBitmapLoadedCallBack(mAysncLoadCallBack);
			BaseDocument fdoc = fapp.getZalteroDocument();

			if (fdoc != null) {
				fdoc.DestoryLibrary();
			}
			fdoc.InitLibrary(fapp.g_maxLibSize);
			int err;
			if (mFileDes != null) {
				err = fdoc.StartLoadDocumentWithFd(mFileDes, null, null);
			} else {
				err = fdoc.StartLoadDocument(mFileName, null, null);
			}

			// A result of 3 asks for a password, 0 finishes loading, and any other result closes
			// the reader.
			if (err == 3) {
				DocumentNeedPassword();
			} else if (err == 0) {
				DocumentLoadSuccess(fdoc);
			} else {
				ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_cannot_openfile));
				ReleaseAllResources(mDefaultReleaseCallBack, true);
			}
		}
	}

	protected void surfaceChangedAction() {
		ZalteroApplication.vf("surfaceChangedAction ////////////////////////////");
		LoadAnnotPaintInfo();
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int curSizex = fapp.getCurrentPageSizeX();
		// This is captured before countPageMinWidth recomputes the minimum. A page that sat at the
		// old minimum then follows the new one instead of keeping a stale width.
		boolean iamMinNow = false;
		if (curSizex == g_minFitPage) {
			iamMinNow = true;
		}
		countPageMinWidth();

		if (curSizex < g_minFitPage || iamMinNow) {
			curSizex = g_minFitPage;
		}
		// On return from another activity the clamped width is kept as it is, even in reflow mode.
		if (mJustComeBackFromOtherActivity) {
			fapp.setCurrentPageSizeX(curSizex, false);
		} else {

			if (fapp.getReflowState()) {

				fapp.setCurrentPageSizeX(1.0f, false);

			} else if (curSizex <= 0) {
				// A width of 0 or less falls back to the full screen width.
				fapp.setCurrentPageSizeX(mScreenWidth, false);
			} else {
				fapp.setCurrentPageSizeX(curSizex, false);
			}
		}
		mJustComeBackFromOtherActivity = false;

		// Order matters: set the width, then compute the canvas bounds, then clamp the start
		// values to them, then refresh and draw.
		_setCanvasMinMaxXY();
		_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
		needToShadeWhileLoadingDate = true;
		__DataRefresh(fapp);
		_CallDrawCurrentState(0, -1, -1, -1);
		
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mGotoSeekBar != null) {
				mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
			}
		} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mGotoSeekBar != null) {
				mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
			}
		}
	}

	private void ReleaseAllResources(EMBRelaseCallBack callback, boolean isOnLoad) {

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		BaseDocument doc = fapp.getZalteroDocument();

		if (doc instanceof FPDFDocument) {
			FPDFDocument fdoc = (FPDFDocument) doc;
			if (fdoc != null) {
				fdoc.AnnotCleanHistroy();
			}
			if (fapp.getReflowState()) {

				fapp.TurnOffReflowMode();

			}
		}
		stopWatchingExternalStorage();
		// The callback is stored before the release thread starts, so that thread can see it. The
		// setter is synchronized for that handoff.
		SetEMBReleaseCallBack(callback);// emblish release finish callback
		fapp.setCurrentPageIndex(0);

		// The view lets go of its resources before the cached objects and the document are
		// destroyed.
		if (mainView != null) {
			mainView.ReleaseResource();
		}
		fapp.DestoryAllCacheObjects();
		fapp.DestoryDocumentAndLib();
		new Thread(mReleaseEMBRunnable).start();

		finish();

	}

	private synchronized void SetEMBReleaseCallBack(EMBRelaseCallBack CallBack) {
		mEMBRelaseCallBack = CallBack;
	}
}
