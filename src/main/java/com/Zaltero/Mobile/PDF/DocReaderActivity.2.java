package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.BookMarkManager;
import com.Zaltero.manager.OutLineListener;
import com.rdweiba.third.R;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DocReaderActivity extends Activity {
	private DocReaderActivity mContext;
	protected static FileDescriptor mFileDes = null;
	protected static String mFileName = null;
	private DocReaderSurfaceView mainView;
	private final int Over_Effect_Distance = 400;
	private final int Fing_Vectory_Y_Jump_Page = 100;
	private final int Over_Point_Count_To_Turn_Page = 2;
	private final int _Fling_Page_Turn_Velocity_Const = 8000;
	public boolean g_pageUpDownFlip = false;
	private boolean mLcokOrientation = false;// whether is lock the screen orientation
	private FrameLayout mToolbarLayout = null;
	private LinearLayout mSearchLayout = null;
	private int direction = 0;// search direction: 0--new search, -1--previous, 1--next

	private ImageButton mSearchButton, mSearchButtonUp, mSearchButtonDown, mLockTool;
	private ViewFlipper mPencilSettingFlipper = null;
	private ImageButton mPencilSizeMin = null, mPencilSizeMiddle = null, mPencilSizeMax = null;
	private ImageButton mPencilColorFirst = null, mPencilColorSecond = null, mPencilColorThird = null;
	private LinearLayout mGotoPageLayout = null;
	private SeekBar mGotoSeekBar;
	private int mTouchMode = 0;
	private float _MultiFingerScale = 1;
	private float ActionDown_Scale = 1;
	private int _OverPointCount = 0;
	private boolean mEnableAnnotation = true;
	private int mAnnotState = 0;
	private boolean mNeedSaveDocument = false;
	private int mAnnotUndoStep = 0;

	private ArrayList<BookMarkNode> mBookmarkFathers;
	private boolean needToShadeWhileLoadingDate = true;
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
	private boolean mJustComeBackFromOtherActivity = false;
	private boolean mDocumentAddAnnotationPermiss = true;
	private boolean mHaveRegisterExternalStorageReceiver = false;
	private boolean openingTempFile = false;
	private ProgressBar mProgressBar;

	private OutLineListener mOutLineListener = new OutLineListener() {

		@Override
		public ArrayList<BookMarkNode> updateOutLineAdapter(BookMarkNode node) {
			return getNodeAllChild(node);
		}

		@Override
		public ArrayList<BookMarkNode> updateOutLineByParents(int nonLevel) {
			// nonLevel is 1-based here. get reads index nonLevel - 1 and remove drops index
			// nonLevel, so nonLevel must be from 1 to size - 1 of mBookmarkFathers, or the list
			// throws.
			BookMarkNode father = mBookmarkFathers.get(nonLevel - 1);
			if (father != null) {
				ArrayList<BookMarkNode> nodes = new ArrayList<BookMarkNode>();
				ZalteroApplication fapp = (ZalteroApplication) getApplication();
				BaseDocument doc = fapp.getZalteroDocument();
				nodes.add(father);
				BookMarkNode last = father;
				// Collects the father and every following sibling, in order, until
				// CreateFromSiblingBookMark returns null.
				while (true) {
					BookMarkNode next = BookMarkNode.CreateFromSiblingBookMark(doc, last);
					if (next != null) {
						nodes.add(next);
						last = next;
					} else {
						mBookmarkFathers.remove(nonLevel);
						break;
					}
				}
				return nodes;
			}
			return null;
		}

	};

	private PDFNativeClass.FEMBListener mEmbListener = new PDFNativeClass.FEMBListener() {

		// Returns a readable system font path for the listed charsets, or null for any other
		// charset or when no font can be read.
		@Override
		public String SetFontFile(int charset) {
			ZalteroApplication.track("DocReaderActivity : mEmbListener SetFontFile charset=" + charset);
			String pathName = null;
			switch (charset) {
			// For these three charsets the fallback font is tried first; if it cannot be read,
			// control falls through into the 932 branch.
			case 936:
			case 949:
			case 950:
				pathName = "/system/fonts/DroidSansFallback.ttf";
				File f = new File(pathName);
				if (f != null && f.canRead())
					break;
				ZalteroApplication.ef("DocReaderActivity mEmbListener font file ==null or can not read");
				// no fallback font: go on and try the Japanese font
			case 932:
				// When reached by fall-through, the fallback check below repeats a check that
				// already failed, so the result is null.
				String jisPathName = "/system/fonts/DroidSansJapanese.ttf";
				File fuckJapa = new File(jisPathName);
				if (fuckJapa != null && fuckJapa.canRead()) {
					pathName = jisPathName;
					break;
				}
				String replacePathName = "/system/fonts/DroidSansFallback.ttf";
				File repf = new File(replacePathName);
				if (repf != null && repf.canRead()) {
					pathName = replacePathName;
					break;
				}
				ZalteroApplication.ef("DocReaderActivity mEmbListener font file ==null or can not read");
				pathName = null;
				break;
			default:
				break;
			}
			return pathName;
		}

		@Override
		public int Pause(boolean flags) {
			ZalteroApplication.ef("DocReaderActivity mEmbListener Pause call ");
			return 1;
		}

		@Override
		public int ErrorHandle(int err, String addtionMsg) {
			EmbErrorResponse(err, addtionMsg);
			return 0;
		}
	};

	private Handler OOMCompleteRefreshUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only arg1 == 0 refreshes; any other arg1 does nothing.
				if (msg.arg1 == 0) {
					ZalteroApplication fapp = (ZalteroApplication) getApplication();
					BaseDocument fdoc = fapp.getZalteroDocument();
					if (fdoc != null)
						_notifyJumpPage(fapp.getCurrentPageIndex() + 1, fdoc.GetPageCount());

					fapp.setCurrentPageSizeX(fapp.getCurrentPageSizeX(), false);

					__DataRefresh(fapp);
					_CallDrawCurrentState(0, -1, -1, -1);
					// The dismiss listener is cleared first because the ones set elsewhere on
					// mDialog finish the activity or release the document.
					if (mDialog != null) {
						mDialog.setOnDismissListener(null);
						mDialog.dismiss();
					}
				}
				break;
			case 0:
				// Afterwards mDialog is never null, but it is hidden.
				if (mDialog == null) {
					mDialog = new AlertDialog.Builder(mContext).create();
				}
				if (mDialog.isShowing())
					mDialog.dismiss();
				break;
			case -1:
				ZalteroApplication.ToastToUser(mContext, (String) msg.obj);
				break;
			case 2:
				ShowScreenLoading(msg.arg1, msg.arg2);
				// This attaches to mDialog after ShowScreenLoading, so mDialog must be non-null by
				// then. Dismissing this dialog finishes the activity.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	private boolean EnableSimpleOOMRecovery = true;
	/**
	 * While a thread still uses the native library, this polls again every 200 ms. Without a view
	 * to post on, it gives up, releases everything and finishes.
	 */
	private Runnable mNewOOMRunnable = new Runnable() {

		@Override
		public void run() {
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			if (fapp.ThreadUsingEMBCount > 0) {
				if (mainView != null) {
					mainView.postDelayed(mNewOOMRunnable, 200);
				} else {
					PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;
					ReleaseAllResources(mDefaultReleaseCallBack, false);
				}
			} else {
				PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;
				// Caches are destroyed before the document and library, then the library is
				// initialised again and the current page is redrawn.
				fapp.DestoryAllCacheObjects();
				BaseDocument doc = fapp.getZalteroDocument();
				if (doc != null) {// which means we has opened a file
					fapp.DestoryDocumentAndLib();
					EMBInit();
					// refresh seekbar
					int currentOrientation = getResources().getConfiguration().orientation;
					// Both orientations set the same 1-based progress; an undefined orientation
					// leaves the seek bar as it is.
					if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
						if (mGotoSeekBar != null)
							mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
					} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (mGotoSeekBar != null)
							mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
					}
					surfaceChangedAction();
				}
			}

		}
	};
	/**
	 * Starts recovery: shows a dialog, pins the screen to its present orientation and runs
	 * mNewOOMRunnable after 500 ms.
	 */
	private Handler mNewOOMCommer = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mDialog == null) {
				mDialog = new AlertDialog.Builder(mContext).create();
			}
			mDialog.setMessage(getString(R.string.reader_dialog_handlering_recovery));
			mDialog.show();

			switch (getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				break;
			}

			// Dismissing this dialog ends the activity, so code that closes it after a successful
			// recovery must clear the listener first.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;
					ReleaseAllResources(mDefaultReleaseCallBack, false);
				}
			});
			if (mainView != null) {
				mainView.postDelayed(mNewOOMRunnable, 500);
			} else {
				ReleaseAllResources(mDefaultReleaseCallBack, false);
			}
		}
	};

	private final boolean mUse20110422oomStage = true;
	private boolean mUndoRedoWhileJumpPage = false;

	private View.OnClickListener mToolButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_send:
				sendFile();
				break;
			case R.id.toolbar_lock:
				// Locks to the orientation in effect now; unlocking hands the choice back to the
				// system.
				if (!mLcokOrientation) {
					switch (getResources().getConfiguration().orientation) {
					case Configuration.ORIENTATION_PORTRAIT:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					default:
						break;
					}
					mLcokOrientation = true;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					mLcokOrientation = false;
				}
				// The icon shows the action the next press performs, so the unlock icon appears
				// while locked.
				if (mLcokOrientation)
					mLockTool.setImageResource(R.drawable.toolbar_unlock);
				else
					mLockTool.setImageResource(R.drawable.toolbar_lock);
				break;
			}
		}
	};

	private Handler mGotoPageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				final int curOritation = getResources().getConfiguration().orientation;
				if (curOritation == Configuration.ORIENTATION_PORTRAIT) {
					mGotoSeekBar.setEnabled(true);

				} else if (curOritation == Configuration.ORIENTATION_LANDSCAPE) {
					mGotoSeekBar.setEnabled(true);
				}
			}
		}

	};

	/**
	 * This is posted through mGotoSeekBar.postDelayed, so the 500 ms sleep blocks the UI thread
	 * before the seek bar is enabled again.
	 */
	private Runnable mGotoPageRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mGotoPageHandler.sendEmptyMessage(1);
		}
	};

	private int mLastSeekBarChangeNumber = -1;
	private SeekBar.OnSeekBarChangeListener mGotoPageListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int displayPageNumber = progress;
			BaseDocument doc = ((ZalteroApplication) getApplication()).getZalteroDocument();
			if (doc != null) {
				// Progress 0 is shown as page 1.
				if (displayPageNumber <= 0)
					displayPageNumber = 1;
				_notifyJumpPage(displayPageNumber, doc.GetPageCount());
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// Progress is a 1-based page number. Progress 5 jumps to index 4, and both 0 and 1 map to
		// index 0.
		public void onStopTrackingTouch(SeekBar seekBar) {
			ZalteroApplication.mf("-----------------------------------------");
			final ZalteroApplication fapp = (ZalteroApplication) getApplication();
			fapp.getZalteroDocument();
			int trackPageNumber = seekBar.getProgress();
			if (trackPageNumber == 0)
				trackPageNumber = 0;
			else
				trackPageNumber -= 1;
			// The bar is disabled only when the page changes; informComplete enables it again once
			// loading ends.
			if (trackPageNumber != fapp.getCurrentPageIndex())
				seekBar.setEnabled(false);
			im_JumpPage(trackPageNumber, 0, 0);
		}
	};

	private VerticalSeekBar.OnSeekBarChangeListener mVerticalGotoPageListener = new VerticalSeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
			int displayPageNumber = progress;
			BaseDocument doc = ((ZalteroApplication) getApplication()).getZalteroDocument();
			if (doc != null) {
				if (displayPageNumber <= 0)
					displayPageNumber = 1;
				_notifyJumpPage(displayPageNumber, doc.GetPageCount());
			}
		}

		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		}

		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			ZalteroApplication.mf("-----------------------------------------");
			final ZalteroApplication fapp = (ZalteroApplication) getApplication();
			fapp.getZalteroDocument();
			// Unlike the horizontal bar, this always disables the bar, even when the target is the
			// current page.
			seekBar.setEnabled(false);
			int trackPageNumber = seekBar.getProgress();
			if (trackPageNumber == 0)
				trackPageNumber = 0;
			else
				trackPageNumber -= 1;
			im_JumpPage(trackPageNumber, 0, 0);
		}
	};

	private View.OnClickListener mPencilSettingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			switch (v.getId()) {
			case R.id.pencil_size_min:
				// The widths are 5, 10 and 20; only the matching size button stays selected.
				fapp.g_AnnotPencilWidth = 5;
				updatePencilPaintWidth();
				mPencilSizeMax.setSelected(false);
				mPencilSizeMiddle.setSelected(false);
				mPencilSizeMin.setSelected(true);
				break;
			case R.id.pencil_size_middle:
				fapp.g_AnnotPencilWidth = 10;
				updatePencilPaintWidth();
				mPencilSizeMax.setSelected(false);
				mPencilSizeMiddle.setSelected(true);
				mPencilSizeMin.setSelected(false);
				break;
			case R.id.pencil_size_max:
				fapp.g_AnnotPencilWidth = 20;
				updatePencilPaintWidth();
				mPencilSizeMax.setSelected(true);
				mPencilSizeMiddle.setSelected(false);
				mPencilSizeMin.setSelected(false);
				break;
			case R.id.pencil_color_first:
				// Colour indexes run from 1 to 3. The chosen swatch uses the selected drawable,
				// and the other two use the plain one.
				fapp.g_AnnotPencilColorIndex = 1;
				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorFirst);
				// Paint.setColor also replaces the alpha, so the opacity has to be applied after
				// each setColor call, not before.
				mainView.mPencilPaint.setAlpha(fapp.g_AnnotPencil_Opacity);
				mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorFirst);
				mainView.mHighlightPaint.setAlpha(fapp.g_AnnotHighlight_Opacity);

				mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
						true));
				mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
						false));
				mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
						false));
				break;
			case R.id.pencil_color_second:
				fapp.g_AnnotPencilColorIndex = 2;
				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorSecond);
				mainView.mPencilPaint.setAlpha(fapp.g_AnnotPencil_Opacity);
				mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorSecond);
				mainView.mHighlightPaint.setAlpha(fapp.g_AnnotHighlight_Opacity);

				mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
						false));
				mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
						true));
				mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
						false));
				break;
			case R.id.pencil_color_third:
				fapp.g_AnnotPencilColorIndex = 3;
				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorThird);
				mainView.mPencilPaint.setAlpha(fapp.g_AnnotPencil_Opacity);
				mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorThird);
				mainView.mHighlightPaint.setAlpha(fapp.g_AnnotHighlight_Opacity);

				mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
						false));
				mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
						false));
				mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
						true));
				break;
			default:
				break;
			}
			// The clicked view is marked selected after the switch, even for ids not handled
			// above.
			v.setSelected(true);
		}
	};

	private Runnable mSearchRunnable = new Runnable() {

		@Override
		public void run() {
			searchInThread();
		}
	};

	private AlertDialog mEditDialog;
	private AlertDialog mDialog;
	private EditText mDialogEdit;

	private View.OnClickListener mSearchListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Direction 0 starts a new search; after that, the single search button is replaced by
			// the previous and next buttons.
			direction = 0;
			mDoSearch();

			mSearchButton.setVisibility(View.GONE);
			mSearchButtonDown.setVisibility(View.VISIBLE);
			mSearchButtonUp.setVisibility(View.VISIBLE);
		}
	};
	private View.OnClickListener mSearchUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			direction = -1;
			mDoSearch();
		}
	};
	private View.OnClickListener mSearchDownListener = new View.OnClickListener() {
		public void onClick(View v) {
			direction = 1;
			mDoSearch();
		}
	};
	private boolean mNeedStartNewSearch = true;
	private TextWatcher mSearchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit to the query forces the next search to start over.
			mNeedStartNewSearch = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};
	private boolean mStopSearch = false;
	private boolean mOnSearchMode = false;
	private int mSearchStartPageIndex = -1;
	private boolean mSearchInPage = false;
	private int mSearchFlags = 0;
	protected int mSearchTargetPageIndex = -1;
	protected boolean mSearchHaveJumpPage = false;
	/**
	 * Code 0 only updates the progress text, shown as "page/total" followed by the searching text,
	 * and keeps the dialog. Every other code closes the dialog after handling.
	 */
	private Handler mSearchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.setMessage(new StringBuilder().append(msg.arg1).append("/").append(msg.arg2)
							.append(getString(R.string.reader_dialog_tip_searching)).toString());
				}
				break;
			case -1:
				RefreshSearchRect();
				break;
			case 2:
				String emsg = (String) msg.obj;
				ZalteroApplication.ef(emsg);
				ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_application_nofound));
				break;
			case 1:
				String str = (String) msg.obj;
				ZalteroApplication.ToastToUser(mContext, str);
				break;
			default:

				break;
			}
			if (msg.what != 0 && mDialog != null) {
				mDialog.dismiss();
			}
		}
	};
	private final boolean soFuckZalteroLibChangeSearchAgainAgainAgainAndSoOnLetUsFuckAgainAgainAgainNoStop = false;

	private int mPasswordWrongCount = 0;

	private DialogInterface.OnClickListener mPassWordListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			BaseDocument fdoc = fapp.getZalteroDocument();
			int err = 0;
			// A descriptor, when present, takes precedence over the file name, and the password
			// goes in a different argument slot for each call.
			if (mFileDes != null)
				err = fdoc.StartLoadDocumentWithFd(mFileDes, GetEditDialogText(), null);
			else {
				err = fdoc.StartLoadDocument(mFileName, null, GetEditDialogText());
			}
			// An error code of 3 is retried while the count is 0 or 1, so three wrong passwords in
			// all are allowed; the third one drops to the else branch, any non-zero error there
			// releases everything and finishes.
			if (err == 3 && mPasswordWrongCount < 2) {
				mPasswordWrongCount++;
				mDialogEdit.setText("");
				ZalteroApplication.ToastToUser(mContext, getString(R.string.reader_password_wrong_times_before) + mPasswordWrongCount
						+ getString(R.string.reader_password_wrong_times_after));
				try {
					// This relies on a private field named mShowing in the dialog's superclass.
					// Any exception is swallowed, so if the lookup fails, dismiss() runs with the
					// flag unchanged.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// mark the dialog as not showing so that dismiss() leaves it open
					field.set(dialog, false);
					dialog.dismiss();
				} catch (Exception e) {
				}
			} else {
				if (mDialogEdit != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mDialogEdit.getWindowToken(), 0);
					mDialogEdit.clearFocus();
				}
				if (err != 0) {
					ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_passwd_error));
					ReleaseAllResources(mDefaultReleaseCallBack, false);
				} else {

					try {
						// Sets the private flag back to true, which must come before dismiss();
						// while it is false from a retry, dismiss() would leave the dialog open.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
						dialog.dismiss();
					} catch (Exception e) {
					}
					mEditDialog.setCancelable(true);
					DocumentLoadSuccess(fdoc);
					countPageMinWidth();
					fapp.setCurrentPageSizeX(fapp.getCurrentPageSizeX(), false);
					__DataRefresh(fapp);
				}
			}
		}
	};

	private int mReleaseThreadCount = 0;
	/**
	 * Blocks its thread in 500 ms sleeps until no thread uses the native library, then reports
	 * completion with 0 whether or not a document was open.
	 */
	private Runnable mReleaseEMBRunnable = new Runnable() {

		@Override
		public void run() {
			mReleaseThreadCount += 1;
			ZalteroApplication fapp = (ZalteroApplication) getApplication();

			// wait until no other thread is using the native library
			while (fapp.ThreadUsingEMBCount > 0) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			{
				BaseDocument doc = fapp.getZalteroDocument();
				if (doc == null) {
					if (mEMBRelaseCallBack != null) {
						mEMBRelaseCallBack.EMBReleaseComplete(0);
					}
				} else {
					fapp.DestoryAllCacheObjects();
					fapp.DestoryDocumentAndLib();
					if (mEMBRelaseCallBack != null) {
						mEMBRelaseCallBack.EMBReleaseComplete(0);
					}
				}
			}
		}
	};
	/**
	 * forceStopThreads is set before the wait so running threads can stop and the count can reach
	 * zero; the bookmark handle is released only after that.
	 */
	private EMBRelaseCallBack mDefaultReleaseCallBack = new EMBRelaseCallBack() {

		@Override
		public void EMBReleaseComplete(int flags) {
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			ZalteroApplication.forceStopThreads = true;
			while (fapp.ThreadUsingEMBCount > 0) {
				ZalteroApplication.ef("justdebug Thread is more than 0;ThreadUsingEMBCount=" + fapp.ThreadUsingEMBCount);
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			BookMarkManager.ReleaseBookMarkHandle();
			finish();
		}
	};
	private EMBRelaseCallBack mEMBRelaseCallBack = null;

	private String mCacheFileOughtSaveName = null;

	private final boolean Use_Cache_File = true;
	private final int UpdateMsg_MustUpdate = 1;
	private final int UpdateMsg_CanUpdate = 2;
	private final int UpdateMsg_ShowPushInfo = 3;

	private final String saveLastShowedPushListId = "lastShowedPushListId";
	private Handler mUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A message without an UpdateInfoBean is ignored.
			final UpdateInfoBean bean = (UpdateInfoBean) msg.obj;
			if (bean == null) {
				return;
			}
			switch (msg.what) {
			case UpdateMsg_MustUpdate: {
				final UpdateVersionBean mustUpdateInfo = bean.getTheNewestMustUpdateVersionInfo();
				if (mustUpdateInfo != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DocReaderActivity.this);
					builder.setTitle(R.string.update_must_dialog_title);
					builder.setMessage(mustUpdateInfo.updateDescripte);

					builder.setPositiveButton(R.string.update_dialog_more_bt, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (mustUpdateInfo != null) {
								NetLoaderHelper.GotoShowHtml(DocReaderActivity.this, mustUpdateInfo.moreDetail);
							}
						}
					});
					builder.setNeutralButton(R.string.update_dialog_update_bt, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (mustUpdateInfo != null) {
								String url = "http://cdn01.vendor.example/pub/reader/android/update/"
										+ mustUpdateInfo.path;
								NetLoaderHelper.GotoShowHtml(DocReaderActivity.this, url);
							}
						}
					});

					// Dismissing the mandatory-update dialog finishes the activity.
					showUpdatesDialog(builder, new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});

				}
			}
				break;
			case UpdateMsg_CanUpdate: {
				final UpdateVersionBean canUpdateInfo = bean.getNewestVersionInfo();
				if (canUpdateInfo != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DocReaderActivity.this);
					builder.setTitle(R.string.update_can_dialog_title);
					builder.setMessage(canUpdateInfo.updateDescripte);

					builder.setNeutralButton(R.string.update_dialog_more_bt, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (canUpdateInfo != null) {
								NetLoaderHelper.GotoShowHtml(DocReaderActivity.this, canUpdateInfo.moreDetail);
							}
						}
					});
					builder.setNegativeButton(R.string.com_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton(R.string.update_dialog_update_bt, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (canUpdateInfo != null) {
								String url = "http://cdn01.vendor.example/pub/reader/android/update/"
										+ canUpdateInfo.path;

								NetLoaderHelper.GotoShowHtml(DocReaderActivity.this, url);
							}
						}
					});

					showUpdatesDialog(builder, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});
				}
			}
				break;
			case UpdateMsg_ShowPushInfo: {
				if (bean.pushInfoList != null && bean.pushInfoList.pushInfoList != null
						&& bean.pushInfoList.pushInfoList.size() > 0) {
					// The list is shown only when judgePushListShowAndCleanNoNeedShowItems returns
					// false; once it is dismissed, its id is saved.
					if (!judgePushListShowAndCleanNoNeedShowItems(bean.pushInfoList)) {// show it
						final List<PushInfoBean> list = bean.pushInfoList.pushInfoList;
						if (list != null && list.size() > 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(DocReaderActivity.this);

							ListView lv = new ListView(DocReaderActivity.this);
							lv.setAdapter(new BaseAdapter() {

								@Override
								public int getCount() {
									return list.size();
								}

								@Override
								public Object getItem(int position) {
									return null;
								}

								@Override
								public long getItemId(int position) {
									return position;
								}

								@Override
								public View getView(final int position, View convertView, ViewGroup parent) {
									// Recycled rows are re-bound to the new position's title and
									// description.
									if (convertView == null) {
										LinearLayout ll = (LinearLayout) LayoutInflater.from(DocReaderActivity.this)
												.inflate(R.layout.update_push_list_item_layout, null);
										TextView title = (TextView) ll.findViewById(R.id.title);
										TextView desc = (TextView) ll.findViewById(R.id.desc);
										title.setText(list.get(position).title);
										desc.setText(list.get(position).describe);
										convertView = ll;
									} else {
										LinearLayout ll = (LinearLayout) convertView;
										if (ll != null) {
											TextView title = (TextView) ll.findViewById(R.id.title);
											TextView desc = (TextView) ll.findViewById(R.id.desc);
											title.setText(list.get(position).title);
											desc.setText(list.get(position).describe);
										}
									}
									return convertView;
								}
							});
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									PushInfoBean bean = list.get(position);
									// Here url is a boolean flag, and the detail link opens only
									// when it is true.
									if (bean != null && bean.url) {
										NetLoaderHelper.GotoShowHtml(DocReaderActivity.this, bean.detail);
									}
								}
							});
							builder.setTitle(bean.pushInfoList.title);
							builder.setView(lv);

							builder.setNegativeButton(R.string.com_cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

							showUpdatesDialog(builder, new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {

									{
										// remember this push list as shown
										saveShowedPushInfoListId(bean.pushInfoList.lid);
									}
								}
							});
						}
					}

				}
			}
				break;

			default:
				break;

			}
		}
	};

	private boolean mStopUpdateCheck = false;

	private boolean mHasDoDownloadInThisActivity = false;

	private boolean mJustNotAllowFingerAlwayInScreenWhileScreenTurnSoWeSetToStopItWhileNeedTouchDownAgainEnableAnnot = false;

	/**
	 * The zoom steps are not inverses: zooming in then out gives 1.4 × 0.6 = 0.84 of the first
	 * scale.
	 */
	private View.OnClickListener mZoomInClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			_ScaleEffect(1.4f);
			_scalePage(1.4f);
		}
	};
	private View.OnClickListener mZoomOutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			_ScaleEffect(0.6f);
			_scalePage(0.6f);
		}
	};
	private View.OnClickListener mSoftMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openOptionsMenu();
		}
	};

	private final int JumpPage_MinScrollDistance = 60;
	private final int JumpPage_MinVelocity = 800;
	final float mPencilAdding = 0.5f;

	private final int mErrorPencilColor = Color.GRAY;

	private Runnable mAnnotSettingDelayRunnable = new Runnable() {

		@Override
		public void run() {
			// The pencil settings slide in only in annotation states 1 or 3, while hidden and not
			// writing.
			if ((mAnnotState == 1 || mAnnotState == 3)) {
				if (mPencilSettingFlipper.getVisibility() == View.GONE && !mWritting) {
					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
				}
			}
		}
	};
	private final boolean HandlerAnnotUseDoubleBuffering = true;
	private boolean OpenAnnotMagic = false;

	private Button mPageDisplayButton;

	public DocReaderActivity() {
		AnnotMagicNumber = 1;
		AnnotOptimizePoint = 8;
		mWritting = false;

		mHightToastErrorToManyTimes = false;

		pageDisplayRunnable = new Runnable() {
			@Override
			public void run() {
				mPageDisplayButton.setVisibility(View.INVISIBLE);
			}
		};
		mMaxReflowScale = 5;
		mMinReflowScale = 1;
		// 3000 × 4500 = 13,500,000.
		mMaxArea = 3000 * 4500;
		mMinOutBoundLength = 1000;
		__CallDrawCurrentState_Drawing_otherPageIndex = -1;
		max_Refresh_Canvas_Count = 10;
		stopfuckWhyPadSoUgly = false;
		fuckWhyPadSoUgly = new Runnable() {

			@Override
			public void run() {
				// Redraws unless this runnable's stop flag or the global forceStopThreads is set.
				if (!stopfuckWhyPadSoUgly && !ZalteroApplication.forceStopThreads) {
					ZalteroApplication.vf("fuckWhyPadSoUgly .........again and again but we goto _CallDrawCurrentState");
					_CallDrawCurrentState(0, __CallDrawCurrentState_Drawing_otherPageIndex, -1, -1);
				}
			}
		};
		mAysncLoadCallBack = new BitmapLoadCallBack() {

			@Override
			public void BitmapDataLoaded(FEMBBitmapHelper helper) {
				_CallDrawCurrentState(0, __CallDrawCurrentState_Drawing_otherPageIndex, -1, -1);
				ZalteroApplication.vf("-----------------------");
			}

			@Override
			public void LoadBitmapOccurError(String msg) {
				ZalteroApplication.ef(msg);
				ZalteroApplication.ToastShow(mContext, msg);
			}

			@Override
			public boolean CanDrawBitmapNow(FEMBBitmapHelper msg) {
				// Drawing waits until the view exists and its surface is initialised.
				return mainView == null ? false : mainView.mSurfaceInited;
			}

			@Override
			public void informComplete() {
				ZalteroApplication.track("DocReaderActivity BitmapLoadCallBack.informComplete");
				// Only the first completed load closes the shading dialog; its listener is cleared
				// first so the close does not destroy the document.
				if (needToShadeWhileLoadingDate) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.setOnDismissListener(null);
						mDialog.dismiss();
					}
					needToShadeWhileLoadingDate = false;
				}
				mProgressBar.setVisibility(View.INVISIBLE);

				// The bar is enabled straight away by the message, and again by the delayed
				// runnable.
				if (mGotoSeekBar != null && !mGotoSeekBar.isEnabled()) {
					mGotoSeekBar.removeCallbacks(mGotoPageRunnable);
					mGotoSeekBar.postDelayed(mGotoPageRunnable, 300);
					mGotoPageHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void startLoadInform() {
				final ZalteroApplication fapp = (ZalteroApplication) getApplication();
				BaseDocument doc = fapp.getZalteroDocument();
				// The page count is 0 while no document is open.
				int i = doc == null ? 0 : doc.GetPageCount();
				// The shading dialog appears only for loads before the first completion.
				// Dismissing it destroys the document and finishes, and a touch outside does not
				// dismiss it.
				if (needToShadeWhileLoadingDate) {
					ShowScreenLoading(fapp.getCurrentPageIndex() + 1, i);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							fapp.DestoryAllCacheObjects();
							fapp.DestoryDocumentAndLib();
							ReleaseAllResources(mDefaultReleaseCallBack, false);
						}
					});
				}

				ZalteroApplication.track("DocReaderActivity BitmapLoadCallBack.startLoadInform");
				mProgressBar.setVisibility(View.VISIBLE);
			}
		};
		__Fling__Jump__Page__Frame__Count__Max = 3;
		__Fling__Jump__Page__Frame__Count__ = 0;
		max_same_fling_start_position = 3;
		__Fling_Start_Position_Same_Count = 0;
	}
}
