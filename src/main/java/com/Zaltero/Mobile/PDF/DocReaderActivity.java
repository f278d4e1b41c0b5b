/*
 * Runs the full-screen document reader. It opens a file path, or a content URI copied to a
 * temporary file, through the native document library and draws the current page and its
 * neighbours on a surface view. It handles scrolling, flinging, pinch and button zoom, page jumps,
 * text search, pencil, highlight, note and eraser annotation, saving and link taps. The page
 * index, page size and canvas start live in the application object; most actions change them,
 * clamp them to the bounds from _setCanvasMinMaxXY, start an asynchronous data refresh and call
 * _CallDrawCurrentState. Search and the update check run on worker threads and report back through
 * UI-thread handlers, and most exits go through ReleaseAllResources, which finishes the activity.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Line;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Reciever;
import com.Zaltero.Native.Rectangle;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.component.ToolBarHorizontalScrollView;
import com.Zaltero.component.ToolBarScrollView;
import com.Zaltero.manager.BookMarkManager;
import com.Zaltero.manager.HistoryManager;
import com.Zaltero.manager.OpManager;
import com.Zaltero.manager.OutLineListener;
import com.Zaltero.manager.OutLineManager;
import com.rdweiba.third.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Activity that displays a PDF document. Holds the activity's state, UI
 * controls, listeners, and touch, fling, search, annotation and OOM-recovery
 * bookkeeping.
 */
@SuppressWarnings("deprecation")
public class DocReaderActivity extends Activity {

	/**
	 * Typed as this class rather than Context, so members of this activity can be reached through
	 * it.
	 */
	// Context of this activity
	private DocReaderActivity mContext;
	
	/**
	 * Annotation modes. A toolbar tap switches to one of them, or back to AnnotState_None when
	 * that mode is already on. The touch handler, the gesture listener and the settings bar all
	 * branch on the current value.
	 */
	protected static final int AnnotState_None= 0;
	
	protected static final int AnnotState_Pencil= 1;
	
	protected static final int AnnotState_Eraser= 2;
	
	protected static final int AnnotState_Highlight= 3;
	
	protected static final int AnnotState_Note= 4;

	
	/**
	 * Screen size in pixels. It is static so the surface view and the static helpers can read it,
	 * and it starts at 0. It is used for centring pages, for the fit width, for the canvas bounds
	 * and for zoom around the screen centre.
	 */
	protected static int				mScreenWidth	= 0;
	
	protected static int				mScreenHeight	= 0;

	
	
	private static final String GGappID = "YOUR_APP_ID";

	private static final String GGappSec = "YOUR_APP_SECRET";
	
	private static final boolean GGappIstest = false;
	
	private static final boolean mEnableZalteroPushInfomation = true;
	
	/**
	 * The document source. EMBInit and the password listener load from the descriptor when it is
	 * set and from mFileName otherwise. Both fields are static, so they outlive an activity
	 * instance. onOpenInit clears both for a new intent, and onDestroy clears mFileName.
	 */
	protected static FileDescriptor mFileDes = null;
	
	protected static String mFileName = null;

	private static final int SCALE_SIZE = 2;

	
	/**
	 * Surface view that draws page bitmaps, search rectangles and the live pencil and highlight
	 * strokes. Several callers check it for null, because recovery and release can run before or
	 * after the layout exists.
	 */
	private DocReaderSurfaceView mainView = null;
	
	//Tool bar viewGroup for landscape mode
	private FrameLayout mToolbarLayout = null;
	
	// Horizontal tool bar for portrait mode
	private ToolBarHorizontalScrollView mPortToolScrollBar;
	
	//Right tool bar  for landscape mode
	private ToolBarScrollView mLandToolScrollBar;
	
	// Flipper of the portrait tool bar
	private ViewFlipper mToolBarFlipper;
	
	//Displays search input field
	private LinearLayout mSearchLayout = null;
	
	// To specify the search target text
	private EditText mSearchEditText;
	
	// To search
	private ImageButton mSearchButton;

	// To move focus to the last search result
 	private ImageButton mSearchButtonUp;
	
	// To move focus to the next search result
	private ImageButton mSearchButtonDown;
	
	// Viewgroup of portrait page jumping
	private LinearLayout mGotoPageLayout = null;
	
	// For status display in terms of current page number & page count
	private Button mPageDisplayButton;
	
	// Seek bar to help to jump pages . We use progress as current page number AND MAX as page count
	private SeekBar mGotoSeekBar;

	// Jump input field for direct page jump
	private EditText mJumpText;
	
	// Direct page jump button
	private Button mJumpButton;
	
	// Flipper of pencil setting tool
	private ViewFlipper mPencilSettingFlipper = null;
	
	
	// ZoomIn button
	private ImageButton mZoomInButton;
	// ZoomOut button
	private ImageButton mZoomOutButton;
	
	// Reflow back
	private ImageButton mReflowBack;
	// Reflow zoom-in
	private ImageButton mReflowZoomIn;
	// Reflow zoom-out
	private ImageButton mReflowZoomOut;
	
	
	// Soft menu
	private ImageButton mSoftMenu;
	
	// Lock tool
	// 锁定//
	private ImageButton mLockTool;

	
	// Send tool
	private ImageButton mSendTool;
	
	// Progress bar
	private ProgressBar mProgressBar;

	/**
	 * Touch point of the last ACTION_DOWN. Moves measure their total drag from it, and a slow
	 * release compares the final y with it to decide a page turn.
	 */
	private int mMotionX;
	private int mMotionY;
	/**
	 * Point is com.Zaltero.Native.Point, not android.graphics.Point; the annotation point lists
	 * below use the same type.
	 */
	// 缩放中点//
	private Point mFingerScaleMidePoint;
	/**
	 * Gap in pixels between the current page and its neighbours. GetPageBackGroundRect places the
	 * neighbour pages with it, and trackMotionFling widens the fling range by it so the canvas can
	 * reach the next page.
	 */
	protected static final int Page_Margin = 80;
	private final int Over_Effect_Distance = 400;
	private final int Fing_Vectory_Y_Jump_Page = 100;
	/**
	 * Offset recorded by startScrollIfNeeded when a drag first passes the slop. Later moves
	 * subtract it from their total delta, and every ACTION_DOWN resets it to 0.
	 */
	private int mMotionCorrectionx;
	private int mMotionCorrectiony;
	/**
	 * Position of the last handled move. Integer.MIN_VALUE after ACTION_DOWN marks that the first
	 * scroll step uses the corrected total delta instead of a difference from the previous move.
	 */
	private int mLastX;
	private int mLastY;
	private boolean mLcokOrientation = false;// whether is lock the screen orientation
	/** min velocity for fling */
	private int mMinimumVelocity;
	/**
	 * Horizontal fling threshold, set to the same system value as mMinimumVelocity. A release
	 * starts a fling when either axis exceeds its threshold; when neither does, the page-turn
	 * checks run instead.
	 */
	private int mMinimumVelocitx;
	/** max velocity for fling */
	private int mMaximumVelocity;
	/**
	 * Created on the first release after a scroll and reused after that. It also stores the target
	 * page of a pending turn, which endFling applies.
	 */
	private FlingRunnable mFlingRunnable;
	/**
	 * Thread that polls the update state. checkForUpdate starts it only while this field is null,
	 * so each activity starts at most one.
	 */
	private Thread mUpdateCheckThread;
	/**
	 * Number of consecutive scroll releases past the same edge needed before a drag or fling turns
	 * a page that is taller than the screen. _OverPointCount counts those releases.
	 */
	private final int Over_Point_Count_To_Turn_Page = 2;
	/**
	 * Vertical speed in pixels per second that FlingRunnable.start gives a fling which ends in a
	 * page turn, so the canvas travels far enough toward the neighbour page.
	 */
	private final int _Fling_Page_Turn_Velocity_Const = 8000;
	/**
	 * Ratio of the current finger spacing to the spacing at ACTION_POINTER_DOWN. Each move
	 * previews it, and ACTION_UP commits it through _scalePage. Example: fingers 200 px apart at
	 * the start and 300 px now give 1.5.
	 */
	private float _MultiFingerScale = 1;
	// 两指按下时的间距//
	private float ActionDown_Scale = 1;
	// Gesture detector
	private GestureDetector mGestureDetector;
	/**
	 * Takes the values 0 to 4, read in ToDecideWhatToShowAndWhatToHideUI.
	 */
	// Variables for annotation
	private int mAnnotState = AnnotState_None;
	// Whether the document has been edited and needs to be saved
	private boolean mNeedSaveDocument = false;
	/**
	 * Undo position. Undo decrements it and redo increments it, and after each add or delete it is
	 * reset from the document's annotation history count.
	 */
	private int mAnnotUndoStep = 0;
	/**
	 * When true, the next page load shows the blocking loading dialog in startLoadInform, and the
	 * end of the load hides it once and clears the flag. surfaceChangedAction sets it again.
	 */
	private boolean needToShadeWhileLoadingDate = true;
	/**
	 * Written by updateExternalStorageState. Only availability is acted on: when storage goes
	 * away, the reader is released and finished.
	 */
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
	// 最小适应页面尺寸//
	/*
	 * the variable records minimal size of fitting page, 
	 * if canvas reaches the minimum it can't zoom out any more. 
	 */
	private int g_minFitPage;
	public boolean g_pageUpDownFlip = false;
	/**
	 * Set by onRestart so the next surfaceChangedAction keeps the computed page width and skips
	 * the reflow and default-width branches. It is cleared right after that call.
	 */
	private boolean mJustComeBackFromOtherActivity = false;
	/**
	 * Cleared by DocumentLoadSuccess when the document lacks the annotation permission bit, and
	 * set again for each newly loaded document.
	 */
	private boolean mDocumentAddAnnotationPermiss = true;
	/**
	 * Drag threshold. InitAllCompents sets it to twenty times the system touch slop. Passing it
	 * records the motion correction in startScrollIfNeeded.
	 */
	private int mTouchSlop;
	/**
	 * Obtained on the first event of a gesture and recycled on ACTION_UP. This keeps velocities
	 * from different gestures apart.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * Guards registerReceiver and unregisterReceiver. onStart, ReleaseAllResources and onStop can
	 * each reach them, and the flag keeps the receiver from being registered twice or unregistered
	 * when it is not registered.
	 */
	private boolean mHaveRegisterExternalStorageReceiver = false;
	/**
	 * onConfigurationChanged clears it when it drops pencil lines that were not yet saved, so a
	 * finger still on the screen after rotation draws nothing. The next ACTION_UP in the canvas
	 * handler sets it again.
	 */
	private boolean mEnableAnnotation = true;
	// Buttons of pencil sizes
	private ImageButton mPencilSizeMin = null, mPencilSizeMiddle = null, mPencilSizeMax = null;
	// Buttons of pencil colors
	private ImageButton mPencilColorFirst = null, mPencilColorSecond = null, mPencilColorThird = null;
	/**
	 * True when the document is a temporary copy of a content URI. A plain save then goes through
	 * save-as, prefilled with mCacheFileOughtSaveName, instead of writing over the copy.
	 */
	private boolean openingTempFile = false;
	// 触摸模式: 0 按下, 1 两指缩放, 2 两指松开, 3 滑动, 4 惯性滑动, -1 无
	// 拖动或者fling时状态记录，判断是否要播放效果
	private int mTouchMode = 0;
	/**
	 * Values of mTouchMode. TOUCH_MODE_DRAG further down has the value 3, the same as
	 * TOUCH_MODE_SCROLL, so when startScrollIfNeeded sets it, scroll handling simply goes on.
	 */
	static final int TOUCH_MODE_REST = -1;
	static final int TOUCH_MODE_DOWN = 0;
	static final int TOUCH_MODE_TWO_POINT_DOWN = 1;
	static final int TOUCH_MODE_MIDDLE_POINT_UP = 2;
	static final int TOUCH_MODE_SCROLL = 3;
	static final int TOUCH_MODE_FLING = 4;
	// 单点超出top或bottom的次数//
	//翻页改变的属性值
	private int _OverPointCount = 0;
	/**
	 * Read from the launching intent. When true, option menu selections are compared with the ids
	 * passed in the intent; when false, with the menu resource ids and the numbers 0 to 3.
	 */
	private boolean isJarAccess;
	private int mPortMaxY;
	private int direction = 0;// search direction: 0--new search, -1--previous, 1--next
	/**
	 * Screen-bright wake lock. onResume creates and acquires a new one, and onPause releases it,
	 * so the screen stays on only while the reader is in front.
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * One dialog shared by the update and push messages. It is created from the first builder
	 * passed to showUpdatesDialog and reused after that; each use only swaps its dismiss listener.
	 */
	private AlertDialog mPushInfoListDlg;
	
	/* ************************************
	 * Option menu ids
	 * ************************************
	 */
	private int mOptionMenuId;
	/**
	 * Menu ids read from the intent by initMenuItemId, 0 when absent. isJarAccessMenuSelected
	 * compares the selected item with them.
	 */
	private int mReflowMenuId;
	private int mSearchMenuId;
	private int mPropertyMenuId;
	
	
	/* ************************************
	 * annot data
	 * ************************************
	 */
	private ArrayList<ArrayList<Point>> mAnnotLines = null;
	/**
	 * Stroke in progress. It is null between strokes, so the next down or move starts a new list,
	 * which is also added to mAnnotLines.
	 */
	private ArrayList<Point> mAnnotCurrentLine = null;
	/**
	 * Page points the eraser passed over during one gesture. On lift each point is tried against
	 * three annotation types, and then the list is cleared.
	 */
	private ArrayList<Point> mAnnotDeleteLine;
	/**
	 * Path of the annotation temporary file, created in the app folder on external storage by
	 * DocumentLoadSuccess next to the history temporary file.
	 */
	private String mAnnotTempFile;
	private EditText mAnnotNoteEdit;
	/**
	 * Created once. Its add button is replaced on every show so that it saves the note at the
	 * latest tapped point.
	 */
	private AlertDialog mAnnotNoteInputDlg;
	private AlertDialog mAnnotNoteDisplayDlg;
	private String mAnnotHistoryTempFile;
	final float mPencilAdding = 0.5f;
	private final int mErrorPencilColor = Color.GRAY;
	/**
	 * Posted 1 s after a pencil or highlight stroke ends to bring the settings bar back. When it
	 * runs, it does nothing if the mode has changed or a new stroke has started, which mWritting
	 * shows.
	 */
	private Runnable mAnnotSettingDelayRunnable = new Runnable() {

		@Override
		public void run() {
			if ((mAnnotState == AnnotState_Pencil || mAnnotState == AnnotState_Highlight)) {
				if (mPencilSettingFlipper.getVisibility() == View.GONE && !mWritting) {
					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
				}
			}
		}
	};
	private final boolean HandlerAnnotUseDoubleBuffering = true;
	/**
	 * When true, only every second pencil or highlight move is redrawn, counted by
	 * AnnotOptimizePoint. It starts false, so every move redraws.
	 */
	private boolean OpenAnnotMagic = false;
	private final int AnnotMagicNumber;
	/**
	 * Move counter used only while OpenAnnotMagic is on. A down resets it to 0, each move
	 * increments it, and a redraw happens when it is even.
	 */
	private int AnnotOptimizePoint;
	/**
	 * True while a finger draws a pencil or highlight stroke. It keeps the delayed settings
	 * runnable from showing the settings bar in the middle of a stroke.
	 */
	private boolean mWritting = false;
	/**
	 * Limits the highlight-move error toast to one per gesture. ACTION_DOWN resets it.
	 */
	private boolean mHightToastErrorToManyTimes;
	private boolean mJustNotAllowFingerAlwayInScreenWhileScreenTurnSoWeSetToStopItWhileNeedTouchDownAgainEnableAnnot = false;
	
	/* *************************************
	 * bookmark data
	 * *************************************
	 */
	private ArrayList<BookMarkNode> mBookmarkFathers;
	/**
	 * Registered with OutLineManager in onCreate. The outline screen calls it to get the children
	 * of a node and to climb back to the parent level, and both answers are lists of sibling nodes
	 * read from the open document.
	 */
	private OutLineListener mOutLineListener = new OutLineListener() {

		@Override
		public ArrayList<BookMarkNode> updateOutLineAdapter(BookMarkNode node) {
			return getNodeAllChild(node);
		}

		@Override
		public ArrayList<BookMarkNode> updateOutLineByParents(int nonLevel) {
			// nonLevel is the level being left and must be at least 1. The entry at nonLevel - 1
			// is the first node of the parent level, and the result holds it and all its following
			// siblings. Example: leaving level 2 returns the level-1 siblings.
			BookMarkNode father = mBookmarkFathers.get(nonLevel - 1);
			if (father != null) {
				ArrayList<BookMarkNode> nodes = new ArrayList<BookMarkNode>();
				ZalteroApplication fapp = (ZalteroApplication) getApplication();
				BaseDocument doc = fapp.getZalteroDocument();
				nodes.add(father);
				BookMarkNode last = father;
				while (true) {
					BookMarkNode next = BookMarkNode.CreateFromSiblingBookMark(doc, last);
					if (next != null) {
						nodes.add(next);
						last = next;
					} else {
						// Once the sibling walk ends, the stack entry of the level being left is
						// removed, so the stack again ends at the parent level.
						mBookmarkFathers.remove(nonLevel);
						break;
					}
				}
				return nodes;
			}
			return null;
		}

	};
	
	/* ****************************************
	 * Dialog
	 * ****************************************
	 */
	private AlertDialog mDialog;
	/**
	 * Text field shared by the password prompt and the save-as prompt. GetEditDialogText reads it,
	 * and ShowEditDialog resets its text on every use.
	 */
	private EditText mDialogEdit;
	private AlertDialog mEditDialog;
	private EditText exitEdit;
	private AlertDialog exitDialog;
	private AlertDialog mFileExistDialog;
	/**
	 * Wrong passwords entered since the prompt opened. After two retries, the third wrong entry
	 * ends in the branch that releases the document.
	 */
	private int mPasswordWrongCount = 0;
	private DialogInterface.OnClickListener mPassWordListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// Retries the load with the typed password, from the descriptor when one is set and
			// from the path otherwise.
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			BaseDocument fdoc = fapp.getZalteroDocument();
			int err = 0;
			if (mFileDes != null)
				err = fdoc.StartLoadDocumentWithFd(mFileDes, GetEditDialogText(), null);
			else {
				err = fdoc.StartLoadDocument(mFileName, null, GetEditDialogText());
			}
			// Result 3 is the one that makes EMBInit ask for a password. The first two wrong
			// entries clear the field, toast the count and keep the prompt open. Example: count 0
			// becomes 1, then 1 becomes 2, and a third wrong entry falls to the release branch.
			if (err == 3 && mPasswordWrongCount < 2) {
				mPasswordWrongCount++;
				mDialogEdit.setText("");
				ZalteroApplication.ToastToUser(mContext, getString(R.string.reader_password_wrong_times_before) + mPasswordWrongCount
						+ getString(R.string.reader_password_wrong_times_after));
				try {
					// A button click on an AlertDialog closes it. Setting the private mShowing
					// field of its superclass to false first makes that dismiss leave the prompt
					// open for another try. Any reflection error is ignored, and the prompt then
					// closes.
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
				// Any other nonzero result, including a third wrong password, tells the user and
				// releases and finishes the reader.
				if (err != 0) {
					ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_passwd_error));
					ReleaseAllResources(mDefaultReleaseCallBack, false);
				} else {

					try {
						// Restores mShowing to true so that this dismiss really closes the prompt
						// after an earlier retry set it to false.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
						dialog.dismiss();
					} catch (Exception e) {
					}
					// DocumentNeedPassword made the shared dialog non-cancelable; this makes it
					// cancelable again for later prompts.
					mEditDialog.setCancelable(true);
					DocumentLoadSuccess(fdoc);
					// The fit width needs the now loaded first page. The width is then stored
					// again and the data refreshed, as the recovery path also does, so the first
					// page gets drawn.
					countPageMinWidth();
					fapp.setCurrentPageSizeX(fapp.getCurrentPageSizeX(), false);
					__DataRefresh(fapp);
				}
			}
		}
	};
	
	/* ****************************************
	 * External storage broadcast receiver
	 * ****************************************
	 */
	BroadcastReceiver mExternalStorageReceiver;
	
	
	/* ****************************************
	 * Canvas bounds
	 * ****************************************
	 */
	// 画布坐标变量///////////////////////////////////////////////////////////////
	private int canvasMaxX;
	/**
	 * Set by _setCanvasMinMaxXY: each minimum is 0 and each maximum is how far the page exceeds
	 * the screen on that axis, or 0 when it fits. Example: a page 1500 wide on a 480 screen gives
	 * canvasMaxX 1020.
	 */
	private int canvasMaxY;
	private int canvasMinX;
	private int canvasMinY;

	
	/* ****************************************
	 * OOM Handler
	 * ****************************************
	 */
	private boolean EnableSimpleOOMRecovery = true;
	/**
	 * Message codes: 1 with arg1 0 refreshes the page, redraws and closes the dialog; 0 hides the
	 * dialog; -1 toasts msg.obj; 2 shows the loading dialog, and dismissing it then finishes the
	 * activity.
	 */
	private Handler OOMCompleteRefreshUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 0) {
					ZalteroApplication fapp = (ZalteroApplication) getApplication();
					BaseDocument fdoc = fapp.getZalteroDocument();
					if (fdoc != null)
						_notifyJumpPage(fapp.getCurrentPageIndex() + 1, fdoc.GetPageCount());

					fapp.setCurrentPageSizeX(fapp.getCurrentPageSizeX(), false);

					__DataRefresh(fapp);
					_CallDrawCurrentState(0, -1, -1, -1);
					if (mDialog != null) {
						// The listener is removed first, so closing the dialog does not also run a
						// finish or release listener set by an earlier step.
						mDialog.setOnDismissListener(null);
						mDialog.dismiss();
					}
				}
				break;
			case 0:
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
	/**
	 * Second stage of memory recovery. While any thread uses the native library it re-posts itself
	 * every 200 ms. Then it clears the error flag, drops every cache, destroys the document and
	 * library, reloads with EMBInit, syncs the seek bar and redraws. Without a view it releases
	 * the reader instead.
	 */
	private Runnable mNewOOMRunnable = new Runnable() {

		@Override
		public void run() {
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			if (fapp.ThreadUsingEMBCount > 0) {
				if (mainView != null) {
					mainView.postDelayed(mNewOOMRunnable, 200);
				} else {
					// The shared error flag is cleared before release, so the native calls made
					// during release are not refused.
					PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;
					ReleaseAllResources(mDefaultReleaseCallBack, false);
				}
			} else {
				PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;
				fapp.DestoryAllCacheObjects();
				BaseDocument doc = fapp.getZalteroDocument();
				if (doc != null) {// which means we has opened a file
					fapp.DestoryDocumentAndLib();
					// Reloads from the same path or descriptor. The page index and size kept in
					// the application object decide where reading resumes.
					EMBInit();
					// refresh seekbar
					int currentOrientation = getResources().getConfiguration().orientation;
					if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
						if (mGotoSeekBar != null)
							mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
					} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (mGotoSeekBar != null)
							mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
					}
					// Applies the size, bounds and redraw steps as if the surface had just
					// changed.
					surfaceChangedAction();
				}
			}

		}
	};
	/**
	 * First stage of recovery, reached from OOM_Handle. It shows a recovery dialog, locks the
	 * current orientation so that a rotation cannot rebuild the views during the reload, and runs
	 * mNewOOMRunnable 500 ms later. Dismissing the dialog releases the document and finishes.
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

	/* ****************************************
	 * Gesture for Jump page
	 * ****************************************
	 */
	private final int JumpPage_MinScrollDistance = 60;
	/**
	 * A fling on a page that fits the screen turns the page only above this vertical speed (800
	 * px/s), as checked in SetEndPage.
	 */
	private final int JumpPage_MinVelocity = 800;

	/**
	 * Set by undo and redo before they jump to the page their step changed. im_JumpPage then
	 * re-renders that page's annotations into its cached bitmap and clears the flag.
	 */
	private boolean mUndoRedoWhileJumpPage = false;

	/* ******************************************
	 * Listener for View in Toolbar
	 * *******************************************
	 */	
	private View.OnClickListener mToolButtonListener = new View.OnClickListener() {
		// Dispatches the toolbar buttons: share, orientation lock, the four annotation modes, undo
		// and redo, the save menu and the bookmark screen.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_send:
				sendFile();
				break;
			case R.id.toolbar_lock:
				// Locking pins the orientation the screen has now, and unlocking gives the choice
				// back to the system. The icon shows the action the next tap will do.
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
				if (mLcokOrientation)
					mLockTool.setImageResource(R.drawable.toolbar_unlock);
				else
					mLockTool.setImageResource(R.drawable.toolbar_lock);
				break;
			// Each annotation tool turns its state on, or off again when it is on.
			case R.id.toolbar_pencil:
				OnChangeAnnotState(mAnnotState == AnnotState_Pencil ? AnnotState_None : AnnotState_Pencil);
				break;
			case R.id.toolbar_eraser:
				OnChangeAnnotState(mAnnotState == AnnotState_Eraser ? AnnotState_None : AnnotState_Eraser);
				break;
			case R.id.toolbar_highlight:
				OnChangeAnnotState(mAnnotState == AnnotState_Highlight ? AnnotState_None : AnnotState_Highlight);
				break;
			case R.id.toolbar_note:
				OnChangeAnnotState(mAnnotState == AnnotState_Note ? AnnotState_None : AnnotState_Note);
				break;
			case R.id.toolbar_undo:
			// Both buttons act on the cached current page object. AnnotUndo and AnnotRedo ask it
			// which page holds the step and may jump there.
			case R.id.toolbar_redo: {
				ZalteroApplication fapp = (ZalteroApplication) getApplication();
				FPDFPage page = (FPDFPage) fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
				if (v.getId() == R.id.toolbar_undo)
					AnnotUndo(page);
				else
					AnnotRedo(page);
				break;
			}
			case R.id.toolbar_save:
				// Opens the save and save-as context menu that InitAllCompents registered for this
				// button.
				openContextMenu(v);
				break;
			case R.id.toolbar_bookmark:
				// Bookmarks are keyed by the path with "/" replaced by "_", as onOpenInit does.
				startActivity(new Intent(mContext, ActBookmark.class).putExtra("FILENAME", mFileName.replaceAll("/", "_")));
				break;
			}
		}
	};
	/**
	 * Re-enables the page seek bar, which onStopTrackingTouch disables while a page it jumped to
	 * is loading.
	 */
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
	 * Runs on the UI thread through postDelayed. It sleeps 500 ms and then asks mGotoPageHandler
	 * to enable the seek bar.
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
	/**
	 * The seek bar's progress is the 1-based page number and its maximum is the page count.
	 * Dragging only updates the page label; the jump happens on release.
	 */
	private SeekBar.OnSeekBarChangeListener mGotoPageListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int displayPageNumber = progress;
			BaseDocument doc = ((ZalteroApplication) getApplication()).getZalteroDocument();
			if (doc != null) {
				// Progress 0 is shown as page 1, because page numbers start at 1.
				if (displayPageNumber <= 0)
					displayPageNumber = 1;
				_notifyJumpPage(displayPageNumber, doc.GetPageCount());
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			ZalteroApplication.mf("-----------------------------------------");
			final ZalteroApplication fapp = (ZalteroApplication) getApplication();
			fapp.getZalteroDocument();
			// Turns the 1-based progress into a 0-based index; 0 stays 0. Example: progress 5
			// jumps to index 4.
			int trackPageNumber = seekBar.getProgress();
			if (trackPageNumber == 0)
				trackPageNumber = 0;
			else
				trackPageNumber -= 1;
			// Only a real page change disables the bar until loading ends, so a second drag cannot
			// start another jump meanwhile. For the same page im_JumpPage only corrects the
			// vertical position, so the bar stays enabled.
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
			int trackPageNumber = seekBar.getProgress();
			if (trackPageNumber == 0)
				trackPageNumber = 0;
			else
				trackPageNumber -= 1;
			// As on the horizontal bar, only a page change disables the bar until loading ends.
			if (trackPageNumber != fapp.getCurrentPageIndex())
				seekBar.setEnabled(false);
			im_JumpPage(trackPageNumber, 0, 0);
		}
	};
	/**
	 * Sizes set the pencil width to 5, 10 or 20, which updatePencilPaintWidth scales to the zoom.
	 * Colours set index 1 to 3, recolour both the pencil paint and the highlight paint with their
	 * own opacities, and swap the three swatch images so only the chosen one looks selected.
	 */
	private View.OnClickListener mPencilSettingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			switch (v.getId()) {
			case R.id.pencil_size_min:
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
				fapp.g_AnnotPencilColorIndex = 1;
				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorFirst);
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
			// Marks the tapped button selected; for a colour this comes on top of the swatch image
			// swap.
			v.setSelected(true);
		}
	};
	private View.OnClickListener mZoomInClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Draws a scaled preview first and then commits the new size. 1.4 and 0.6 are the
			// fixed steps; in reflow mode _scalePage turns a step into 1 when the reflow scale is
			// past its limit.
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
	/**
	 * Hides the page label. _notifyJumpPage re-posts it 800 ms after each update, so the label
	 * disappears shortly after the last change.
	 */
	private Runnable pageDisplayRunnable;

	/* ******************************************
	 * Search
	 * *******************************************
	 */
	private Runnable mSearchRunnable = new Runnable() {

		@Override
		public void run() {
			searchInThread();
		}
	};
	/**
	 * Starts a new search (direction 0) and swaps the search button for the previous and next
	 * buttons. showSearchLayout swaps them back when the bar opens again.
	 */
	private View.OnClickListener mSearchListener = new View.OnClickListener() {
		public void onClick(View v) {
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
	/**
	 * True when the next search must start over on the current page with FindFrom. Text edits,
	 * page jumps and finished or failed searches set it, and a match clears it so next and
	 * previous continue from that match.
	 */
	private boolean mNeedStartNewSearch = true;
	private TextWatcher mSearchTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			mNeedStartNewSearch = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};
	/**
	 * Set when the search progress dialog is dismissed, for example by back. The page walk in
	 * SearchNextOrPre checks it before each page and then returns Integer.MIN_VALUE.
	 */
	private boolean mStopSearch = false;
	// Whether in search mode
	private boolean mOnSearchMode = false;
	/**
	 * Page on which the current search began. When the walk reaches it again, every page has been
	 * tried.
	 */
	private int mSearchStartPageIndex = -1;
	/**
	 * When true the search stays on one page. It starts false; SearchNextOrPre and
	 * RefreshSearchRect read it.
	 */
	private boolean mSearchInPage = false;
	private int mSearchFlags = 0;
	/**
	 * Page holding the latest match, or -1 for the current page. RefreshSearchRect reads that
	 * page's found rectangles.
	 */
	protected int mSearchTargetPageIndex = -1;
	protected boolean mSearchHaveJumpPage = false;
	/**
	 * Receives search results on the UI thread. 0 updates the progress text to "page/total", -1
	 * draws the matches, 1 toasts msg.obj, and 2 logs and toasts a generic failure. Every code
	 * except 0 also closes the progress dialog.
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

	/* ******************************************
	 * Native document release
	 * *******************************************
	 */
	private PDFNativeClass.FEMBListener mEmbListener = new PDFNativeClass.FEMBListener() {

		// Returns a system font path for the requested charset, or null. 936, 949 and 950 use the
		// fallback font when it can be read, and otherwise fall into the 932 branch, which tries
		// the Japanese font and then the fallback. Any other charset returns null.
		@Override
		public String SetFontFile(int charset) {
			ZalteroApplication.track("DocReaderActivity : mEmbListener SetFontFile charset=" + charset);
			String pathName = null;
			switch (charset) {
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
				String jisPathName = "/system/fonts/DroidSansJapanese.ttf";
				File jisFile = new File(jisPathName);
				if (jisFile != null && jisFile.canRead()) {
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
			// Native errors are handed to EmbErrorResponse, which may toast, release or finish.
			// The listener always returns 0.
			EmbErrorResponse(err, addtionMsg);
			return 0;
		}
	};
	private int mReleaseThreadCount = 0;
	/**
	 * Runs on its own thread, started by ReleaseAllResources. It sleeps in 500 ms steps until no
	 * thread uses the native library, destroys the caches and the document if one is still open,
	 * and then calls the stored callback on this same worker thread.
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
	 * Default last step of a release. It sets the global stop flag so worker threads leave their
	 * loops, waits in 150 ms steps until none uses the library, releases the bookmark handle and
	 * finishes the activity.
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
	/**
	 * Stored under the activity's lock by SetEMBReleaseCallBack and read by the release thread
	 * when the library is free.
	 */
	private EMBRelaseCallBack mEMBRelaseCallBack = null;
	/**
	 * Suggested save path for a document opened from a copy: the app folder plus the document
	 * title with a .pdf extension, built in DocumentLoadSuccess.
	 */
	private String mCacheFileOughtSaveName = null;
	private final boolean Use_Cache_File = true;

	/* ******************************************
	 * Update check and push information
	 * *******************************************
	 */
	private final int UpdateMsg_MustUpdate = 1;
	/**
	 * Codes that parseUpdateXmlAndHandle sends: a required update, an optional update, or neither,
	 * in which case push information is shown.
	 */
	private final int UpdateMsg_CanUpdate = 2;
	private final int UpdateMsg_ShowPushInfo = 3;
	/**
	 * Preference key that stores the id of the last push list shown;
	 * judgePushListShowAndCleanNoNeedShowItems compares new list ids with it.
	 */
	private final String saveLastShowedPushListId = "lastShowedPushListId";
	private Handler mUpdateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every code needs the parsed bean in msg.obj; a message without one is ignored.
			final UpdateInfoBean bean = (UpdateInfoBean) msg.obj;
			if (bean == null) {
				return;
			}
			switch (msg.what) {
			// Required update. Its dialog offers details or the download page built from the
			// bean's path, and closing it in any way finishes the reader.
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

					showUpdatesDialog(builder, new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});

				}
			}
				break;
			// Optional update. It has the same details and download buttons plus cancel, and
			// closing it leaves the reader open.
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
				// Push list. It is shown only when the filter leaves items to show. Dismissing it
				// stores the list id, so the same list is not offered again with its already seen
				// items.
				if (bean.pushInfoList != null && bean.pushInfoList.pushInfoList != null
						&& bean.pushInfoList.pushInfoList.size() > 0) {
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
									// Recycled rows get the title and description of the item at
									// the new position, so rows never keep stale text.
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
									// Only items whose url flag is set open their detail link; a
									// tap on the other rows does nothing.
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
	/**
	 * Volatile because the update thread polls it while onDestroy sets it on the UI thread.
	 */
	private volatile boolean mStopUpdateCheck = false;
	/**
	 * Keeps the update file from being downloaded more than once per activity, even when the poll
	 * loop asks for it again.
	 */
	private boolean mHasDoDownloadInThisActivity = false;

	/* ******************************************
	 * Reflow and drawing
	 * *******************************************
	 */
	private final int mMaxReflowScale;
	/**
	 * Reflow zoom limits, together with mMaxReflowScale. _scalePage replaces a factor with 1 when
	 * zooming in while the reflow scale is above 5, or zooming out while it is below 1.
	 */
	private final int mMinReflowScale;
	/**
	 * Zoom-in stops once the page area exceeds 3000 × 4500 pixels and both sides exceed
	 * mMinOutBoundLength; zooming out stays possible.
	 */
	private final int mMaxArea;
	private final int mMinOutBoundLength;
	/**
	 * Neighbour page of the last draw request. The asynchronous load callbacks and the posted
	 * redraw use it, so a neighbour shown during a drag stays visible when bitmaps arrive.
	 */
	private int __CallDrawCurrentState_Drawing_otherPageIndex;
	/**
	 * Maximum number of draw attempts in one _CallDrawCurrentState while the view keeps returning
	 * a negative result.
	 */
	private final int max_Refresh_Canvas_Count;
	/**
	 * Set in onStop so that a redraw posted earlier does nothing once the activity is no longer
	 * visible.
	 */
	private boolean stopDrawCurrentStateRunnable;
	private final Runnable drawCurrentStateRunnable;
	private BitmapLoadCallBack mAysncLoadCallBack;

	/* ******************************************
	 * Fling page jump
	 * *******************************************
	 */
	private int __Fling__Jump__Page__Frame__Count__Max;
	//翻页效果下停止动画
	private int __Fling__Jump__Page__Frame__Count__;
	/**
	 * A fling stops once the clamped canvas position has stayed unchanged on more than three
	 * frames; FlingRunnable.start resets the count.
	 */
	private final int max_same_fling_start_position;
	//画布拉升效果下连续记数达到最大停止播放动画帧
	private int __Fling_Start_Position_Same_Count;
	


	/**
	 * Final fields and fields that refer to the activity's own state get their values here. The
	 * runnables and callbacks created here read that state only later, when they run.
	 */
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
		mMaxArea = 3000 * 4500;
		mMinOutBoundLength = 1000;
		__CallDrawCurrentState_Drawing_otherPageIndex = -1;
		max_Refresh_Canvas_Count = 10;
		stopDrawCurrentStateRunnable = false;
		// Redraws with the remembered neighbour page unless the activity has stopped or a release
		// has told threads to stop.
		drawCurrentStateRunnable = new Runnable() {

			@Override
			public void run() {
				if (!stopDrawCurrentStateRunnable && !ZalteroApplication.forceStopThreads) {
					ZalteroApplication.vf("drawCurrentStateRunnable .........again and again but we goto _CallDrawCurrentState");
					_CallDrawCurrentState(0, __CallDrawCurrentState_Drawing_otherPageIndex, -1, -1);
				}
			}
		};
		// Callbacks from the application's asynchronous page bitmap loader. They redraw, report
		// errors and open or close the loading indicators around each load.
		mAysncLoadCallBack = new BitmapLoadCallBack() {

			@Override
			public void BitmapDataLoaded(FEMBBitmapHelper helper) {
				// Each bitmap that arrives triggers a redraw with the remembered neighbour page,
				// so the finished tiles appear at once.
				_CallDrawCurrentState(0, __CallDrawCurrentState_Drawing_otherPageIndex, -1, -1);
				ZalteroApplication.vf("-----------------------");
			}

			@Override
			public void LoadBitmapOccurError(String msg) {
				ZalteroApplication.ef(msg);
				ZalteroApplication.ToastShow(mContext, msg);
			}

			@Override
			public boolean CanDrawBitmapNow(FEMBBitmapHelper helper) {
				// Bitmaps are drawn only after the surface exists; before that the loader is told
				// to wait.
				return mainView == null ? false : mainView.mSurfaceInited;
			}

			@Override
			public void informComplete() {
				ZalteroApplication.track("DocReaderActivity BitmapLoadCallBack.informComplete");
				// The first load after a surface change closes the blocking dialog, and only that
				// load does. Later loads only hide the spinner.
				if (needToShadeWhileLoadingDate) {
					if (mDialog != null && mDialog.isShowing()) {
						// The dismiss listener is removed first, because the one set in
						// startLoadInform destroys the document.
						mDialog.setOnDismissListener(null);
						mDialog.dismiss();
					}
					needToShadeWhileLoadingDate = false;
				}
				mProgressBar.setVisibility(View.INVISIBLE);

				// A seek bar disabled by a jump is re-enabled both now and again by the delayed
				// runnable, once the page has loaded.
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
				int pageCount = doc == null ? 0 : doc.GetPageCount();
				// The first load after a surface change blocks the screen with "page/count".
				// Dismissing that dialog before the load ends, for example with back, destroys the
				// document and closes the reader.
				if (needToShadeWhileLoadingDate) {
					ShowScreenLoading(fapp.getCurrentPageIndex() + 1, pageCount);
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


	/**
	 * Only unavailable storage is acted on: the user is told and the reader is released. Read-only
	 * storage is accepted here.
	 */
	private void handleExternalStorageState(boolean externalStorageAvailable,
			boolean externalStorageWriteable) {
		if (!externalStorageAvailable) {
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_storage_not_avaiable));
			ReleaseAllResources(mDefaultReleaseCallBack, false);
		}

	}

	/**
	 * Mounted sets both flags, read-only sets only availability, and any other state clears both
	 * before the check runs.
	 */
	private void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}
		handleExternalStorageState(mExternalStorageAvailable,
				mExternalStorageWriteable);
	}

	/**
	 * Listens for mount and removal broadcasts on file URIs and also checks the state at once, so
	 * a reader started without storage closes right away.
	 */
	private void startWatchingExternalStorage() {
			mExternalStorageReceiver = new BroadcastReceiver() {
		        @Override
		        public void onReceive(Context context, Intent intent) {
		            updateExternalStorageState();
		        }
		    };
		    IntentFilter filter = new IntentFilter();
		    filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		    filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		    filter.addDataScheme("file");
		    if (!mHaveRegisterExternalStorageReceiver) {
		       registerReceiver(mExternalStorageReceiver, filter);
		       mHaveRegisterExternalStorageReceiver = true;
		    }
		    
		    updateExternalStorageState(); 
	}

	/**
	 * Synchronized and flag-guarded, because both ReleaseAllResources and onStop call it and the
	 * second call must do nothing.
	 */
	private synchronized void stopWatchingExternalStorage() {
		    if (mHaveRegisterExternalStorageReceiver) {
		        unregisterReceiver(mExternalStorageReceiver);
				mHaveRegisterExternalStorageReceiver = false;
		     }
	}
	
	/**
	 * Reuses one dialog and one text field for every text prompt. It sets the title, message and
	 * text (empty when defaultStr is null), a cancel button that hides the keyboard unless nl
	 * replaces it, and the OK listener pl. The keyboard is forced up 300 ms later, after the
	 * dialog has shown.
	 */
	private void ShowEditDialog(String title, String msg,
			DialogInterface.OnClickListener pl, String defaultStr,
			DialogInterface.OnClickListener nl) {
		if (mEditDialog == null) {
			mEditDialog = new AlertDialog.Builder(mContext).create();
			
		}
		
		// A prompt that is already open is closed first, so its buttons are replaced before it
		// shows again.
		if(mEditDialog.isShowing()){
			mEditDialog.dismiss();
		}
		if (mDialogEdit == null) {
			mDialogEdit = new EditText(mContext);
		}
		if (defaultStr != null) {
			mDialogEdit.setText(defaultStr);
		}else{
			mDialogEdit.setText("");
		}
		mEditDialog.setTitle(title);
		mEditDialog.setMessage(msg);
		if (nl != null) {
			mEditDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(R.string.com_cancel), nl);
		} else {
			mEditDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(R.string.com_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);	
							 imm.hideSoftInputFromWindow(mDialogEdit.getWindowToken(), 0) ;
							 mDialogEdit.clearFocus();
						}
					});
		}
		
		mDialogEdit.requestFocus();
		mDialogEdit.postDelayed(new Runnable() {
            public void run() {
            	InputMethodManager im =  (InputMethodManager)(mDialogEdit.getContext().getSystemService (Context.INPUT_METHOD_SERVICE));
    		    im.showSoftInput(mDialogEdit, InputMethodManager.SHOW_FORCED);

            }
        }, 300);
		mEditDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.common_Ok), pl);
		mEditDialog.setView(mDialogEdit);
		mEditDialog.show();
		
	}

	/**
	 * Shows the shared message dialog with an OK listener; its Cancel button only closes it.
	 */
	private void ShowMessageDialog(String title, String msg,
			DialogInterface.OnClickListener pl) {
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(mContext).create();
		}
		mDialog.setTitle(title);
		mDialog.setMessage(msg);

		mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		mDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getString(R.string.common_Ok), pl);

		mDialog.show();
		
	}
	
	/**
	 * Returns the first child of parent and all that child's following siblings, or null when
	 * parent has no children. The first child is pushed on mBookmarkFathers; a level-0 child means
	 * the top list was requested, so the stack starts over.
	 */
	private ArrayList<BookMarkNode> getNodeAllChild(BookMarkNode parent){
		ZalteroApplication mApp = (ZalteroApplication) getApplication();
		BaseDocument doc = mApp.getZalteroDocument();
		BookMarkNode firstchild = BookMarkNode.CreateFromParentBookMark(doc, parent);
		if (firstchild != null) {
			ArrayList<BookMarkNode> nodes = new ArrayList<BookMarkNode>();
			if (mBookmarkFathers == null) {
				mBookmarkFathers = new ArrayList<BookMarkNode>();
			}else{
				if (firstchild.nodeLevel == 0) {
					mBookmarkFathers.clear();
				}
			}
			mBookmarkFathers.add(firstchild);
			nodes.add(firstchild);
			BookMarkNode last = firstchild;
			for (;;) {
				BookMarkNode next = BookMarkNode.CreateFromSiblingBookMark(doc, last);
				if (next != null) {
					nodes.add(next);
					last = next;
				} else {
					break;
				}
			}
			return nodes;
		}
		return null;

	}

	/**
	 * Text of the shared prompt field, or null before any prompt has been shown.
	 */
	private String GetEditDialogText() {
		if (mDialogEdit != null) {
			return mDialogEdit.getText().toString();
		}
		return null;
	}

	/**
	 * Called on every menu open. In reflow mode the menu stays empty; otherwise opening it also
	 * ends any annotation mode before the menu items are inflated.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		if(!fapp.getReflowState()){
			OnChangeAnnotState(AnnotState_None);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.doc_menu, menu); 
		}
		return true;
	}
	
	/**
	 * Opens the options screen. When the reader returns, onRestart reloads the options and applies
	 * them to the paints.
	 */
	private void showOptionActivity(){
		Intent intent = new Intent();
		intent.setClass(mContext, ActOptionEx.class);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Sets control visibility from reflow state, search mode, annotation mode and orientation.
	 * Reflow hides everything except its three buttons and turns search and annotation off; search
	 * shows only the search bar and ends annotation; otherwise the annotation mode picks the
	 * settings bar and moves the page controls out of the way.
	 */
	private void ToDecideWhatToShowAndWhatToHideUI() {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		boolean searchOn = mOnSearchMode;
		boolean isOnReflow = fapp.getReflowState();
		int annotState = mAnnotState;
		int currentOrientation = getResources().getConfiguration().orientation;
		
		if (isOnReflow) {
			mReflowBack.setVisibility(View.VISIBLE);
			mReflowZoomIn.setVisibility(View.VISIBLE);
			mReflowZoomOut.setVisibility(View.VISIBLE);
			if (mToolbarLayout != null) {
				mToolbarLayout.setVisibility(View.GONE);
			}
			
			
			if (mToolBarFlipper != null) {
				mToolBarFlipper.setVisibility(View.GONE);
			}
			mSearchLayout.setVisibility(View.GONE);
			mPencilSettingFlipper.setVisibility(View.GONE);
			// The soft menu, zoom and jump controls belong to the portrait layout, so only
			// portrait hides them.
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mSoftMenu.setVisibility(View.GONE);
				mZoomInButton.setVisibility(View.GONE);
				mZoomOutButton.setVisibility(View.GONE);
				mJumpText.setVisibility(View.GONE);
				mJumpButton.setVisibility(View.GONE);
				
			}
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mGotoSeekBar.setVisibility(View.GONE);
			} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mGotoSeekBar.setVisibility(View.GONE);
			}
			// Reflow excludes search and annotation, so both are reset here and do not come back
			// when reflow ends.
			mOnSearchMode = false;
			mAnnotState = AnnotState_None;
		} else {
			mReflowBack.setVisibility(View.GONE);
			mReflowZoomIn.setVisibility(View.GONE);
			mReflowZoomOut.setVisibility(View.GONE);
			
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mSoftMenu.setVisibility(View.VISIBLE);
				mJumpText.setVisibility(View.VISIBLE);
				mJumpButton.setVisibility(View.VISIBLE);
				mGotoSeekBar.setVisibility(View.VISIBLE);
			} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mGotoSeekBar.setVisibility(View.VISIBLE);
			}
			if (mToolbarLayout != null) {
				mToolbarLayout.setVisibility(View.VISIBLE);
			}
			if (mToolBarFlipper != null) {
				mToolBarFlipper.setVisibility(View.VISIBLE);
			}
			if (searchOn) {
				mSearchLayout.setVisibility(View.VISIBLE);
				mPencilSettingFlipper.setVisibility(View.GONE);
				if (mToolbarLayout != null) {
					mToolbarLayout.setVisibility(View.GONE);
				}
				if (mToolBarFlipper != null) {
					mToolBarFlipper.setVisibility(View.GONE);
				}
				// Search excludes annotation, so the mode is cleared; annotState still holds the
				// old value for the rest of this call.
				mAnnotState = AnnotState_None;

			} else {
				mSearchLayout.setVisibility(View.GONE);
				switch (annotState) {
				case AnnotState_None:
					// Removing the delayed runnable keeps it from showing the settings bar again
					// after the mode has ended.
					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
					mPencilSettingFlipper.setVisibility(View.GONE);
					break;
				case AnnotState_Pencil:
					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_left_in));
					if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
						mToolBarFlipper.showNext();
					}
					mPencilSizeMin.setEnabled(true);
					mPencilSizeMiddle.setEnabled(true);
					mPencilSizeMax.setEnabled(true);
					break;
				case AnnotState_Eraser:
					mPencilSettingFlipper.setVisibility(View.GONE);
					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
					if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else {
						if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
							mToolBarFlipper.showNext();
						}

					}
					
					break;
				case AnnotState_Highlight:
					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_left_in));
					
					if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
						mToolBarFlipper.showNext();
					}
					
					// Highlight follows the selected text, so the width buttons are disabled while
					// it is on.
					mPencilSizeMin.setEnabled(false);
					mPencilSizeMiddle.setEnabled(false);
					mPencilSizeMax.setEnabled(false);
					break; 
				case AnnotState_Note:
					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_left_in));
					if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
						mToolBarFlipper.showNext();
					}
					mPencilSizeMin.setEnabled(true);
					mPencilSizeMiddle.setEnabled(true);
					mPencilSizeMax.setEnabled(true);
					break;
				}

			}

		}
		decideAdViewShowVisiable();
	}
	/**
	 * Returns -1 for null, a trailing '/', a directory, or a path where no file can be created; 0
	 * when the file exists, so the caller asks before overwriting; 1 when the file is new.
	 * Creation is tested by creating an empty file and deleting it again, so a new path is left
	 * untouched.
	 */
	private int SaveAsPathIsCorrect(String saveFileName) {
		if (saveFileName == null) {
			return -1;
		} else {
			if (saveFileName.endsWith("/")) {
				return -1;
			} else {
				File saveasFile = new File(saveFileName);
				if (saveasFile.isDirectory()) {
					return -1;
				} else {
					if (saveasFile.exists()) {
						return 0;
					} else {
						boolean createNewFile;
						try {
							createNewFile = saveasFile.createNewFile();
						} catch (IOException e) {
							ZalteroApplication
									.ToastToUser(
											mContext,
											getString(R.string.act_docreader_not_create_by_errpath));
							e.printStackTrace();
							return -1;
						}
						if (createNewFile) {
							saveasFile.delete();
						}
					}
				}
				return 1;
			}
		}
	}

	/**
	 * Checks for free space with the CommonStatic helper and 2.0f, then runs the native save with
	 * saveTypeFlag. Success clears the unsaved flag only when issaveas is false, because a copy
	 * saved elsewhere leaves the open document's changes unsaved.
	 */
	private void SaveDocument(BaseDocument doc,String filename, int saveTypeFlag, boolean isfullsave,boolean issaveas) {
		if (filename == null) {
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_not_create_by_errpath));
		}else{

			if(!CommonStatic.canSdcardSaveDocument(filename,2.0f)){
				ZalteroApplication.ToastToUser(mContext,
						getString(R.string.docreader_sdcard_size_not_enough));
		    }else{
			   // Whether the target existed before decides below whether a failed write may delete
			   // it.
			   boolean existed = new File(filename).exists();
			   int err = doc.SaveDocument(filename, saveTypeFlag, false);
			   ZalteroApplication.ToastShow(mContext,getString(R.string.act_docreader_save_error)+err);
				
				if(err == 0){
					ZalteroApplication.ToastToUser(mContext,getString(R.string.act_docreader_save_success));
					if(!issaveas){
						mNeedSaveDocument = false;
					}
					
				}else{
					// On failure the output is deleted only when it is not the file that is open
					// and did not exist before, so a file that was to be overwritten stays.
					// If mFileName is null, nothing is deleted.
					if(mFileName!=null&&!mFileName.equals(filename)&&!existed){
						File f = new File(filename);
						f.delete();
					}
				}
				
		     }
	    }
	}
	/**
	 * Only offered when there are unsaved changes. The path is prefilled with the suggested name
	 * for a copied document, or with the open path. On OK an invalid path toasts, an existing path
	 * asks before overwriting after closing the other save dialogs, and a new path is saved at
	 * once in mode 1 as a save-as.
	 */
	private void showSaveAsDocument() {
		String showName = null;
		if(openingTempFile){
			showName = mCacheFileOughtSaveName;
		}else{
			showName = mFileName;
		}
		
			if(mNeedSaveDocument){
				ShowEditDialog( getString(R.string.reader_dialog_saveas_title), getString(R.string.reader_dialog_saveas_tip),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								if (mDialogEdit != null) {
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

							        imm.hideSoftInputFromWindow(mDialogEdit.getWindowToken(), 0) ;
							        mDialogEdit.clearFocus();
								}
								ZalteroApplication fapp = (ZalteroApplication) getApplication();
								final BaseDocument doc = fapp.getZalteroDocument();
								final String saveasFileName = GetEditDialogText();
								int err = SaveAsPathIsCorrect(saveasFileName);
								if (err < 0) {
									ZalteroApplication
											.ToastToUser(
													mContext,
													getString(R.string.act_docment_save_file_name_illegal));
								} else if (err == 0) {

									if (mFileExistDialog == null) {
										mFileExistDialog = new AlertDialog.Builder(
												DocReaderActivity.this)
												.create();
									}
									if (mFileExistDialog.isShowing()) {
										mFileExistDialog.dismiss();
									}
									if (exitDialog != null && exitDialog.isShowing()) {
										exitDialog.dismiss();
									}
									if (mEditDialog != null && mEditDialog.isShowing()) {
										mEditDialog.dismiss();

									}
									mFileExistDialog
											.setMessage(getString(R.string.com_file_existence));

									mFileExistDialog
											.setButton(
													AlertDialog.BUTTON_NEGATIVE,
													getString(R.string.common_cancle),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
									mFileExistDialog
											.setButton(
													AlertDialog.BUTTON_POSITIVE,
													getString(R.string.com_cover),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															SaveDocument(doc,saveasFileName,
																	1,false,true);
														}
													});
									mFileExistDialog.show();

								} else {
									SaveDocument(doc,saveasFileName,
											1,false,true);
								}
								
							}
						},
						showName, null);
			}else{
				ZalteroApplication.ToastToUser(mContext,
						getString(R.string.act_docreader_no_save));
				
			}
		}
	/**
	 * Menu for the save toolbar button: save to the same file, or save as.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, R.id.doc_menu_save_samefile, Menu.NONE, R.string.reader_dialog_save_bt);
		menu.add(Menu.NONE, R.id.doc_menu_save_as, Menu.NONE, R.string.reader_dialog_saveas_title);
	}

	/**
	 * Save to the same file uses mode 3 over the open path. A copied document has no real target,
	 * so it goes through the save-as dialog; without changes only a toast appears.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.doc_menu_save_samefile:

			if (!mNeedSaveDocument) {
				ZalteroApplication.ToastToUser(mContext,
						getString(R.string.act_docreader_no_save));
				break;
			}

			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			BaseDocument doc = fapp.getZalteroDocument();
			if(openingTempFile){
				showSaveAsDocument();
			}else{
				SaveDocument(doc, mFileName, 3,false,false);
			}
			
			break;
		case R.id.doc_menu_save_as:
			showSaveAsDocument();
			break;
			
		default:
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selectedId = item.getItemId();
		// The intent decides which id scheme applies; see isJarAccess.
		if(isJarAccess){
			isJarAccessMenuSelected(selectedId);
		}else{
			isApkAccessMenuSelected(selectedId);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Installs a layout inflater factory that paints the legacy icon menu item views black. The
	 * colour is set in a posted runnable after the view exists. Returning null for every other
	 * view lets the inflater create it the usual way.
	 */
	private void setMenuBackground() {
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {					
						final View view = getLayoutInflater().createView(name, null, attrs);
						new Handler().post(new Runnable() {
							public void run() {
								view.setBackgroundColor(Color.BLACK);
							}
						});
						return view;

					} catch (InflateException e) {

					} catch (ClassNotFoundException e) {

					}
				}
				return null;
			}

		});
	}
	/**
	 * Shares the open path as a PDF attachment through a chooser; without a path only a toast is
	 * shown.
	 */
	private void sendFile() {
		if (mFileName != null) {	
			File file = new File(mFileName);
			Intent mail_intent = new Intent(android.content.Intent.ACTION_SEND);
			String fileName = file.getName();
			
			mail_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, fileName);
			mail_intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.send_by_zaltero));
			
			file.getPath();
			mail_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			mail_intent.setType("application/pdf");
			startActivity(Intent.createChooser(mail_intent,
					getString(R.string.choose_title)));
		}else {
			ZalteroApplication
					.ToastToUser(
							this,
							getString(R.string.act_opening_temp_files));
			return;
		}
	}
	/**
	 * Raises the shared native error flag, which the recovery steps clear again, and sends to
	 * mNewOOMCommer, whose handler runs on the UI thread that created it.
	 */
	private synchronized void OOM_Handle(){

		PDFNativeClass.mSomeErrorEffectAllEMBOperator = 1;
		mNewOOMCommer.sendEmptyMessage(0);
	}
	/**
	 * Reacts to native error codes. 1 stores the reading position in history, destroys the
	 * document and finishes without the release thread; 5 and 4 toast and release; 2 only toasts;
	 * any other code is ignored.
	 */
	private void EmbErrorResponse(int error,String additionMsg){
		switch (error) {
		case 1:
			ZalteroApplication.ef("000000000000000000000M!!!!!!!!!!!!!!!!!!!!!");
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			HistoryManager his = HistoryManager.getHistoryManager(mContext);

			his.updateHistory(mFileName, CommonStatic.getCurrentTimeString(), fapp.getCurrentPageIndex(), fapp.getCurrentPageSizeX(),fapp.getCanvasStartX(), fapp.getCanvasStartY());
			fapp.DestoryAllCacheObjects();
			fapp.DestoryDocumentAndLib();
			finish();
			break;

		case 5:
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_not_accessable));
			ReleaseAllResources(mDefaultReleaseCallBack,false);
            break;
		case 2:
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_undefine_error));
			break;
		case 4:
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_file_format_error));
			ReleaseAllResources(mDefaultReleaseCallBack,false);
			break;

		}
	}

	
	// A negative argument queries the document's annotation history count
	private void SetUndoRedoState(int pageinx)
	{
		// Only a negative argument does anything here: it checks that the document is loaded and
		// queries its history count.
		if(pageinx < 0){
			FPDFDocument fdoc = (FPDFDocument) ( ((ZalteroApplication)(getApplication())).getZalteroDocument() );
			if(fdoc == null){
				ZalteroApplication.ef("DocReaderActivity SetUndoRedoState get FPDFDoc ==null");
				return;
			}
			fdoc.AnnotGetHistoryCount();
		}
	}
	
	protected boolean getReflowState() {
		return ((ZalteroApplication) getApplication()).getReflowState();
	}

	/**
	 * The page object reports which page holds the step to undo. On the current page the step is
	 * undone and, when a bitmap helper is cached, that bitmap's area is re-rendered and redrawn.
	 * On another page the step is undone there and the reader jumps to it, and
	 * mUndoRedoWhileJumpPage makes im_JumpPage re-render after the jump.
	 */
	private void AnnotUndo(FPDFPage page) {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int undopagenumber = page.AnnotGetUndoPageIndex();
		
		if(undopagenumber == fapp.getCurrentPageIndex())
		{
			int err = page.AnnotUndo();
			if(err == 0) {
				mNeedSaveDocument = true;
				mAnnotUndoStep--;
				
				SetUndoRedoState(-1);
				
				FEMBBitmapHelper helper = fapp.getCacheBitmapHelper(fapp.getCurrentPageIndex() , -1, -1);
				if(helper==null)
				{
					ZalteroApplication.ef("DocReaderActivity AnnotUndo helper==null,and undo action is already done");
				}
				else
				{
					// The cached bitmap's negated origin and its size describe the area that is
					// re-rendered before the helper data is force-refreshed and drawn.
					page.AnnotTranslateRectForRTRender(-helper.getStartX() , -helper.getStartY() , helper.getSizeX() ,  helper.getSizeY() , 0);
					
					fapp.PDFAnnotForceRefreshCurrentHelperData();
					_CallDrawCurrentState(0.0f, -1, -1, -1);	
				}
			}else {
				ZalteroApplication.ef("DocReaderActivity undo click AnnotUndo return " + err);
			}
		}
		else
		{
			FPDFPage gopage = (FPDFPage) fapp.getAndCacheZalteroPage(undopagenumber);
			if(gopage!=null)
			{
				int err = gopage.AnnotUndo();
				if(err == 0) {
					mNeedSaveDocument = true;
					mAnnotUndoStep--;
					
					SetUndoRedoState(-1);
				}
				else {
					ZalteroApplication.ef("DocReaderActivity gopage.AnnotUndo() return " + err);
				}
				
				// Set before the jump so that im_JumpPage re-renders the target page's annotations
				// after changing page.
				mUndoRedoWhileJumpPage = true;
				im_JumpPage(undopagenumber, -1, -1);
				
				// Keeps the seek bar on the page now shown; the progress is the 1-based index.
				int curOritation = getResources().getConfiguration().orientation;
				if (curOritation == Configuration.ORIENTATION_PORTRAIT) {
					if (mGotoSeekBar != null) {
						mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
					}
				} else if (curOritation == Configuration.ORIENTATION_LANDSCAPE) {
					if (mGotoSeekBar != null) {
						mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
					}
				}	
			}
		}		
	}
	private void AnnotRedo(FPDFPage page) {
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		// Mirror of AnnotUndo using the redo page, with the step counter going up instead of down.
		int redopagenumber = page.AnnotGetRedoPageNumber();
		if(redopagenumber == fapp.getCurrentPageIndex())
		{
			int err = page.AnnotRedo();
			if(err == 0) {
				mNeedSaveDocument = true;
				mAnnotUndoStep++;
				
				SetUndoRedoState(-1);
				
				FEMBBitmapHelper helper = fapp.getCacheBitmapHelper(fapp.getCurrentPageIndex() , -1, -1);
				if(helper==null)
				{
					ZalteroApplication.ef("DocReaderActivity AnnotRedo helper==null,and undo action is already done");
				}
				else
				{
					page.AnnotTranslateRectForRTRender(-helper.getStartX() , -helper.getStartY() , helper.getSizeX() ,  helper.getSizeY() , 0);
					
					fapp.PDFAnnotForceRefreshCurrentHelperData();
					_CallDrawCurrentState(0.0f, -1, -1, -1);	
				}
			}else {
				ZalteroApplication.ef("DocReaderActivity undo click AnnotRedo return " + err);
			}
		}
		else
		{
			FPDFPage gopage = (FPDFPage) fapp.getAndCacheZalteroPage(redopagenumber);
			if(gopage!=null)
			{
				int err = gopage.AnnotRedo();
				if(err == 0){
					mNeedSaveDocument = true;
					mAnnotUndoStep++;
					
					SetUndoRedoState(-1);
				}
				else {
					ZalteroApplication.ef("DocReaderActivity gopage.AnnotRedo() return " + err);
				}
				
				mUndoRedoWhileJumpPage = true;
				im_JumpPage(redopagenumber, -1, -1);
				
				int curOritation = getResources().getConfiguration().orientation;
				if (curOritation == Configuration.ORIENTATION_PORTRAIT) {
					if (mGotoSeekBar != null) {
						mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
					}
				} else if (curOritation == Configuration.ORIENTATION_LANDSCAPE) {
					if (mGotoSeekBar != null) {
						mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() + 1);
					}
				}	
			}
		}
	}	
	
	// Prepare UI for reflow mode turned on
	@Deprecated
	private void nouse_TurnOnReflow_UI()
	{
		mReflowBack.setVisibility(View.VISIBLE);
		mReflowZoomIn.setVisibility(View.VISIBLE);
		mReflowZoomOut.setVisibility(View.VISIBLE);

		mPencilSettingFlipper.setVisibility(View.GONE);
	
		if (mToolBarFlipper != null)
			mToolBarFlipper.setVisibility(View.GONE);

		if (mToolbarLayout != null)
			mToolbarLayout.setVisibility(View.GONE);
		
		int curOritation = getResources().getConfiguration().orientation ;
		if(curOritation == Configuration.ORIENTATION_PORTRAIT)
		{
			mZoomInButton.setVisibility(View.GONE);
			mZoomOutButton.setVisibility(View.GONE);
			
			mJumpText.setVisibility(View.GONE);
			mJumpButton.setVisibility(View.GONE);	
			
			mSoftMenu.setVisibility(View.GONE);
		}
		
		if(curOritation == Configuration.ORIENTATION_PORTRAIT)
		{
			mGotoSeekBar.setVisibility(View.GONE);
		}
		else if(curOritation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mGotoSeekBar.setVisibility(View.GONE);
		}
		
		if (mSearchLayout != null)
			mSearchLayout.setVisibility(View.GONE);
	}

	// Prepare UI for reflow mode turned off
	@Deprecated
	private void nouse_TurnOffRefowUI()
	{
		mReflowBack.setVisibility(View.GONE);
		mReflowZoomIn.setVisibility(View.GONE);
		mReflowZoomOut.setVisibility(View.GONE);
		
		if (mToolBarFlipper != null && mOnSearchMode == false)
			mToolBarFlipper.setVisibility(View.VISIBLE);

		if (mToolbarLayout != null && mOnSearchMode == false)
			mToolbarLayout.setVisibility(View.VISIBLE);
		
		if (mAnnotState == AnnotState_Pencil)
		{
			mPencilSettingFlipper.setVisibility(View.VISIBLE);
			mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		}

		int curOritation = getResources().getConfiguration().orientation ;
		if(curOritation == Configuration.ORIENTATION_PORTRAIT)
		{
			mJumpText.setVisibility(View.VISIBLE);
			mJumpButton.setVisibility(View.VISIBLE);
			
			mSoftMenu.setVisibility(View.VISIBLE);
		}
		
		if(curOritation == Configuration.ORIENTATION_PORTRAIT)
		{
			mGotoSeekBar.setVisibility(View.VISIBLE);
		}
		else if(curOritation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mGotoSeekBar.setVisibility(View.VISIBLE);
		}
	}
	
	// Turns on reflow mode and re-renders
	private void TurnOnReflowAll()
	{
		// Order matters: switch the mode, rebuild the visible controls, draw at once with the
		// current data, then start the asynchronous refresh for the reflowed layout.
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		fapp.TurnOnReflowMode();
		
		ToDecideWhatToShowAndWhatToHideUI();
	
		_CallDrawCurrentState(0.0f, -1, -1, -1);
		
		__DataRefresh(fapp);
	}
	
	// Turns off reflow mode and re-render with normal mode
	private void TurnOffReflowAll()
	{
		// Same order as TurnOnReflowAll, back to the normal page layout.
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		fapp.TurnOffReflowMode();
		
		ToDecideWhatToShowAndWhatToHideUI();
		
		_CallDrawCurrentState(0.0f, -1, -1, -1);
		
		__DataRefresh(fapp);
	}
	
	// Inflates the layout for the current orientation and initializes the views and their listeners
	private void InitAllCompents()
	{
		// Called from onCreate and again from the configuration change path. It sets the content
		// view for the orientation and looks up every view field again, so old references from the
		// other layout are replaced.
		ZalteroApplication.track("Activity InitAllCompents");
		
		int CurrentOrientation = getResources().getConfiguration().orientation;

		if (CurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.doc_port_readerlayout);
		} else if (CurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.doc_land_readerlayout);
		}	

		// The search text is taken from the old text field before the field is replaced, and it is
		// put back further down when search mode is on.
		String searchText = null;
		
		if (mSearchEditText != null)
			searchText = mSearchEditText.getText().toString();

		mLockTool = (ImageButton)findViewById(R.id.toolbar_lock);
		// The orientation lock button is hidden in both layouts, though its handler stays
		// attached.
		mLockTool.setVisibility(View.GONE);
		
		mSendTool = (ImageButton)findViewById(R.id.toolbar_send);
		
		mLockTool.setOnClickListener(mToolButtonListener);
		mSendTool.setOnClickListener(mToolButtonListener);
		// All these buttons share one listener, which tells them apart by view id.
		for (int id : new int[] { R.id.toolbar_pencil, R.id.toolbar_eraser, R.id.toolbar_highlight, R.id.toolbar_note,
				R.id.toolbar_undo, R.id.toolbar_redo, R.id.toolbar_save, R.id.toolbar_bookmark })
			findViewById(id).setOnClickListener(mToolButtonListener);
		// Long-press and openContextMenu on the save button show the save menu built in
		// onCreateContextMenu.
		registerForContextMenu(findViewById(R.id.toolbar_save));
		
		//init pencil setting impls
		{
			mPencilSettingFlipper = (ViewFlipper) findViewById(R.id.pencil_setting_flipper);
			mPencilSizeMin= (ImageButton)findViewById(R.id.pencil_size_min);
			mPencilSizeMiddle = (ImageButton) findViewById(R.id.pencil_size_middle);
			mPencilSizeMax=(ImageButton)findViewById(R.id.pencil_size_max);
			
			mPencilColorFirst = (ImageButton)findViewById(R.id.pencil_color_first);
			mPencilColorSecond= (ImageButton) findViewById(R.id.pencil_color_second);
			mPencilColorThird= (ImageButton) findViewById(R.id.pencil_color_third);
			
			mPencilSizeMin.setOnClickListener(mPencilSettingListener);
			mPencilSizeMiddle.setOnClickListener(mPencilSettingListener);
			mPencilSizeMax.setOnClickListener(mPencilSettingListener);
			
			mPencilColorFirst.setOnClickListener(mPencilSettingListener);
			mPencilColorSecond.setOnClickListener(mPencilSettingListener);
			mPencilColorThird.setOnClickListener(mPencilSettingListener);
			
		}
		
		
		// init reflow impls
		mReflowBack = (ImageButton) findViewById(R.id.reflow_softback);
		// Reflow zoom uses the same listeners as the page zoom buttons; _scalePage tells the modes
		// apart.
		mReflowZoomIn = (ImageButton) findViewById(R.id.refow_zoomin);
		mReflowZoomOut = (ImageButton) findViewById(R.id.reflow_zoomout);

		mReflowZoomIn.setOnClickListener(mZoomInClickListener);
		mReflowZoomOut.setOnClickListener(mZoomOutClickListener);

		mReflowBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TurnOffReflowAll();
			}
		});

		int currentOrientation = getResources().getConfiguration().orientation;

		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mSoftMenu = (ImageButton) findViewById(R.id.doc_softmenu);
			mZoomInButton = (ImageButton) findViewById(R.id.doc_zoomin);
			mZoomOutButton = (ImageButton) findViewById(R.id.doc_zoomout);

			mJumpText = (EditText) findViewById(R.id.pageEdit);
			mJumpButton = (Button) findViewById(R.id.pageBtn);

			mZoomInButton.setOnClickListener(mZoomInClickListener);
			mZoomOutButton.setOnClickListener(mZoomOutClickListener);

			mJumpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Empty text only warns. A number above the page count shows the total and
					// clears the field; otherwise the 1-based number becomes a 0-based index and
					// the seek bar follows. Example: "7" in a 5-page document shows the total, and
					// "3" jumps to index 2. 0 stays index 0.
					String pageText = mJumpText.getText().toString();

					if (pageText.length() > 0) {

						int pageInt;
						try {
							pageInt = Integer.valueOf(pageText);
						} catch (NumberFormatException e) {
							// too many digits for an int: past the end of any document
							pageInt = Integer.MAX_VALUE;
						}

						BaseDocument doc = ((ZalteroApplication) getApplication()).getZalteroDocument();

						if (doc == null)
							return;

						int pageTotal = doc.GetPageCount();
						if (pageInt > pageTotal) {
							String sPage = new StringBuilder(String.valueOf(pageTotal)).toString();
							Toast.makeText(
									DocReaderActivity.this,
									new StringBuilder(String.valueOf(getResources().getString(R.string.doc_total_pageOne))).append("   ")
											.append(sPage).append("  ")
											.append(getResources().getString(R.string.doc_total_pageTwo)).toString(),
									Toast.LENGTH_LONG).show();
							mJumpText.setText("");
							return;
						}

						if (pageInt == 0)
							pageInt = 0;
						else
							pageInt = pageInt - 1;

						im_JumpPage(pageInt, 0, 0);
						mGotoSeekBar.setProgress(pageInt + 1);
					} else {

						Toast.makeText(DocReaderActivity.this,
								getResources().getString(R.string.doc_pageEmpty), Toast.LENGTH_LONG).show();
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mJumpText.getWindowToken(), 0);
				}

			});

			mSoftMenu.setOnClickListener(mSoftMenuClickListener);
		}

		// Both orientations use the same seek bar id and listener; only the tool column differs.
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mGotoSeekBar = (SeekBar) findViewById(R.id.goto_seekbar);
			mGotoSeekBar.setOnSeekBarChangeListener(mGotoPageListener);

			mPortToolScrollBar = (ToolBarHorizontalScrollView) findViewById(R.id.toolbar_scrollview_port);
			
			//init the lamp
			mPortToolScrollBar.setLampInitState();
		}
		else {
			mGotoSeekBar = (SeekBar) findViewById(R.id.goto_seekbar);
			mGotoSeekBar.setOnSeekBarChangeListener(mGotoPageListener);
			
			mLandToolScrollBar = (ToolBarScrollView) findViewById(R.id.doc_land_toolbar_scrollview);			
			// The landscape tool column starts hidden; a tap in onSingleTapConfirmed swaps it with
			// the seek bar.
			mLandToolScrollBar.setVisibility(View.GONE);
		}
	
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressbar);
		mPageDisplayButton = (Button) findViewById(R.id.doc_pageDisplay);

		mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
		mSearchButton = (ImageButton) findViewById(R.id.search_button);
		mSearchButtonUp = (ImageButton) findViewById(R.id.search_button_up);
		mSearchButtonDown = (ImageButton) findViewById(R.id.search_button_down);
		mSearchEditText = (EditText) findViewById(R.id.search_text);
		mSearchButton.setOnClickListener(mSearchListener);
		mSearchButtonUp.setOnClickListener(mSearchUpListener);
		mSearchButtonDown.setOnClickListener(mSearchDownListener);
		mSearchEditText.addTextChangedListener(mSearchTextWatcher);
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		// The seek bar's maximum is the page count, so its progress equals the 1-based page
		// number.
		if (fapp.getZalteroDocument() != null) {
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mGotoSeekBar.setMax(fapp.getZalteroDocument().GetPageCount());
			} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mGotoSeekBar.setMax(fapp.getZalteroDocument().GetPageCount());
			}
		}

		// Receives every event after the canvas handler for taps, double taps and long presses.
		mGestureDetector = new GestureDetector(getApplicationContext(), new MyGestureDetectorListener());
		mainView = (DocReaderSurfaceView) findViewById(R.id.mvPDFDisplay);
		
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
	
			mGotoPageLayout = (LinearLayout) findViewById(R.id.port_gotopage);
			mToolBarFlipper = (ViewFlipper) findViewById(R.id.port_flipper);
			mToolBarFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
			mToolBarFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));

			mToolBarFlipper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}

			});
			// Advances the flipper once, so the layout's second child shows first.
			mToolBarFlipper.showNext();

			mZoomInButton.setImageResource(R.drawable.zoom_in);
			mZoomOutButton.setImageResource(R.drawable.zoom_out);
			mSoftMenu.setImageResource(R.drawable.soft_menu);
		} 
		else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mToolbarLayout = (FrameLayout) findViewById(R.id.doc_land_toolbar_layout);
		}

		// After a rotation in pencil mode the settings bar slides in again and the page controls
		// stay hidden.
		if (mAnnotState == AnnotState_Pencil)
		{
			mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));

			if(currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mZoomInButton.setVisibility(View.GONE);
				mZoomOutButton.setVisibility(View.GONE);
				mSoftMenu.setVisibility(View.GONE);
				mGotoSeekBar.setVisibility(View.GONE);
			}
			else if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mGotoSeekBar.setVisibility(View.GONE);
			}

		}
		else
		{		
			mPencilSettingFlipper.setVisibility(View.GONE);
		}

		//set pencil width
		{
				// Restores the selected width button from the stored width; any value other than
				// 5, 10 or 20 leaves all three unselected.
				switch (fapp.g_AnnotPencilWidth){
				case 5:
					mPencilSizeMax.setSelected(false);
					mPencilSizeMiddle.setSelected(false);
					mPencilSizeMin.setSelected(true);
					break;
				case 10:
					mPencilSizeMax.setSelected(false);
					mPencilSizeMiddle.setSelected(true);
					mPencilSizeMin.setSelected(false);
					break;
				case 20:
					mPencilSizeMax.setSelected(true);
					mPencilSizeMiddle.setSelected(false);
					mPencilSizeMin.setSelected(false);
					break;
				}
		}
		
		//set pencil color
		{
			int curColorIndex = fapp.g_AnnotPencilColorIndex;
			
			switch (curColorIndex){
			case 1:
				mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,true));
				mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,false));
				mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,false));
				break;
			case 2:
				mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,false));
				mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,true));
				mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,false));
				break;
			case 3:
				mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,false));
				mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,false));
				mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,true));
				break;
			}
		}
		
		// The saved text is put back only in search mode and only when it is not empty.
		if (mOnSearchMode) 
		{
			if (searchText != null && !"".equals(searchText))
				mSearchEditText.setText(searchText);
		}
		
		SetUndoRedoState(-1);
		
		ToDecideWhatToShowAndWhatToHideUI();
		
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {	
			// Progress is 1-based; index 0 and below show 1.
			mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() <= 0 ? 1 : fapp.getCurrentPageIndex() + 1);
		} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() <= 0 ? 1 : fapp.getCurrentPageIndex() + 1);
		}	

		ViewConfiguration configuration = ViewConfiguration.get(mContext);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinimumVelocitx = configuration.getScaledMinimumFlingVelocity();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		// Twenty times the system slop. Passing it in the first move records the motion correction
		// in startScrollIfNeeded.
		mTouchSlop = configuration.getScaledTouchSlop()*20;
		
		decideAdViewShowVisiable();
	}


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
	 * Runs on the search worker thread, and all UI work goes through mSearchHandler. 0 is a match:
	 * draw it and continue from it next time. 9 reaches here only when the search is limited to
	 * one page. Integer.MAX_VALUE means the walk came back to its start page, Integer.MIN_VALUE
	 * means it was cancelled, and other codes are failures.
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
				// found rects of the page that RefreshSearchRect reads tell the two apart; its
				// list is filled on the UI thread and is not read here.
				ZalteroApplication fapp = (ZalteroApplication) getApplication();
				BasePage page = fapp.getAndCacheZalteroPage(mSearchTargetPageIndex < 0 ? fapp.getCurrentPageIndex() : mSearchTargetPageIndex);
				if(page.CountFoundRect()>0){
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
	 * Shows the shared dialog as "current/total" plus a loading text, for example "3/120". Its
	 * dismiss listener gives the orientation back unless the user locked it and stops any running
	 * search. Callers that need different behaviour set their own listener after this call.
	 */
	private void ShowScreenLoading(int curIndex, int count) {
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(mContext).create();
		}
		mDialog.setMessage(new StringBuilder().append(curIndex).append("/").append(count).append(getString(R.string.reader_loading)).toString());

		mDialog.show();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				if (!mLcokOrientation) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				mStopSearch = true;
			}
		});
	}

	/**
	 * Blank input only toasts. A new search clears old highlights. The progress dialog is shown,
	 * the orientation is locked so a rotation cannot rebuild the views while the worker runs, the
	 * keyboard is hidden and the search thread starts.
	 */
	private void mDoSearch() {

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
			mStopSearch = false;
			ShowScreenLoading(displayNumber, doc.GetPageCount());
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
		
		ToDecideWhatToShowAndWhatToHideUI();

		mSearchButton.setVisibility(View.VISIBLE);
		mSearchButtonDown.setVisibility(View.GONE);
		mSearchButtonUp.setVisibility(View.GONE);
		mSearchEditText.requestFocus();
		InputMethodManager m = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard so it opens for the focused search field.
		m.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}


	private void hideSearchLayout() {
		mOnSearchMode = false;
		
		ToDecideWhatToShowAndWhatToHideUI();
	}

	/**
	 * Runs on the UI thread after a match. It copies the page's found rectangles into the view's
	 * list and converts the first one to device coordinates at the page's display size. It scrolls
	 * so the match's top-left corner sits at the screen centre, then either redraws the current
	 * page or jumps to the match's page. Reading stops at the first rectangle that fails, keeping
	 * those read so far.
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
		// Found rectangles need a parsed page, so an unfinished parse is completed first.
		if (page.GetParseProgress() < 100) {
			page.StartParse(false);
		}
		int searchCount = page.CountFoundRect();

		for (int i = 0; i < searchCount; i++) {
			Rectangle rect = new Rectangle();
			int err = page.GetFoundRect(i, rect);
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
			Rectangle firstSearchRect = new Rectangle(searchRectList.get(0));
			if (firstSearchRect != null) {
				page.PageToDeviceRect(0, 0, p.x, p.y, 0, firstSearchRect);
				// Example: a match at x 900, y 1300 on a 480 × 800 screen asks for start 660, 900;
				// the clamp in the next step may reduce it.
				int oughtX = firstSearchRect.left - (mScreenWidth >> 1);
				int oughtY = firstSearchRect.top - (mScreenHeight >> 1);
				fapp.setCurrentPageStartX(oughtX);
				fapp.setCurrentPageStartY(oughtY);
			}

			// Same page: clamp the start and redraw. Another page: move the seek bar and jump
			// there with the computed start, which im_JumpPage clamps for the new page.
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
				// The match is current, so next and previous continue from it rather than starting
				// over.
				mNeedStartNewSearch = false;
			}
		} else {
			ZalteroApplication.ef("what's wrong ?DocReaderActivity RefreshSearchRect searchRectList is null or empty");
		}
	}

	/**
	 * Searches the current page first: FindFrom for a new search, FindNext or FindPrev otherwise.
	 * When that returns 9 and the search is not limited to one page, it walks the pages in the
	 * search direction, wrapping at both ends and starting a fresh FindFrom on each. It returns 0
	 * with mSearchTargetPageIndex set, Integer.MAX_VALUE after a full lap, Integer.MIN_VALUE when
	 * cancelled, or another code on failure.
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

		if (err == 9 && !mSearchInPage) {
			int searchStartPage = mSearchStartPageIndex;
			// a new search (direction 0) walks on to the following pages
			if (direction == 0) direction = 1;
			pageIndex += direction;
			boolean needToToastShowWeHaveSearchBack = false;
			int pageCount = doc.GetPageCount();

			while (!mStopSearch) {

				// Wraps at both ends. Example: with 10 pages, going forward from index 9 gives 0
				// and going back from 0 gives 9.
				if (pageIndex >= pageCount) {
					pageIndex = 0;
				}
				if (pageIndex < 0) {
					pageIndex = pageCount - 1;
				}

				// Reaching the start page marks the lap as done; that page is still searched once
				// from its beginning before the method returns.
				if (pageIndex == searchStartPage) {
					needToToastShowWeHaveSearchBack = true;
				}
				// Posts "page/total" progress for each page tried.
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
					// Text search needs a fully parsed page.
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
						// Pages without a match are released from the cache, which keeps a long
						// walk from filling memory.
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

				if (needToToastShowWeHaveSearchBack) {
					// searched all pages back to the start page
					return Integer.MAX_VALUE;
				}
				pageIndex += direction;
			}
			// Progress updates still queued are dropped, so they cannot change the dialog after a
			// cancel.
			mSearchHandler.removeMessages(0);
			return Integer.MIN_VALUE;

		} else if (err != 0) {
			ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre startWithFindFrom=" + startWithFindFrom + ",direction=" + direction + ",return " + err);
		}
		// Without a walk the match, or the result, belongs to the current page.
		mSearchTargetPageIndex = pageIndex;
		return err;
	}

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
	 * Starts the application's asynchronous data refresh with the edge overrun count. If that
	 * throws, the count is reset to 0 and the refresh is tried once more; a second failure is only
	 * printed.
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
	 * Opens the password prompt with a fresh attempt count, and its cancel button releases and
	 * finishes. It is non-cancelable, so back cannot leave an unopened document on the screen.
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

	/**
	 * Finishes setup after a load. It records history for a real file or builds a suggested save
	 * name for a copy, registers the native callbacks, sets the halftone limit, creates the
	 * annotation temporary files, turns on real-time annotation, resets the seek bar to page 1 and
	 * checks the annotation permission.
	 */
	private void DocumentLoadSuccess(BaseDocument fdoc) {

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		HistoryManager his = HistoryManager.getHistoryManager(mContext);

		Object[] objs = { null, mFileName, null, null, 0, fapp.getCurrentPageSizeX(), fapp.getCanvasStartX(), fapp.getCanvasStartY() };
		if (!openingTempFile) {

			his.addHistory(objs);

		} else {
			String tempdir = Environment.getExternalStorageDirectory() + "/Zaltero/";
			File f = new File(tempdir);
			if (!f.exists()) {
				f.mkdirs();
			}
			// The title's last path part becomes the name with a .pdf extension. Example:
			// "reports/q1.txt" gives "q1.pdf", "notes" gives "notes.pdf", and no title gives
			// "new.pdf". A name whose only dot is its first character, such as ".cfg", gets ".pdf"
			// appended.
			String docname = fdoc.GetDocInfoString("Title");
			if (docname != null) {
				docname = new File(docname).getName();
			}

			int i = docname == null ? -1 : docname.lastIndexOf(".");
			if (i > 0) {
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

		// From here on, native font requests, pauses and errors reach mEmbListener.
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

			// Failure to create the temporary files is only reported, and the paths are still
			// stored.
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
				mGotoSeekBar.setMax(fapp.getZalteroDocument().GetPageCount());
				mGotoSeekBar.setProgress(1);
			}
		} else if (curOritation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mGotoSeekBar != null) {
				mGotoSeekBar.setMax(fapp.getZalteroDocument().GetPageCount());
				mGotoSeekBar.setProgress(1);
			}
		}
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
	 * Does nothing unless a path or descriptor is set. It creates the document object in the
	 * application, sets the bitmap load callback, restarts the native library with the configured
	 * size and starts loading. Result 3 asks for a password, 0 finishes setup, and anything else
	 * toasts and closes.
	 */
	private void EMBInit() {
		if (mFileName != null || mFileDes != null) {
			// Cleared so that threads told to stop by an earlier release can run again for this
			// document.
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

	/**
	 * Runs when the surface is ready, after recovery and after returning from another screen. It
	 * recomputes the fit width for the current screen; a page that was at the old fit width, or is
	 * narrower than the new one, is set to the new fit width. Example: fit 480 before rotation and
	 * 800 after, so a page at 480 becomes 800.
	 */
	protected void surfaceChangedAction() {
		ZalteroApplication.vf("surfaceChangedAction ////////////////////////////");
		LoadAnnotPaintInfo();
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int curSizex = fapp.getCurrentPageSizeX();
		boolean iamMinNow = false;
		if (curSizex == g_minFitPage) {
			iamMinNow = true;
		}
		countPageMinWidth();

		if (curSizex < g_minFitPage || iamMinNow) {
			curSizex = g_minFitPage;
		}
		if (mJustComeBackFromOtherActivity) {
			fapp.setCurrentPageSizeX(curSizex, false);
		} else {

			// Reflow uses the scale 1.0, a page with no width yet gets the screen width, and any
			// other page keeps its clamped width.
			if (fapp.getReflowState()) {

				fapp.setCurrentPageSizeX(1.0f, false);

			} else if (curSizex <= 0) {
				fapp.setCurrentPageSizeX(mScreenWidth, false);
			} else {
				fapp.setCurrentPageSizeX(curSizex, false);
			}
		}
		mJustComeBackFromOtherActivity = false;

		// Bounds must follow the new size, the start values are then clamped to them, and the
		// blocking dialog is armed before the refresh that loads the bitmaps.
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

	/**
	 * Tears the reader down. It clears annotation history, leaves reflow, stops the storage
	 * watcher, stores the callback and resets the page index. It frees the view, destroys the
	 * caches and the document, starts the release thread, and finishes the activity at once. The
	 * thread later calls the callback once no thread uses the library.
	 */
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
		SetEMBReleaseCallBack(callback);// emblish release finish callback
		// Reset so the next document opens at its first page unless the intent supplies another.
		fapp.setCurrentPageIndex(0);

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


	/**
	 * Back first stores the reading position in history, then undoes the innermost state: search
	 * bar, reflow, annotation mode. With unsaved edits it asks where to save, prefilled with the
	 * open path or the suggested name, and offers to exit without saving. Otherwise it releases
	 * and closes. Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ZalteroApplication fapp = (ZalteroApplication) getApplication();

			HistoryManager his = HistoryManager
					.getHistoryManager(mContext);	
			his.updateHistory(mFileName, CommonStatic.getCurrentTimeString(), fapp
							.getCurrentPageIndex(), fapp.getCurrentPageSizeX(), fapp
							.getCanvasStartX(), fapp.getCanvasStartY());

			if (mSearchLayout.getVisibility() == View.VISIBLE) {
				hideSearchLayout();
				ret = true;
				break;
			}
			if (fapp.getReflowState()) {
				TurnOffReflowAll();
				ret = true;
				break;
			}

			if (mAnnotState != AnnotState_None) {
				OnChangeAnnotState(AnnotState_None);
				ret = true;
				break;
			}
			if (mNeedSaveDocument) {
				if (exitDialog == null) {
					exitDialog = new AlertDialog.Builder(mContext).create();
				}
				if (exitEdit == null) {
					exitEdit = new EditText(mContext);
				}
				if (!openingTempFile) {
					exitEdit.setText(mFileName);
				} else {
					exitEdit.setText(mCacheFileOughtSaveName);
				}
				exitDialog.setTitle(R.string.reader_dialog_save_title);
				exitDialog.setMessage(getString(R.string.reader_dialog_save_tip));

				exitDialog.setButton(Dialog.BUTTON_NEGATIVE,
						getString(R.string.reader_dialog_exit_bt),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (exitEdit != null) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											exitEdit.getWindowToken(), 0);
									exitEdit.clearFocus();
								}
								ReleaseAllResources(mDefaultReleaseCallBack,
										false);
							}
						});

				exitDialog.setButton(Dialog.BUTTON_POSITIVE,
						getString(R.string.reader_dialog_save_bt),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ZalteroApplication fapp = (ZalteroApplication) getApplication();

								final BaseDocument doc = fapp.getZalteroDocument();
								String saveFileName = null;
								if (exitEdit != null) {
									saveFileName = exitEdit.getText().toString();
								}

								if (exitEdit != null) {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											exitEdit.getWindowToken(), 0);
									exitEdit.clearFocus();
								}

								// Same path rules as save-as: an invalid path toasts and leaves
								// the dialog's choice undone, an existing path asks before
								// overwriting, and a new path is saved at once.
								int err = SaveAsPathIsCorrect(saveFileName);
								if (err < 0) {
									ZalteroApplication.ToastToUser(
											mContext,
											getString(R.string.act_docment_save_file_name_illegal));
									return;
								} else if (err == 0) {
									if (mFileExistDialog == null) {
										mFileExistDialog = new AlertDialog.Builder(
												DocReaderActivity.this).create();
									}
									if (mFileExistDialog.isShowing()) {
										mFileExistDialog.dismiss();
									}
									if (exitDialog != null
											&& exitDialog.isShowing()) {
										exitDialog.dismiss();
									}
									if (mEditDialog != null
											&& mEditDialog.isShowing()) {
										mEditDialog.dismiss();
									}
									mFileExistDialog
											.setMessage(getString(R.string.com_file_existence));
									mFileExistDialog
											.setButton(
													Dialog.BUTTON_NEGATIVE,
													getString(R.string.common_cancle),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();

														}
													});

									// Captured in a final local for the overwrite button's
									// listener.
									final String s = saveFileName;
									mFileExistDialog
											.setButton(
													Dialog.BUTTON_POSITIVE,
													getString(R.string.com_cover),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															int err = 0;
															// Saving over the open file uses mode 3 with the
															// last flag false; any other target uses mode 1
															// with the last flag true. The save replaces the
															// existing file, which stays until then.
															if (mFileName != null
																	&& mFileName.equals(s)) {
																SaveDocument(doc, s,
																		3,
																		false, false);
															} else {
																SaveDocument(doc, s,
																		1,
																		false, true);
															}
															if (err == 0) {
																ReleaseAllResources(
																		mDefaultReleaseCallBack,
																		false);
															}
														}
													});
									mFileExistDialog.show();
								} else {
									err = 0;
									if (mFileName != null
											&& mFileName.equals(saveFileName)) {
										SaveDocument(doc, saveFileName,
												3,
												false, false);
									} else {
										SaveDocument(doc, saveFileName,
												1,
												false, true);
									}
									if (err == 0) {
										ReleaseAllResources(
												mDefaultReleaseCallBack, false);
									}
								}
							}
						});
				// The keyboard is forced up 300 ms later, once the dialog with the field is
				// showing.
				exitEdit.requestFocus();
				exitEdit.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager im = (InputMethodManager) exitEdit
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						im.showSoftInput(exitEdit,
								InputMethodManager.SHOW_FORCED);
					}
				}, 300);

				exitDialog.setView(exitEdit);
				exitDialog.show();
				ret = true;
				break;
			}

			ReleaseAllResources(mDefaultReleaseCallBack, false);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Closes every dialog so none outlives the stopped window. It releases the document only if
	 * none is loaded or it has no pages. It stops the posted redraw, the storage watcher and the
	 * queued async messages 0, -1, 1 and 2.
	 */
	@Override
	protected void onStop() {
		ZalteroApplication.ef("DocReaderActivity onStop");
		if (mEditDialog != null && mEditDialog.isShowing()) {
			mEditDialog.dismiss();
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		if (mPushInfoListDlg != null && mPushInfoListDlg.isShowing()) {
			mPushInfoListDlg.dismiss();
		}
		if (mFileExistDialog != null && mFileExistDialog.isShowing()) {
			mFileExistDialog.dismiss();
		}
		if (mAnnotNoteDisplayDlg != null && mAnnotNoteDisplayDlg.isShowing()) {
			mAnnotNoteDisplayDlg.dismiss();
		}
		if (mAnnotNoteInputDlg != null && mAnnotNoteInputDlg.isShowing()) {
			mAnnotNoteInputDlg.dismiss();
		}

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		if (fapp.getZalteroDocument() == null || (fapp.getZalteroDocument().GetPageCount() <= 0))
		ReleaseAllResources(mDefaultReleaseCallBack, false);
		stopDrawCurrentStateRunnable = true;
		stopWatchingExternalStorage();
		fapp.AsnycHandler.removeMessages(0);
		fapp.AsnycHandler.removeMessages(-1);
		fapp.AsnycHandler.removeMessages(1);
		fapp.AsnycHandler.removeMessages(2);

		super.onStop();
	}

	/**
	 * Stops the update poll, clears the static path so a later instance does not pick it up, and
	 * releases the document.
	 */
	@Override
	protected void onDestroy() {
		HistoryManager.getHistoryManager(this);
		mStopUpdateCheck = true;
		mFileName = null;
		ReleaseAllResources(mDefaultReleaseCallBack, true);
		super.onDestroy();
	}

	/**
	 * Unlike updateExternalStorageState, anything but fully mounted storage, read-only included,
	 * closes the reader.
	 */
	private void CheckStorageStateUsable() {
		String sdStatus = Environment.getExternalStorageState();
		ZalteroApplication.track("Activity CheckStorageStateUsable " + sdStatus);
		if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_storage_not_avaiable));
			ReleaseAllResources(mDefaultReleaseCallBack, false);
		}
	}

	/**
	 * Copies the brightness and the three pencil colours from the options store into the
	 * application object, where the paints and annotations read them.
	 */
	private void ConfigApplication() {
		OpManager opt = OpManager.getOptionManager(mContext);
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		fapp.g_BrightNess = opt.getBrightness();
		fapp.g_AnnotPencil_ColorFirst = opt.getImageFirst();
		fapp.g_AnnotPencil_ColorSecond = opt.getImageSecond();
		fapp.g_AnnotPencil_ColorThird = opt.getImageThird();

	}

	/**
	 * Copies the content behind a descriptor into a file and returns its path, or null on failure.
	 * With mounted storage the copy is tempFile in the app folder, replacing an older one;
	 * otherwise it goes to the path returned by getDir. Copying uses an 8 KB buffer until read
	 * returns 0 or less.
	 */
	private String cachePdfFile(FileDescriptor des) {
		String state = Environment.getExternalStorageState();
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			path = Environment.getExternalStorageDirectory() + "/Zaltero";
			File dirFile = new File(path);
			// The directory is created when missing; if that fails, null is returned.
			if (!dirFile.isDirectory() && !dirFile.mkdirs()) {
				return null;
			}
			path = path + "/tempFile";
			File cacheFile = new File(path);
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			try {
				cacheFile.createNewFile();
				try (FileInputStream fis = new FileInputStream(des);
						FileOutputStream fos = new FileOutputStream(path)) {
					byte[] read = new byte[8 * 1024];
					int byteCount = 0;
					while ((byteCount = fis.read(read)) > 0) {
						fos.write(read, 0, byteCount);
					}
					fos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				path = null;
			}

		} else {

			File cacheFile = getDir("tempFile", MODE_PRIVATE);
			try {
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				cacheFile.createNewFile();
				try (FileInputStream fis = new FileInputStream(des);
						FileOutputStream fos = new FileOutputStream(cacheFile)) {
					byte[] read = new byte[8 * 1024];
					int byteCount = 0;
					while ((byteCount = fis.read(read)) > 0) {
						fos.write(read, 0, byteCount);
					}
					fos.flush();
				}
				path = cacheFile.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				path = null;
			}
		}
		return path;
	}

	/**
	 * Works out what to open. A VIEW intent with a file URI opens its path, and any other URI is
	 * copied into a temporary file through the content resolver. Other intents carry a path plus
	 * the saved position, width and page, where negative values become 0 and a width of 0 or less
	 * becomes the screen width. A new intent also discards the old document's annotation state
	 * before EMBInit loads.
	 */
	private void onOpenInit(boolean isNewIntent, Intent intent) {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();

		String action = intent.getAction();

		if (isNewIntent) {
			mFileName = null;
			mFileDes = null;
		}
		if (Intent.ACTION_VIEW.equals(action)) {
			ZalteroApplication.ef("Action_View:getDataString="
					+ intent.getDataString());
			Uri uri = intent.getData();

			// Only the file scheme is opened in place; every other scheme goes through a copy that
			// cannot be saved over.
			if (uri.getScheme().equals("file")) {
				mFileName = uri.getPath();
				openingTempFile = false;

			} else {
				openingTempFile = true;
				ContentResolver resolver = getContentResolver();

				ParcelFileDescriptor pr;
				try {
					pr = resolver.openFileDescriptor(uri, "r");
					mFileName = cachePdfFile(pr.getFileDescriptor());
					pr.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mFileName = null;
				} catch (IOException e) {
					// only closing the descriptor failed; the copy is made
					e.printStackTrace();
				}

			}
		} else {
			Bundle intentExtr = intent.getExtras();
			if (intentExtr != null) {
				mFileName = intentExtr.getString("fileName");
				int savestartx = intentExtr.getInt("StartX");
				if (savestartx < 0) {
					savestartx = 0;
				}
				fapp.setCurrentPageStartX(savestartx);

				int savestarty = intentExtr.getInt("StartY");
				if (savestarty < 0) {
					savestarty = 0;
				}
				fapp.setCurrentPageStartY(savestarty);

				int savesizex = intentExtr.getInt("SizeX");
				if (savesizex <= 0) {
					savesizex = mScreenWidth;
				}
				fapp.setCurrentPageSizeX(savesizex, true);

				int pageIndex = intentExtr.getInt("PageIndex");
				if (pageIndex < 0) {
					pageIndex = 0;
				}
				fapp.setCurrentPageIndex(pageIndex);
			}
		}
		// With no source and no document already open, the reader tells the user and closes.
		if (mFileDes == null && mFileName == null
				&& fapp.getZalteroDocument() == null) {
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_file_no_exist_or_read));
			ReleaseAllResources(mDefaultReleaseCallBack, false);
		} else {

			if (mFileDes == null && mFileName != null) {
				File f = new File(mFileName);
				if (!f.exists() || !f.canRead()) {
					ZalteroApplication
							.ToastToUser(mContext,
									getString(R.string.act_docreader_file_no_exist_or_read));
					ReleaseAllResources(mDefaultReleaseCallBack, false);
					return;
				}
				// The bookmark store is keyed by the path with '/' replaced by '_'.
				BookMarkManager.getBookMarkManager(mContext, mFileName.replaceAll("/",
								"_"));
			}

			
			// A new intent replaces the open document: undo state, the drawn path, the unsaved
			// flag, history, caches, the document and the stroke lists are all cleared before the
			// new load.
			if (isNewIntent) {
				mAnnotUndoStep = 0;
				if (mainView != null && mainView.mPencilPath != null) {
					mainView.mPencilPath.reset();
				}
				mNeedSaveDocument = false;
				FPDFDocument doc = (FPDFDocument) fapp.getZalteroDocument();
				if (doc != null) {
					doc.AnnotCleanHistroy();
				}
				SetUndoRedoState(0);
				fapp.DestoryAllCacheObjects();
				fapp.DestoryDocumentAndLib();
				if (mAnnotLines != null) {
					mAnnotLines.clear();
				}
				if (mAnnotCurrentLine != null) {
					mAnnotCurrentLine.clear();
				}
				if (mAnnotDeleteLine != null) {
					mAnnotDeleteLine.clear();
				}
				mAnnotState = AnnotState_None;
				ToDecideWhatToShowAndWhatToHideUI();
			}
			EMBInit();
		}

	}

	/**
	 * Stores the id of the push list just shown in the default preferences.
	 */
	private void saveShowedPushInfoListId(String str) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(saveLastShowedPushListId, str);
		editor.commit();
	}

	private String getShowedPushInfoListId() {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
		return pre.getString(saveLastShowedPushListId, null);
	}
	
	/**
	 * Returns true to skip the dialog. It skips empty lists and lists whose id is missing or
	 * equals the fixed string in the check; otherwise it drops items of type "-1". A list never
	 * shown before, or whose id sorts after the stored one, is shown. Otherwise items of type "0"
	 * are also dropped, and the list is shown if any remain. Ids compare as strings, so "10" sorts
	 * before "9".
	 */
	private boolean judgePushListShowAndCleanNoNeedShowItems(PushInfoList list) {
		boolean ret = true;
		do {
			if (list == null || list.pushInfoList.size() <= 0) {
				break;
			}
			String lid = list.lid;
			if (lid == null || "000000000000000000000".equals(lid)) {
				break;
			}
			list.removeAssgnTypeInfoBeans("-1");
			
			String lastLid = getShowedPushInfoListId();
			if (lastLid == null) {
				ret = false;
			} else {
				if (lid.compareTo(lastLid) > 0) {
					ret = false;
				} else {
					list.removeAssgnTypeInfoBeans("0");
					if (list.pushInfoList.size() > 0) {
						ret = false;
					}
				}
			}
		} while (false);
		return ret;
	}

	/**
	 * Shows the shared update dialog, closing it first when it is already open and setting the
	 * given dismiss listener.
	 */
	private void showUpdatesDialog(AlertDialog.Builder builder,
			DialogInterface.OnDismissListener dismissListener) {
		if (mPushInfoListDlg == null) {
			mPushInfoListDlg = builder.create();
		}
		AlertDialog dlg = mPushInfoListDlg;
		if (dlg.isShowing()) {
			dlg.dismiss();
		}
		if (dismissListener != null) {
			dlg.setOnDismissListener(dismissListener);
		}
		dlg.show();
	}

	/**
	 * Runs on the update thread. It parses the cached update file and posts exactly one of the
	 * three update messages, chosen from the installed version name. Parse and I/O errors are only
	 * printed.
	 */
	private void parseUpdateXmlAndHandle() {
		ZalteroApplication.vf("DocActivity parseUpdateXmlAndHandle start");
		NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(this);
		try {
			UpdateInfoBean bean = UpdateXmlParseHelper.parseUpdateBeanFromXML(
					this, helper
							.getCacheFileFullPathByRelativePath(NetLoaderHelper
									.WebFileName2CacheFileName(NetLoaderHelper
											.getUpdateUrl())));

			if (bean != null) {
				try {
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_UNINSTALLED_PACKAGES);
					if (info != null) {
						String vName = info.versionName;
						if (bean.currentReaderMustUpdate(vName)) {
							Message msg = new Message();
							msg.what = UpdateMsg_MustUpdate;
							msg.obj = bean;
							mUpdateHandler.sendMessage(msg);
						} else if (bean.currentReaderCanUpdate(vName)) {
							Message msg = new Message();
							msg.what = UpdateMsg_CanUpdate;
							msg.obj = bean;
							mUpdateHandler.sendMessage(msg);
						}
						else {
							Message msg = new Message();
							msg.what = UpdateMsg_ShowPushInfo;
							msg.obj = bean;
							mUpdateHandler.sendMessage(msg);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {	
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts at most one thread that checks the shared download state every 2 s. -1 ends the loop;
	 * 1 parses the cached file when it exists and otherwise asks for a download; any other value
	 * just waits. mStopUpdateCheck ends the loop at its next check.
	 */
	private void checkForUpdate() {

		if (mUpdateCheckThread == null) {
			ZalteroApplication.vf("DocActivity checkForUpdate ");
			mUpdateCheckThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						ZalteroApplication.vf("DocActivity checkForUpdate mStopUpdateCheck="
										+ mStopUpdateCheck);

						if (mStopUpdateCheck) {
							return;
						}
						ZalteroApplication.vf("DocActivity checkForUpdate UpdatetFileState="
										+ NetLoaderHelper.mUpdatetFileState);

						if (NetLoaderHelper.mUpdatetFileState == -1) {
							break;
						}
						if (NetLoaderHelper.mUpdatetFileState == 1) {
							NetLoaderHelper helper = NetLoaderHelper
									.CreateHelperHandler(DocReaderActivity.this);
							String cacheStr = helper
									.getCacheFileFullPathByRelativePath(NetLoaderHelper
											.WebFileName2CacheFileName(NetLoaderHelper
													.getUpdateUrl()));
							File f = new File(cacheStr);
							if (f.exists()) {
								DocReaderActivity.this
										.parseUpdateXmlAndHandle();
								return;
							} else {
								downloadUpdateInformation();
							}
						}

						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {

						}
					}
				}
			});
			mUpdateCheckThread.start();
		}
	}

	/**
	 * Runs at most once per activity. It sets the state to 0 while loading and to 1 on success or
	 * -1 on failure, which the poll loop reads.
	 */
	private void downloadUpdateInformation(){
		final String unzipdir = "/.zalteroReader/cache/";
		if(!mHasDoDownloadInThisActivity){
			mHasDoDownloadInThisActivity =true;

			ZalteroApplication.vf("DocActivity downloadUpdateInformation");
			NetLoaderHelper.mUpdatetFileState = 0;
			Thread updateThread = new Thread(new Runnable(){
				@Override
				public void run() {
					String unzipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + unzipdir;
					File f = new File(unzipPath);
					if (!f.exists() || f.isFile()) {
						f.mkdirs();
					}
					NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(DocReaderActivity.this.getApplication());
					try{
						helper.LoadFileByRelativePath(NetLoaderHelper.getUpdateUrl(),false);
						NetLoaderHelper.mUpdatetFileState = 1;
					}catch(IOException e){
						NetLoaderHelper.mUpdatetFileState = -1;
					}catch(ErrorException e){
						NetLoaderHelper.mUpdatetFileState = -1;
					}
				}
			});
			updateThread.start();
		}
	}
	/**
	 * Order: full screen and no title before any content view, a storage check, options copied
	 * into the application object, the views (which read those options), the menu ids and the
	 * outline listener. The document opens only on a fresh start; a restored instance only shows a
	 * toast. Brightness and the update check come last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ZalteroApplication.ef("DocReaderActivity onCreate,savedInstanceState="
				+ savedInstanceState);
		super.onCreate(savedInstanceState);		
		mContext = this;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题

		// 先检查SD卡/////////////////////////////////////////
		CheckStorageStateUsable();

		ConfigApplication();

		InitAllCompents();
		
		initMenuItemId();

		ZalteroApplication application = (ZalteroApplication) getApplication();

		OutLineManager.setOutLineListener(mOutLineListener);

		if (savedInstanceState == null) {
			onOpenInit(false,getIntent());
		} else {
			ZalteroApplication.ToastShow(mContext,
					"no handle this in DocReaderAcitivity onCreate");
		}

		OpManager opt = OpManager.getOptionManager(this);
		opt.setActionBrightness(this);
		
		
		checkForUpdate();
	}
	
	/**
	 * Reopens only for VIEW intents or intents with extras; any other intent is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent){
		String action = intent.getAction(); 
		ZalteroApplication.ef("DocReaderActivity : onNewIntent invoke in,action="+action);
		Bundle intentExtr =intent.getExtras(); 
		
		if(Intent.ACTION_VIEW.equals(action) || null != intentExtr){
			ZalteroApplication.ef("DocReaderActivity : onNewIntent invoke onOpenInit");
			onOpenInit(true,intent);
		}
	}
	// 横竖屏切换所做的工作//////////////
	private void __reConfigurationActivity() {
		// Rebuilds the layout for the new orientation. InitAllCompents sets the content view again
		// itself, then the paints are checked and the lock icon is restored from the lock flag.
		int CurrentOrientation = getResources().getConfiguration().orientation;
		if (CurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.doc_port_readerlayout);
		} else if (CurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.doc_land_readerlayout);
		}

		InitAllCompents();
		LoadAnnotPaintInfo();
		if (mLcokOrientation != true) {
			mLockTool.setImageResource(R.drawable.toolbar_lock);
		} else {
			mLockTool.setImageResource(R.drawable.toolbar_unlock);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new lock is created on every resume and released in onPause, so each visible period
		// holds one.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"ZalteroReader");
		mWakeLock.acquire();
	}

	/**
	 * Applies the options after the reader returns: brightness, the swatch images and paint
	 * colours for the current colour index, pencil opacity, and highlight opacity clamped to
	 * 10..80. Example: a stored highlight opacity of 95 is applied as 80.
	 */
	private void ApplyCOnfigure(ZalteroApplication fapp) {
		// 设置亮度//////////////////////////////////////
		OpManager opt = OpManager.getOptionManager(this);
		opt.setActionBrightness(this);

		// Paint设置 start/////////////////////////////////

		// 钢笔的颜色设置///////////////////////////////
		int curPencilColorIndex = fapp.g_AnnotPencilColorIndex;

		switch (curPencilColorIndex) {
		case 1:

			mPencilColorFirst.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
							true));
			mPencilColorSecond.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
							false));
			mPencilColorThird.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
							false));

			mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorFirst);
			mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorFirst);

			break;
		case 2:
			mPencilColorFirst.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
							false));
			mPencilColorSecond.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
							true));
			mPencilColorThird.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
							false));

			mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorSecond);
			mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorSecond);

			break;
		case 3: {
			mPencilColorFirst.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorFirst,
							false));
			mPencilColorSecond.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorSecond,
							false));
			mPencilColorThird.setImageResource(CommonStatic
					.getDrawableIdByColorNum(fapp.g_AnnotPencil_ColorThird,
							true));

			mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorThird);
			mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorThird);
			break;
		}
		default: {
			ZalteroApplication
					.ef("DocReaderActivity : ApplyCOnfigure curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
		}
			break;
		}

		// 钢笔的透明度///////////////////////////////
		mainView.mPencilPaint.setAlpha(fapp.g_AnnotPencil_Opacity);

		// 高亮的透明度//////////////////////
		int opacity = fapp.g_AnnotHighlight_Opacity;
		if (opacity > 80) {
			opacity = 80;
		}
		if (opacity < 10) {
			opacity = 10;
		}
		mainView.mHighlightPaint.setAlpha(opacity);
		// Paint设置 end/////////////////////////////////
	}

	@Override
	protected void onStart() {
		// Registering before super.onStart also checks the storage state at once, so the reader
		// can close before it shows.
		startWatchingExternalStorage() ;
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// No document left means the reader cannot continue, so it finishes.
		CheckStorageStateUsable();

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		if (fapp.getZalteroDocument() == null) {
			finish();
		} else {
			// The options screen may have changed the brightness and pencil colours.
			ConfigApplication();
			ApplyCOnfigure(fapp);
			// The bookmarks screen may have changed the page: it is shown as when a surface returns.
			mJustComeBackFromOtherActivity = true;
			surfaceChangedAction();
		}

		super.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ZalteroApplication.mf("notice .....onConfigurationChanged");
		// Strokes not yet saved are dropped and drawing pauses until the finger lifts; then the
		// views are rebuilt for the new orientation.
		if (mAnnotLines != null && mAnnotLines.size() > 0) {
			mAnnotLines.clear();
			mEnableAnnotation = false;
		}
		__reConfigurationActivity();

		ZalteroApplication.mf("onConfigurationChanged mLcokOrientation="
				+ mLcokOrientation + ",mCurrentOrientation="
				+ getResources().getConfiguration().orientation);

		super.onConfigurationChanged(newConfig);
	}

	// 根据页面尺寸计算画布滑动范围
	private void _setCanvasMinMaxXY() {
		// Example: a 1500 × 2000 page on a 480 × 800 screen gives x 0..1020 and y 0..1200; a
		// 400-wide page gives x 0..0.
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int pagesizex = fapp.getCurrentPageSizeX();
		int pagesizey = fapp.getCurrentPageSizeY();

		canvasMinX = 0;
		canvasMaxX = (pagesizex < mScreenWidth) ? canvasMinX : (canvasMinX
				+ pagesizex - mScreenWidth);

		canvasMinY = 0;
		canvasMaxY = (pagesizey < mScreenHeight) ? canvasMinY : (canvasMinY
				+ pagesizey - mScreenHeight);
	}

	// 缩放效果
	private void _ScaleEffect(float scale) {
		// Preview only: it draws the current bitmap scaled by the factor around the screen centre
		// in canvas coordinates without changing the stored size. Outside reflow, a factor that
		// would go below 90% of the fit width is replaced by the one that gives exactly 90%.
		// Example: fit 480, page 600, factor 0.6 gives 360 < 432, so 432 / 600 = 0.72 is drawn.
		ZalteroApplication.track("DocReaderActivity: _ScaleEffect scale="
				+ scale);

		int canvasstartx;
		int canvasstarty;

		ZalteroApplication fapp = (ZalteroApplication) getApplication();

		canvasstartx = fapp.getCanvasStartX();
		canvasstarty = fapp.getCanvasStartY();

		int halfscreenwidth = mScreenWidth >> 1;
		int halfscreenheight = mScreenHeight >> 1;

		// 非重排状态下，缩放不小于最小适应页面的0.9倍
		int oldpagesizex = fapp.getCurrentPageSizeX();
		if (!fapp.getReflowState()
				&& oldpagesizex * scale < ((float) g_minFitPage * 0.9f)) {
			float effectscale = ((float) g_minFitPage * 0.9f) / oldpagesizex;

			_CallDrawCurrentState(effectscale, -1, canvasstartx
					+ halfscreenwidth, canvasstarty + halfscreenheight);

		} else
		{
			_CallDrawCurrentState(scale, -1, canvasstartx + halfscreenwidth,
					canvasstarty + halfscreenheight);
		}
	}

	// 手指控制屏幕逻辑/////////////////////////////////////////

	private void FingerActionHandlerCanvasChange(MotionEvent event) {
		// Drives scrolling, pinch zoom and flings from raw events. Down records the start; the
		// first move switches to scroll mode; later moves shift the canvas by the step since the
		// previous move. A second finger switches to the pinch preview, applied on release.
		// Release after a scroll counts edge overruns and either turns the page or starts a fling
		// with the tracked speed.
		int action = event.getAction();

		int actionType = action & MotionEvent.ACTION_MASK;

		int actionId = action & MotionEvent.ACTION_POINTER_ID_MASK;
		int x;
		int y;
		int deltax;
		int deltay;
		/** pointerId of the motion mode */
		int mActivePointerId = actionId >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		int incrementalDeltaX;
		int i, incrementalDeltaY;

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		switch (actionType) {

		case (MotionEvent.ACTION_DOWN): {

			// Every touch shows the page label for a moment.
			if (fapp.getZalteroDocument() != null) {
				_notifyJumpPage((fapp.getCurrentPageIndex() + 1), (fapp
						.getZalteroDocument().GetPageCount()));
			}
			ZalteroApplication.vf("MotionEvent.ACTION_DOWN");

			x = (int) event.getX();
			y = (int) event.getY();

				// A touch during a fling takes over as a scroll at once, so the moving canvas can
				// be caught and dragged.
				if (mTouchMode == TOUCH_MODE_FLING) {
					ZalteroApplication.vf("MotionEvent.ACTION_MOVE mTouchMode == TOUCH_MODE_FLING");
					mTouchMode = TOUCH_MODE_SCROLL;
				}else {
					mTouchMode = TOUCH_MODE_DOWN;
				}
				mMotionCorrectionx = 0;
				mMotionCorrectiony = 0;

				mMotionX = x;
				mMotionY = y;
				mLastX = Integer.MIN_VALUE;
				mLastY = Integer.MIN_VALUE;

			break;
		}

		case (MotionEvent.ACTION_MOVE): {

			ZalteroApplication.vf("MotionEvent.ACTION_MOVE");
			x = (int) event.getX();
			y = (int) event.getY();

			deltax = x - mMotionX;
			deltay = y - mMotionY;
			switch (mTouchMode) {
			case TOUCH_MODE_DOWN: {
				ZalteroApplication
						.vf("MotionEvent.ACTION_MOVE mTouchMode==TOUCH_MODE_DOWN");

				// The first move only switches the mode and checks the slop; the canvas starts
				// moving with the next move.
				mTouchMode = TOUCH_MODE_SCROLL;

				startScrollIfNeeded(deltax, deltay);
				return;
			}

			case TOUCH_MODE_SCROLL:
				ZalteroApplication
						.vf("MotionEvent.ACTION_MOVE mTouchMode==TOUCH_MODE_SCROLL");
				if (x != mLastX || y != mLastY) {

					deltax -= mMotionCorrectionx;
					deltay -= mMotionCorrectiony;

					// Each later move applies only its own step, so a redraw that misses some
					// events does not lose distance.
					incrementalDeltaX = (mLastX != Integer.MIN_VALUE) ? x
							- mLastX : deltax;
					incrementalDeltaY = (mLastY != Integer.MIN_VALUE) ? y
							- mLastY : deltay;

					ZalteroApplication
							.vf("MotionEvent.ACTION_MOVE incrementalDeltaX="
									+ incrementalDeltaX + ",deltay=" + deltay
									+ "incrementalDeltaY="
									+ incrementalDeltaY);

					trackMotionScroll(incrementalDeltaX, deltay,
							incrementalDeltaY);

					mLastX = x;
					mLastY = y;
				}
				break;
			case TOUCH_MODE_TWO_POINT_DOWN:// 正在两指缩放
				
					// The preview scale is the current spacing over the spacing at the second
					// finger's down.
					_MultiFingerScale = (spacing(event) / ActionDown_Scale);

					ZalteroApplication
							.track("DocReaderActivity MotionEvent.ACTION_MOVE : TOUCH_MODE_TWO_POINT_DOWN _MultiFingerScale="
									+ _MultiFingerScale);
					if (mFingerScaleMidePoint == null) {
						ZalteroApplication
								.ef("DocReaderActivity : MotionEvent.ACTION_MOVE : mFingerScaleMidePoint==null");

					}

					_ScaleEffect(_MultiFingerScale);

				break;

			default:
				break;

			}
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN:
			mTouchMode = TOUCH_MODE_TWO_POINT_DOWN;
			// The spacing at the second finger's down is the base for every later scale ratio.
			ActionDown_Scale = spacing(event);
			if (mFingerScaleMidePoint == null) {// 各类变量初始化
				mFingerScaleMidePoint = new Point();
			}

			// 手指中间点
			mFingerScaleMidePoint.x += ((mScreenWidth >> 1) + fapp
					.getCanvasStartX());
			mFingerScaleMidePoint.y += ((mScreenHeight >> 1) + fapp
					.getCanvasStartY());

			break;

		case MotionEvent.ACTION_POINTER_UP:
			// The scale is committed when the last finger lifts, in ACTION_UP.
			mTouchMode = TOUCH_MODE_MIDDLE_POINT_UP;
			break;

		case (MotionEvent.ACTION_UP): {

			// Drawing after a rotation is allowed again from the next gesture on.
			mEnableAnnotation = true;
			switch (mTouchMode) {
			case TOUCH_MODE_MIDDLE_POINT_UP:
				ZalteroApplication
						.vf("DocReaderActivity MotionEvent.ACTION_UP: TOUCH_MODE_MIDDLE_POINT_UP then _scalePage");
				_scalePage(_MultiFingerScale);
				break;
			case TOUCH_MODE_SCROLL:
				// 单指上下移动是否过限//
				ZalteroApplication.vf("MotionEvent.ACTION_UP mTouchMode==TOUCH_MODE_SCROLL");

				int canvasstarty = fapp.getCanvasStartY();
				int minY = canvasMinY;
				int maxY = canvasMaxY;
				// Example: two releases past the bottom give 1 then 2, enough for a turn on a tall
				// page. A release inside the bounds resets to 0, and a release past the top after
				// being past the bottom restarts at -1.
				if (canvasstarty > maxY) {
					if (_OverPointCount <= 0) {
						_OverPointCount = 1;
					} else// >0
					{
						_OverPointCount += 1;
					}
				} else if (canvasstarty < minY) {
					if (_OverPointCount >= 0) {
						_OverPointCount = -1;
					} else {
						_OverPointCount -= 1;
					}
				} else {
					_OverPointCount = 0;
				}
				ZalteroApplication
						.vf("DocReaderActivity MotionEvent.ACTION_UP canvasstarty="
								+ canvasstarty
								+ ",minY="
								+ minY
								+ ",maxY="
								+ maxY + ",_OverPointCount=" + _OverPointCount);

				final VelocityTracker velocityTracker = mVelocityTracker;
				// Pixels per second, capped at the system maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

				int initialVelocitx = (int) velocityTracker.getXVelocity();
				int initialVelocity = (int) velocityTracker.getYVelocity();

				// A slow release does not fling: it may turn the page, then endFling clamps and
				// redraws or jumps.
				if (Math.abs(initialVelocitx) <= mMinimumVelocitx
						&& Math.abs(initialVelocity) <= mMinimumVelocity) {
					mTouchMode = TOUCH_MODE_REST;

					if (mFlingRunnable == null) {
						mFlingRunnable = new FlingRunnable();
					}
					
					
					
					ZalteroApplication
					.vf("DocReaderActivity MotionEvent.ACTION_UP: no fling and endFling()");


					// A page no taller than the screen turns when the finger moved more than 60 px
					// vertically. Example: a move up of 80 px (deltay -80) on index 3 aims at
					// index 4.
					int pagesizey = fapp.getCurrentPageSizeY();
					//页面高度小于屏幕时，单指上下推动也能触发上下翻页
					if(pagesizey <= mScreenHeight){
						y = (int) event.getY();
						deltay = y - mMotionY;
						if(deltay > JumpPage_MinScrollDistance){
							i = fapp.getCurrentPageIndex();
							if (i > 0) {
								mFlingRunnable.setEndPage(i-1);
							}
						}else if(deltay < -JumpPage_MinScrollDistance){
							i = fapp.getCurrentPageIndex();
							if (i < (fapp.getZalteroDocument().GetPageCount() - 1)) {
								mFlingRunnable.setEndPage(i+1);
							}
						}
					}else{
						// A taller page turns only after at least two overrun releases at the
						// matching edge, which _OverPointCount shows.
						y = (int) event.getY();
						deltay = y - mMotionY;
						// 多次超出上下边界后再推动才翻页
						if (deltay > 0 && _OverPointCount <= -Over_Point_Count_To_Turn_Page) {
							i = fapp.getCurrentPageIndex();
							if (i > 0) {
								mFlingRunnable.setEndPage(i-1);
							}
						}

						if (deltay < 0 && _OverPointCount >= Over_Point_Count_To_Turn_Page) {
							i = fapp.getCurrentPageIndex();
							if (i < (fapp.getZalteroDocument().GetPageCount() - 1)) {
								mFlingRunnable.setEndPage(i+1);
							}
						}
					}

					mFlingRunnable.endFling();
				} else// 有速度时才有跑动动画..
				{
					if (mFlingRunnable == null) {
						mFlingRunnable = new FlingRunnable();
					}
					// FlingRunnable.start decides through SetEndPage whether the fling ends in a
					// page turn.
					mFlingRunnable.start(initialVelocitx, initialVelocity);
				}

				break;
			default: {
				break;
			}
			}

			// Recycled after each gesture, so the next gesture gets a fresh tracker.
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}

			break;
		}

		}
	}

	/**
	 * The on-screen stroke width is the chosen width scaled by half the zoom: width × pageWidth ×
	 * 0.5 / screenWidth. Example: width 10 and a page 960 wide on a 480 screen give 10. Without a
	 * cached page the raw width is used.
	 */
	private void updatePencilPaintWidth() {

		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		Point p = new Point();
		if (page == null) {
			ZalteroApplication
					.ef("DocReaderActivity : updatePencilPaintWidth getAndCacheZalteroPage return null");
			ZalteroApplication
					.ef("DocReaderActivity:justdebug;updatePencilPaintWidth StrokeWidth="
							+ fapp.g_AnnotPencilWidth);
			mainView.mPencilPaint.setStrokeWidth(fapp.g_AnnotPencilWidth);
		} else {
			page.GetPageSize(p);

			float pencilwidth = (fapp.g_AnnotPencilWidth
					* fapp.getCurrentPageSizeX()*0.5f)
					/ (mScreenWidth);
			ZalteroApplication
					.ef("DocReaderActivity:justdebug;updatePencilPaintWidth StrokeWidth...="
							+ pencilwidth);
			mainView.mPencilPaint.setStrokeWidth(pencilwidth);
		}

	}

	/**
	 * Creates the pencil path and paint, and the highlight paint, on the view only when they are
	 * missing; later calls keep the existing paints. The pencil is an anti-aliased round stroke in
	 * the chosen colour and opacity. The highlight is a fill in the chosen colour with opacity
	 * clamped to 10..80.
	 */
	private void LoadAnnotPaintInfo() {

		ZalteroApplication.ef("DocReaderActivity:justdebug;LoadAnnotPaintInfo mPencilPath="
				+ mainView.mPencilPath);
		// 钢笔/Path初始化
		if (mainView.mPencilPath == null) {
			mainView.mPencilPath = new Path();

			// 钢笔/Paint初始化/////////////////////////////
			mainView.mPencilPaint = new Paint();
			mainView.mPencilPaint.setAntiAlias(true);
			mainView.mPencilPaint.setDither(true);
			mainView.mPencilPaint.setStyle(Paint.Style.STROKE);
			mainView.mPencilPaint.setStrokeJoin(Paint.Join.ROUND);
			mainView.mPencilPaint.setStrokeCap(Paint.Cap.ROUND);

			updatePencilPaintWidth();

			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			int curPencilColorIndex = fapp.g_AnnotPencilColorIndex;

			switch (curPencilColorIndex) {
			case 1:

				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorFirst);

				break;
			case 2:
				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorSecond);

				break;
			case 3:

				mainView.mPencilPaint.setColor(fapp.g_AnnotPencil_ColorThird);

				break;
			default: {
				break;
			}
			}
			mainView.mPencilPaint.setAlpha(fapp.g_AnnotPencil_Opacity);
		}
		
		// 高亮/Paint初始化/////////////////////
		if (mainView.mHighlightPaint == null) {
			mainView.mHighlightPaint = new Paint();

			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			int curPencilColorIndex = fapp.g_AnnotPencilColorIndex;

			switch (curPencilColorIndex) {
			case 1:

				mainView.mHighlightPaint
						.setColor(fapp.g_AnnotPencil_ColorFirst);

				break;
			case 2:
				mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorSecond);

				break;
			case 3:

				mainView.mHighlightPaint.setColor(fapp.g_AnnotPencil_ColorThird);

				break;
			default: {
				break;
			}
			}

			int opacity = fapp.g_AnnotHighlight_Opacity;
			if (opacity > 80) {
				opacity = 80;
			}
			if (opacity < 10) {
				opacity = 10;
			}

			mainView.mHighlightPaint.setAlpha(opacity);
			mainView.mHighlightPaint.setStyle(Paint.Style.FILL);

		}

	}

	/**
	 * Every mode change goes through the single visibility routine, so the controls always match
	 * the new state.
	 */
	private void OnChangeAnnotState(int newState) {
		mAnnotState = newState;
		ToDecideWhatToShowAndWhatToHideUI();
	}

	


	/**
	 * Turns the collected strokes into native Line arrays and adds them to the current page as one
	 * real-time pencil annotation. It uses the device's Android id as tracker, the colour for the
	 * index (grey when the index is unknown) and width × 50, so width 10 is passed as 500. The
	 * stroke list is cleared in every case, including a missing page.
	 */
	private void SavePencil() {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		FPDFPage pdfpage = (FPDFPage) fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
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
		if (lineCount <= 0) {
			return;
		}
		Line[] lines = new Line[lineCount];
		for (int i = 0; i < lineCount; i++) {
			ArrayList<Point> line = linesArray.get(i);
			lines[i] = new Line();
			lines[i].pointCount = line.size();
			// toArray fills the array already sized to the stroke's point count.
			lines[i].points = new Point[lines[i].pointCount];
			line.toArray(lines[i].points);
		}

		// first must set the correct trackerID
		// use the device's android id
		String trackerId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		// Without an Android id a fixed tracker string is used.
		if (trackerId == null) {
			trackerId = "vendor_android";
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
					.ef("DocReaderActivity : SavePencil curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
		}
		// then call JNI to save the data
		int err = pdfpage.AnnotRTAddPencil(lines, trackerId, curColor, fapp.g_AnnotPencil_Opacity,
				fapp.g_AnnotPencilUsebezier, fapp.g_AnnotPencilWidth * 50);
		// On success the undo count is read back from the document, the page bitmap is refreshed,
		// the drawn path is cleared and the document is marked changed.
		if (err == 0) {
			FPDFDocument fdoc = (FPDFDocument) fapp.getZalteroDocument();
			if (fdoc != null) {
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
	 * Deletes an annotation of the given type at a page point. With a helper it also re-renders
	 * that bitmap's area, forces a refresh and reads back the undo count. It returns 0 only when
	 * the delete and any re-render both succeed, and -1 for a null page or point.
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

	/**
	 * Adds a highlight over the text chosen by SelectStart and SelectMove during the gesture, in
	 * the colour for the index with opacity clamped to 10..80. The selection is released whatever
	 * the result, so the next gesture starts a new one.
	 */
	private void saveHighlight() {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		FPDFPage pdfpage = (FPDFPage) fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		if (pdfpage == null) {
			return;
		}

		// first must set the correct trackerID
		// use the device's android id
		String trackerId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		if (trackerId == null) {
			trackerId = "vendor_android";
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
		if (highlightOpacity > 80) {
			highlightOpacity = 80;
		}
		if (highlightOpacity < 10) {
			highlightOpacity = 10;
		}
		int err = pdfpage.AnnotRTAddHighlight(trackerId, curColor, highlightOpacity);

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

	/**
	 * Adds a note at page point (pageX, pageY) with a square icon sized by the pencil width: 1000
	 * for 5, 3000 for 20, 2000 otherwise. Its top is pageY plus the size. Example: pageX 100,
	 * pageY 200 and width 10 give left 100, top 2200, right 2100, bottom 200. Opacity is clamped
	 * to 10..80.
	 */
	private void SaveNote(String content, int pageX, int pageY) {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		FPDFPage pdfpage = (FPDFPage) fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		if (pdfpage == null) {
			return;
		}

		// first must set the correct trackerID
		// use the device's android id
		String trackerId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
		if (trackerId == null) {
			trackerId = "vendor_android";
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
		int err = pdfpage.AnnotRTAddNote(trackerId, content, curColor, noteOpacity, r);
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

	/**
	 * Ends a pencil or highlight gesture. The settings bar is scheduled to come back after 1 s,
	 * the annotation is saved and the page is drawn twice; other modes only get the schedule.
	 */
	private void FingerUpOnToolbarHandleSaveAnnot(int curState) {
		mWritting = false;
		mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
		mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);
		switch (curState) {
		case AnnotState_Pencil: {
			// pencil
			if (mAnnotCurrentLine != null) {
				mAnnotCurrentLine = null;
			}
			SavePencil();
			_CallDrawCurrentState(0f, -1, -1, -1);
			_CallDrawCurrentState(0f, -1, -1, -1);
		}
			break;
		case AnnotState_Highlight: {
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

	
	/**
	 * Returns true when annotation consumed the event, which stops onTouchEvent there. It does
	 * nothing without a mode or while drawing is paused after rotation. Note mode consumes only a
	 * second finger, which ends the mode; taps reach the gesture detector. A touch outside the
	 * page is consumed and, on lift, saves what was drawn. Inside, the point is converted to page
	 * coordinates and each mode handles down, move and up.
	 */
	private boolean FingerActionHandleAnnotation(MotionEvent event) {
		if (!mEnableAnnotation || mAnnotState==AnnotState_None) return false;	
		int eventCode = event.getAction() & MotionEvent.ACTION_MASK;
		int eventSubCode = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		ZalteroApplication.vf("DocReaderActivity FingerActionHandleAnnotation actionType=" + eventCode);
		if (mAnnotState == AnnotState_Note) {
			if (eventCode == MotionEvent.ACTION_POINTER_DOWN) {
				OnChangeAnnotState(AnnotState_None);
				return true;
			} else {
				return false;
			}
		}
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		// Step1: check if the touch point lies on the displayed page.
		int vl = mainView.getLeft(), vt = mainView.getTop(), vr = mainView.getRight(), vb = mainView.getBottom();
		int devicex = (int) event.getX();
		int devicey = (int) event.getY();
		// Screen rectangle of the visible page: centred when the page is smaller than the screen,
		// the full screen otherwise. Example: a page 400 wide on a 480 screen gives pl = left + 40
		// and pr = pl + 400.
		int pl = mainView.getLeft()	+ ((fapp.getCurrentPageSizeX() > mScreenWidth) ? 0 : ((mScreenWidth - fapp.getCurrentPageSizeX()) >> 1));
		int pt = mainView.getTop() + ((fapp.getCurrentPageSizeY() > mScreenHeight) ? 0 : ((mScreenHeight - fapp.getCurrentPageSizeY()) >> 1));		
		int pr=(fapp.getCurrentPageSizeX()<mScreenWidth)?(pl+fapp.getCurrentPageSizeX()):(pl+mScreenWidth), pb=(fapp.getCurrentPageSizeY()<mScreenHeight)?(pt+fapp.getCurrentPageSizeY()):(pt+mScreenHeight);
		ZalteroApplication.mf("0000sx" + (fapp.getCanvasStartX()) + ",sy=" + (fapp.getCanvasStartY()));
		ZalteroApplication.mf("0000pl" + pl + ",pt=" + pt + ",pr=" + pr + ",pb=" + pb);
		if (eventCode == MotionEvent.ACTION_DOWN) {
			// Each new gesture may toast a highlight error again, and starts from a clean draw.
			mHightToastErrorToManyTimes=false;
			_CallDrawCurrentState(0, -1, -1, -1);
		}				
		if (devicex < pl || devicex > pr || devicey < pt || devicey > pb) {
			if (eventCode==MotionEvent.ACTION_UP && mAnnotState!=AnnotState_None) {
				FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
			} 
			return true;
		}
		// Step2: Check page availability
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		if (page == null) return false;
		// Step3: calculate point
		vl = mainView.getLeft();
		vr = mainView.getRight();
		vt = mainView.getTop();
		vb = mainView.getBottom();
		devicex = (int) event.getX();
		devicey = (int) event.getY();
		// Centring offset of a page smaller than the view, taken out so the point becomes relative
		// to the page's corner.
		int pageStartX = (vr - vl) > fapp.getCurrentPageSizeX() ? (vr - vl - fapp.getCurrentPageSizeX()) >> 1 : 0;
		int pageStartY = (vb - vt) > fapp.getCurrentPageSizeY() ? (vb - vt - fapp.getCurrentPageSizeY()) >> 1 : 0;		
		// View coordinates plus the canvas start give the position on the whole rendered page.
		devicex = devicex - vl + fapp.getCanvasStartX();
		devicey = devicey - vt + fapp.getCanvasStartY();
		// Example: a touch at (100, 300) with canvas start (0, 400) on a centred 400-wide page in
		// a 480-wide view gives (60, 700) before page conversion.
		Point devicePoint = new Point(devicex-pageStartX,devicey-pageStartY);		
		// Step4: Init some data
		switch (mAnnotState) {
		case AnnotState_Pencil:
			if (mAnnotLines==null) {
				mAnnotLines = new ArrayList<ArrayList<Point>>();
				updatePencilPaintWidth();
			}
			break;
		case AnnotState_Eraser:
			if (mAnnotDeleteLine==null) {
				mAnnotDeleteLine = new ArrayList<Point>();
			}
			break;
		default:
			break;
		}
		// Step5: Start annot
		switch (eventCode) {
		case MotionEvent.ACTION_DOWN: {
			switch (mAnnotState) {
			case AnnotState_Pencil: {				
				_CallDrawCurrentState(0, -1, -1, -1);
				// The stroke's first point goes into the page-coordinate list and the on-screen
				// path starts at the touch in view coordinates.
				mWritting = true;				
				mPencilSettingFlipper.setVisibility(View.GONE);
				mAnnotCurrentLine = new ArrayList<Point>();
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);	
				mAnnotCurrentLine.add(devicePoint);
				mAnnotLines.add(mAnnotCurrentLine);
				ZalteroApplication.mf("FingerActionHandleAnnotation down mAnnotLines.count=" + mAnnotLines.size());
				int sx = devicex - fapp.getCanvasStartX(), sy = devicey - fapp.getCanvasStartY();
				if (OpenAnnotMagic) {
					AnnotOptimizePoint = 0;
				}
				mainView.mPencilPath.moveTo(sx, sy);											
				break;
			}
			case AnnotState_Highlight: {
				FPDFPage fpage = (FPDFPage) page;
				if (fpage == null)	break;
				_CallDrawCurrentState(0, -1, -1, -1);
				mWritting = true;
				mPencilSettingFlipper.setVisibility(View.GONE);
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
				// Starts a native text selection at the page point; on failure the mode ends,
				// because highlight cannot start there.
				int err = fpage.SelectStart(devicePoint.x, devicePoint.y);
				if (err != 0) {
					ZalteroApplication.ToastToUser(this, getString(R.string.annot_highlight_touch_down_err) + ",err=" + err);
					mWritting = false;
					OnChangeAnnotState(AnnotState_None);
					return true;
				}	
				if (OpenAnnotMagic) {
					AnnotOptimizePoint = 0;
				}
				break;
			}
			case AnnotState_Eraser:{
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);	
				// The eraser only records points now; the deletes happen when the finger lifts.
				mAnnotDeleteLine.add(devicePoint);			
				break;
			}
			default:
				break;
			}
			
			break;
		}
		case MotionEvent.ACTION_UP: {
			switch (mAnnotState) {
			case AnnotState_Pencil: {
				mWritting = false;
				mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
				mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);
				
				// The lift point ends the stroke, which is then saved together with any other
				// strokes of the gesture.
				if (mAnnotCurrentLine != null) {					
					ZalteroApplication.mf("FingebActionHandleAnnotation up mAnnotCurrentLine!=null");
					page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
					mAnnotCurrentLine.add(devicePoint);
					mAnnotCurrentLine = null;
					mainView.mPencilPath.lineTo(devicex - fapp.getCanvasStartX(), devicey - fapp.getCanvasStartY());					
				}
				FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
				break;
			}
			case AnnotState_Highlight: {
				mWritting = false;
				mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
				mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);
				FingerUpOnToolbarHandleSaveAnnot(mAnnotState);				
				break;
			}
			case AnnotState_Eraser:{
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);	
				mAnnotDeleteLine.add(devicePoint);
				int sum=0,err;
				// Every recorded point is tried against annotation types 1, 2 and 4, and each
				// success counts. Example: five points, one of them on a pencil annotation, give a
				// sum of 1 and mark the document changed.
				FEMBBitmapHelper helper = fapp.getCacheBitmapHelper(fapp.getCurrentPageIndex(), -1, -1);
				FPDFPage cpage=(FPDFPage)page;
				for (Point p:mAnnotDeleteLine) {
					err=DeleteAnnotInPoint(p,cpage,helper,1);
					if (err==0) {sum++;}
					err=DeleteAnnotInPoint(p,cpage,helper,2);
					if (err==0) {sum++;}
					err=DeleteAnnotInPoint(p,cpage,helper,4);
					if (err==0) {sum++;}
				}
				mAnnotDeleteLine.clear();
				if (sum>0) {mNeedSaveDocument=true;}
				_CallDrawCurrentState(0, -1, -1, -1);
				break;
			}
			default:
				break;
			}

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			switch (mAnnotState) {
			case AnnotState_Pencil: {
				if (OpenAnnotMagic) {
					AnnotOptimizePoint++;
				}
				// A move without a current stroke starts a new stroke and restarts the on-screen
				// path at this point.
				if (mAnnotCurrentLine == null) {
					ZalteroApplication.mf("FingerActionHandleAnnotation move mAnnotCurrentLine=null");
					mAnnotCurrentLine = new ArrayList<Point>();
					page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
					mAnnotCurrentLine.add(devicePoint);
					mAnnotLines.add(mAnnotCurrentLine);			
					mainView.mPencilPath.reset();
					int sx = devicex - fapp.getCanvasStartX(), sy = devicey - fapp.getCanvasStartY();
					mainView.mPencilPath.moveTo(sx, sy);
				} else {
					ZalteroApplication.mf("FingerActionHandleAnnotation move mAnnotCurrentLine!=null");
					page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);					
					mAnnotCurrentLine.add(devicePoint);
					int sx = devicex - fapp.getCanvasStartX(), sy = devicey - fapp.getCanvasStartY();
					mainView.mPencilPath.lineTo(sx, sy);
				}
				// The live stroke is drawn directly on the view, without a page re-render.
				if (!OpenAnnotMagic) {
					mainView.DrawJustAnnotPencilPrayDoubleBuffering();
				}else {
					if ((AnnotOptimizePoint&0x01)==0) {
						mainView.DrawJustAnnotPencilPrayDoubleBuffering();
						mainView.DrawJustAnnotPencilPrayDoubleBuffering();						
					}
				}
				return true;
			}
			case AnnotState_Highlight: {
				if (OpenAnnotMagic) {
					AnnotOptimizePoint++;
				}
				FPDFPage fpage = (FPDFPage) page;
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
				// Extends the native selection to the finger. On failure, one toast per gesture is
				// shown and the move is consumed.
				int err = fpage.SelectMove(devicePoint.x, devicePoint.y);
				if (err != 0) {
					if (!mHightToastErrorToManyTimes) {
						ZalteroApplication.ToastToUser(this, getString(R.string.annot_highlight_touch_down_err));
						mHightToastErrorToManyTimes=true;
					}					
					mWritting = false;
					return true;
				}
				int count = fpage.SelectCountRect();
				Rectangle[] rects=new Rectangle[count];
				for (int i = 0; i < count; ++i) {
					Rectangle rect = fpage.SelectGetRect(i);
					// Each selection rectangle is converted to device coordinates, then moved by
					// the centring offset minus the canvas start so it lines up on the screen.
					fpage.PageToDeviceRect(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, rect);
					rect.move(pageStartX-fapp.getCanvasStartX(), pageStartY-fapp.getCanvasStartY());
					rects[i]=rect;
				}
				if (!OpenAnnotMagic) {
					mainView.DrawJustAnnotHighlightPrayDoubleBuffering(this, rects,false);
				}else {
					if ((AnnotOptimizePoint&0x01)==0) {
						mainView.DrawJustAnnotHighlightPrayDoubleBuffering(this, rects,true);						
					}
				}				
				return true;
			}
			case AnnotState_Eraser:{
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);	
				mAnnotDeleteLine.add(devicePoint);			
				break;
			}
			default:
				break;
			}
			
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			// A second finger saves what was drawn and leaves annotation mode, so the pinch can
			// zoom.
			FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
			OnChangeAnnotState(AnnotState_None);
			break;
		}
		default:
			break;
		}
		return true;
	}
		
	/**
	 * Called for a confirmed single tap in note mode. A tap outside the page does nothing.
	 * Otherwise the tap becomes a page point and the note dialog opens, and its add button saves a
	 * note at that point and draws it.
	 */
	private void showNoteDlg(MotionEvent event){
		if (mAnnotNoteEdit == null) {
			mAnnotNoteEdit = new EditText(this);
		} else {
			mAnnotNoteEdit.setText(null);
		}		
		int vl=mainView.getLeft(),vt=mainView.getTop(),vr=mainView.getRight(),vb=mainView.getBottom();
		ZalteroApplication fapp=(ZalteroApplication)getApplication();
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		int devicex=(int)event.getX();
		int devicey=(int)event.getY();
		int pl=mainView.getLeft()+((fapp.getCurrentPageSizeX()>mScreenWidth)?0:((mScreenWidth-fapp.getCurrentPageSizeX())>>1)),pt=mainView.getTop()+((fapp.getCurrentPageSizeY()>mScreenHeight)?0:((mScreenHeight-fapp.getCurrentPageSizeY())>>1));	
		int pr = (fapp.getCurrentPageSizeX() < mScreenWidth) ? (pl + fapp.getCurrentPageSizeX()) : (pl + mScreenWidth), pb = (fapp.getCurrentPageSizeY() < mScreenHeight) ? (pt + fapp.getCurrentPageSizeY()) : (pt + mScreenHeight);	
		ZalteroApplication.mf("0000sx" + (fapp.getCanvasStartX()) + ",sy=" + (fapp.getCanvasStartY()));
		ZalteroApplication.mf("0000pl" + pl + ",pt=" + pt + ",pr=" + pr + ",pb=" + pb);		
		if(devicex<pl||devicex>pr||devicey<pt||devicey>pb || page==null){return;}
		vr=mainView.getRight();
		vb=mainView.getBottom();
		devicex=(int)event.getX();
		devicey=(int)event.getY();
		int pageStartX=(vr-vl)>fapp.getCurrentPageSizeX()?(vr-vl-fapp.getCurrentPageSizeX())>>1:0;
		int pageStartY=(vb-vt)>fapp.getCurrentPageSizeY()?(vb-vt-fapp.getCurrentPageSizeY())>>1:0;		
		devicex=devicex-vl+fapp.getCanvasStartX();devicey=devicey-vt+fapp.getCanvasStartY();
		final Point devicePoint=new Point(devicex-pageStartX,devicey-pageStartY);
		if (mAnnotNoteInputDlg == null) {
			mAnnotNoteInputDlg = new AlertDialog.Builder(this).create();
			mAnnotNoteInputDlg.setTitle(R.string.annot_dlg_note_title);
			mAnnotNoteInputDlg.setMessage(getString(R.string.annot_dlg_note_message));
			mAnnotNoteInputDlg.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.common_cancle),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
							imm.hideSoftInputFromWindow(mAnnotNoteEdit.getWindowToken(), 0);
							mAnnotNoteEdit.clearFocus();
							dialog.dismiss();
						}
					});
		}

		mAnnotNoteInputDlg.setView(mAnnotNoteEdit);
		mAnnotNoteInputDlg.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.common_add),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String content = mAnnotNoteEdit.getText().toString();
						
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
						imm.hideSoftInputFromWindow(mAnnotNoteEdit.getWindowToken(), 0);
						mAnnotNoteEdit.clearFocus();						
						
						ZalteroApplication.vf("save content=" + content);
						SaveNote(content, devicePoint.x, devicePoint.y);
						_CallDrawCurrentState(0, -1, -1, -1);
						_CallDrawCurrentState(0, -1, -1, -1);
					}
				});
		// devicePoint is converted to page coordinates before the dialog can be confirmed
		page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
		final AlertDialog dlg = mAnnotNoteInputDlg;
		mAnnotNoteEdit.requestFocus();
		mAnnotNoteEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) mAnnotNoteEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(mAnnotNoteEdit,InputMethodManager.SHOW_FORCED);				
			}
		}, 300);
		dlg.show();

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Annotation gets the first chance at every event. Otherwise the canvas handler always
		// runs, and the gesture detector's answer is returned.
		if (FingerActionHandleAnnotation(event)) {return true;}
		FingerActionHandlerCanvasChange(event);
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Distance between the first two pointers, so it needs two. Example: (0, 0) and (30, 40) give
	 * 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(Point point, MotionEvent event) {
		// The sum is cast to int before the halving. Example: x 10.6 and 20.6 give (int) 31.2 = 31
		// and then 15.
		point.x = (int) (event.getX(0) + event.getX(1)) / 2;
		point.y = (int) (event.getY(0) + event.getY(1)) / 2;
	}
	
	/**
	 * Clamps the stored canvas start into [minx, maxx] × [miny, maxy], checking the maximum first.
	 * Example: start y -50 with the range 0..1200 becomes 0, and 1300 becomes 1200. It only stores
	 * the values; callers draw.
	 */
	private void _ScrollCheckCanvasStartValuesAndInviladateIt(int minx, int maxx,
			int miny, int maxy) {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int canvasstartx = fapp.getCanvasStartX(), canvasstarty = fapp
				.getCanvasStartY(), legalstartx = 0, legalstarty = 0;
		legalstartx = canvasstartx > maxx ? maxx : canvasstartx;
		legalstartx = legalstartx < minx ? minx : (canvasstartx > maxx ? maxx
				: canvasstartx);
		legalstarty = canvasstarty > maxy ? maxy : canvasstarty;
		legalstarty = legalstarty < miny ? miny : (canvasstarty > maxy ? maxy
				: canvasstarty);
		fapp.setCurrentPageStartX(legalstartx);
		fapp.setCurrentPageStartY(legalstarty);
	}	

	/**
	 * Shows "page/count" with a 1-based page for 800 ms; each call restarts the timer.
	 */
	private void _notifyJumpPage(int cpage,int count){

		if(mPageDisplayButton!=null){
			mPageDisplayButton.removeCallbacks(pageDisplayRunnable);    
			mPageDisplayButton.setText(cpage+"/"+count);
			mPageDisplayButton.setVisibility(View.VISIBLE);
			mPageDisplayButton.postDelayed(pageDisplayRunnable, 800);
		}
	}

	
	/*---------------------------------[Interface] JumpPage Method-----------------------------------*/
	
	/*
	 * sets the start y of the page that is turned to and returns
	 * 1 for the previous page, -1 for the next page, 0 otherwise
	 */
	private int _turnPageSetStartPoint(int go_pageIndex)
	{
		// The vertical start for the new page uses the current page's height. Example: going back
		// with a current page 1500 high on an 800 screen starts at 700, the bottom; going forward
		// starts at 0.
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		int currentpageindex = fapp.getCurrentPageIndex();
		Point p = new Point();
		p.x = fapp.getCurrentPageSizeX();
		p.y = fapp.getCurrentPageSizeY();
		final int deviceheight = mScreenHeight;
		
		fapp.getCanvasStartY();
		
		int tag_pageStartY = 0;
		int factCount = 0;
		
		if( go_pageIndex == currentpageindex - 1 )
		{
			factCount = 1;

			if( p.y <= deviceheight )
			{
				tag_pageStartY = 0;
			}
			else
			{
				tag_pageStartY = p.y - deviceheight;
			}
		}
		else if( go_pageIndex == currentpageindex + 1 )
		{
			factCount = -1;
			tag_pageStartY = 0;
		}	
		
		fapp.setCurrentPageStartY(tag_pageStartY);
		return factCount;
	}
	
	/**
	 * Computes the fit width, the width at which the whole current page fits the screen. When the
	 * page is taller relative to its width than the screen, the height limits it: pageW × screenH
	 * / pageH. Example: 600 × 800 on 480 × 800 gives 480, since 480000 is not below 384000; 400 ×
	 * 1000 gives 320. Without a page or size it uses the screen width.
	 */
	private void countPageMinWidth()
	{
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		BaseDocument doc = fapp.getZalteroDocument();
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		if( page == null )
		{
			if( doc != null && doc.DocumentHaveOpened() )
			{
				ZalteroApplication.ToastToUser(mContext, 
						this.getString( R.string.reader_minsize_notcorrect) );
			}
			g_minFitPage = mScreenWidth;
		}
		else
		{
			Point p = new Point();
			int err = page.GetPageSize(p);
			if( err != 0 )
			{
				g_minFitPage = mScreenWidth;
			}
			else
			{				
				if( p.x * mScreenHeight < p.y * mScreenWidth )
				{
					g_minFitPage = p.x * mScreenHeight / p.y;
				}
				else
				{
					g_minFitPage = mScreenWidth;
				}
			}
		}
	}
	
	/*---------------------------------[end] JumpPage Method-----------------------------------*/

	
	protected FEMBBitmapHelper getCurrentPageThumbnailHelper()
	{
		// The thumbnail is used only when it belongs to the current page; otherwise null is
		// returned.
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		FEMBBitmapHelper thumbnail = fapp.mThumbnailHelper;
		ZalteroApplication.ef("DocReaderSurfaceView: actually thumbnail=" + thumbnail );
		
		if( thumbnail != null && thumbnail.getPageIndex() == fapp.getCurrentPageIndex() )
		{
			return thumbnail;
		}
		else
		{
			return null;
		}
	}
	
	/*
	 * jumps to the given page and redraws it; if the page is the current one
	 * (or out of range) only the vertical start position is corrected
	 */
	private void im_JumpPage(int go_pageIndex, int default_startX, int default_startY)
	{
		ZalteroApplication.track( "DocReaderActivity:_JumpPage(" + go_pageIndex + ")" );
		
		// A page change invalidates the search position, so the next search starts over.
		mNeedStartNewSearch = true;
		ZalteroApplication fapp = ((ZalteroApplication)getApplication());
		
		int currentpageindex = fapp.getCurrentPageIndex();
		int pagesizex = fapp.getCurrentPageSizeX();
		int pagesizey = fapp.getCurrentPageSizeY();
		
		BaseDocument doc = fapp.getZalteroDocument();
		
		if( doc == null )
		{
			return;
		}
		// Only a real, in-range page change jumps; any other index just pulls the vertical start
		// back into range.
		if( go_pageIndex != currentpageindex
				&& go_pageIndex >= 0 && go_pageIndex <= doc.GetPageCount() - 1
			)
		{
			//jump
			Point p = new Point();
			Point currntP = new Point();
			
			BasePage page1 = fapp.getAndCacheZalteroPage(go_pageIndex);
			BasePage curPage = fapp.getAndCacheZalteroPage(currentpageindex);
			
			if( page1 == null || curPage == null )
			{
				ZalteroApplication.ef("DocReaderActivity : _JumpPage page1==null||curPage==null");
				return;
			}
			
			page1.GetPageSize(p);
			curPage.GetPageSize(currntP );
			
			int mScreenWidth = DocReaderActivity.mScreenWidth;
			int mScreenHeight = DocReaderActivity.mScreenHeight;
			
			ZalteroApplication.vf("####JumpPage:before AsnyDataRefresh");
			
			fapp.setCurrentPageIndex(go_pageIndex);
			
			boolean isjustturnpage = false;
			
			// pages with (nearly) the same aspect ratio keep the current size
			if( Math.abs(p.x * currntP.y - currntP.x * p.y) < 100 )
			{
				// Example: 600 × 800 and 612 × 816 give 600 × 816 - 612 × 800 = 0, so the width is
				// kept.
				isjustturnpage = true;
			}
			
			// Reflow lays pages out at scale 1.0, and its bounds are set again for the new page.
			if( fapp.getReflowState() )
			{
				fapp.setCurrentPageSizeX(1.0f, isjustturnpage );
				_setCanvasMinMaxXY();
			}
			else
			{
				if( !isjustturnpage )
				{
					fapp.setCurrentPageSizeX(pagesizex, isjustturnpage);
					ZalteroApplication.vf("&&&&DocReaderActivity : _JumpPage ANJJP psx=" + 
							fapp.getCurrentPageSizeX() + ",psy=" + fapp.getCurrentPageSizeY() );
				}
			}
			
			// The caller's start values are stored first and then clamped against the new page's
			// bounds.
			fapp.setCurrentPageStartX(default_startX);
			fapp.setCurrentPageStartY(default_startY);
			
			_notifyJumpPage(fapp.getCurrentPageIndex() + 1, fapp.getZalteroDocument().GetPageCount());
			
			_setCanvasMinMaxXY();
			_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
			
			// After an undo or redo on another page, that page's cached bitmap is re-rendered so
			// the change shows.
			if( mUndoRedoWhileJumpPage )
			{
				mUndoRedoWhileJumpPage = false;
				
				FEMBBitmapHelper helper = 
						fapp.getCacheBitmapHelper(fapp.getCurrentPageIndex(), -1, -1);
				
				if( helper == null )
				{
					ZalteroApplication.ef(
							"DocReaderActivity AnnotUndo helper==null,and undo action is already done");
				}
				else
				{
					if( page1 instanceof FPDFPage )
					{
						FPDFPage page = (FPDFPage) page1;
						page.AnnotTranslateRectForRTRender(-helper.getStartX(), 
								-helper.getStartY(), 
								helper.getSizeX(),
								helper.getSizeY(),
								0);
						
						fapp.PDFAnnotForceRefreshCurrentHelperData();
					}
				}
			}
			
			__DataRefresh(fapp);
			// After the jump, cached pages the application no longer needs are freed.
			fapp.SuitableFreePartZalteroCachePages();
			
			//UI refresh
			_CallDrawCurrentState(0.0f, -1, -1, -1);
		}
		else
		{
			// Same page or an index out of range: only the vertical start is pulled back into
			// 0..maxY, and it is redrawn when it changed.
			int canvasstarty = fapp.getCanvasStartY();
			
			int maxY;
			if( pagesizey > DocReaderActivity.mScreenHeight )
			{
				maxY = pagesizey - DocReaderActivity.mScreenHeight;
			}
			else
			{
				maxY = 0;
			}
			
			if( canvasstarty < 0 )
			{
				fapp.setCurrentPageStartY(0);
				_CallDrawCurrentState(0.0f, -1, -1, -1);
			}
			else if( canvasstarty > maxY )
			{
				fapp.setCurrentPageStartY(maxY);
				_CallDrawCurrentState(0.0f, -1, -1, -1);
			}
		}

	}

	/*---------------------[Interface] zoom operation method-------------*/
	
	
	/*
	 * scales the page around the screen center and refreshes the view
	 */
	private void _scalePage(float scale_X)
	{
		// Outside reflow, the zoom keeps the point at the screen centre fixed, stops growing past
		// the area limit and never goes below the fit width.
		ZalteroApplication.track("DocReaderActivity: _scalePage scale=" + scale_X);
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		if( fapp.getReflowState() )
		{
			// In reflow the factor changes the reflow scale. Zooming in above 5 or out below 1
			// turns the factor into 1.
			if( scale_X >= 1 && fapp.mReflowScale > mMaxReflowScale)
			{
				scale_X = 1;
			}
			
			if( scale_X < 1 && fapp.mReflowScale < mMinReflowScale)
			{
				scale_X = 1;
			}
			
			fapp.setCurrentPageSizeX(scale_X, false );
		}
		else
		{
			// other state
			int canvasstartx = fapp.getCanvasStartX();
			int canvasstarty = fapp.getCanvasStartY();
			
			final int halfScreenWidth = mScreenWidth >> 1;
			final int halfScreenHeight = mScreenHeight >> 1;
			
			int newPageSizeX;
			int oldpagesizex = fapp.getCurrentPageSizeX();
			int oldpagesizey = fapp.getCurrentPageSizeY();
			boolean canbezoom = true;
			int newstartx = 0, newstarty = 0;
			
			// stop zooming in once the page is already very large
			if( oldpagesizex * oldpagesizey > mMaxArea
					&& scale_X > 1
					&& oldpagesizex > mMinOutBoundLength && oldpagesizey > mMinOutBoundLength
					 )
			{
				canbezoom = false;
			}

			if( !canbezoom )
			{
				ZalteroApplication.track("DocReaderActivity: max size");
				scale_X = 1;
			}
			
			// Keeps the screen centre fixed. A page narrower than the screen first has its
			// centring offset removed. Example: screen 480, page 960, start 240, factor 2 give
			// (240 + 240) × 2 - 240 = 720. A 400-wide page at start 0 gives (0 + 240 - 40) × 2 -
			// 240 = 160.
			if( DocReaderActivity.mScreenWidth > oldpagesizex )
			{
				newstartx = (int) ((canvasstartx + halfScreenWidth - 
						(halfScreenWidth * 2 - oldpagesizex >> 1)) * scale_X
						- halfScreenWidth);
			}
			else
			{
				newstartx = (int) ((canvasstartx + halfScreenWidth) * scale_X 
						- halfScreenWidth);
			}
			
			if( DocReaderActivity.mScreenHeight > oldpagesizey )
			{
				newstarty = (int) ((canvasstarty + halfScreenHeight - 
						(halfScreenHeight * 2 - oldpagesizey >> 1)) * scale_X 
						- halfScreenHeight);
			}
			else
			{
				newstarty = (int) ((canvasstarty + halfScreenHeight) * scale_X
						- halfScreenHeight);
			}
			
			fapp.setCurrentPageStartX(newstartx);
			fapp.setCurrentPageStartY(newstarty);
			
			// The new width is never below the fit width; the start values were computed before
			// this clamp, and the clamp further down corrects them.
			newPageSizeX = (int) (oldpagesizex * scale_X);
			
			if( newPageSizeX < g_minFitPage )
			{
				newPageSizeX = g_minFitPage;
			}
			
			fapp.setCurrentPageSizeX(newPageSizeX, false);
		}
		
		// A zoom ends any run of edge overruns.
		_OverPointCount = 0;	
		
		updatePencilPaintWidth();
		
		_setCanvasMinMaxXY();
		
		_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
		__DataRefresh(fapp);
	}
	
	/*------------------------[end] zoom method--------------------------*/
	
	/*
	 * redraws the current page, together with the neighbouring page
	 * the canvas has been moved towards when otherpage is true
	 */
	private void _movePage(boolean otherpage)
	{
		// A positive vertical start counts as moved toward the next page and a negative one toward
		// the previous page; at the first or last page only the current page is drawn.
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		int canvasstarty = fapp.getCanvasStartY();
		int currentpageindex = fapp.getCurrentPageIndex();
		
		if( !otherpage )
		{
			_CallDrawCurrentState(0.0f, -1, -1, -1);
		}
		else if( canvasstarty > 0 
				&& currentpageindex < fapp.getZalteroDocument().GetPageCount() - 1 )
		{
			_CallDrawCurrentState(0.0f, currentpageindex + 1, -1, -1);
		}
		else if( canvasstarty < 0 && currentpageindex > 0 )
		{
			_CallDrawCurrentState(0.0f, currentpageindex - 1, -1, -1);
		}
		else
		{
			ZalteroApplication.vf("###_movePage not show otherpage");
			_CallDrawCurrentState(0.0f, -1, -1, -1);
		}
	}
	
	// busy wait loop
	protected static void _UIMainThreadWait(int max)
	{
		for( int i = 0; i < max; i++ )
		{
		}
	}
	
	private void showPortToolbar()
	{
		mToolbarLayout.setVisibility(View.VISIBLE);
		mGotoPageLayout.setVisibility(View.GONE);
	}
	
	private void displayPortToolbar()
	{
		mToolbarLayout.setVisibility(View.GONE);
		mGotoPageLayout.setVisibility(View.VISIBLE);
	}
	
	/*------------------[Interface] draw method------------------*/
	
	/*
	 * draws the current state; the canvas start values are kept
	 * within 100 of the canvas min/max values
	 */
	protected void _CallDrawCurrentState(float frac_intervene, 
			int tag_otherPageIndex, int userdata_X, int userdata_Y)
	{
		ZalteroApplication.track("DocReaderActivity:_CallDrawCurrentState");
		// Remembered so the load callbacks redraw with the same neighbour.
		__CallDrawCurrentState_Drawing_otherPageIndex = tag_otherPageIndex;
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();

		final int currentpageindex = fapp.getCurrentPageIndex();
		
		int currentcanvasstartx = fapp.getCanvasStartX();
		int currentcanvasstarty = fapp.getCanvasStartY();
		
		int currentpagesizex = fapp.getCurrentPageSizeX();
		int currentpagesizey = fapp.getCurrentPageSizeY();
		
		boolean canvasmatchpage = false;
		
		// True when the page covers the whole screen on both axes, which the view uses when
		// choosing how to draw.
		if( DocReaderActivity.mScreenWidth <= currentpagesizex 
				&& DocReaderActivity.mScreenHeight <= currentpagesizey )
		{
			canvasmatchpage = true;
		}

		int error = -1;
		int c = 0;
		int currentPageIndex = currentpageindex;
		
		{
			// Bitmap helpers are looked up with the unclamped start.
			FEMBBitmapHelper bitmapHelper = 
				fapp.getCacheBitmapHelper(currentpageindex, currentcanvasstartx, currentcanvasstarty);
			
			FEMBBitmapHelper otherHelper = null;
			if( tag_otherPageIndex >= 0 )
			{
				otherHelper = fapp.getCacheBitmapHelper(tag_otherPageIndex,
						currentcanvasstartx, currentcanvasstarty);	
			}
			
			//not beyond min/max value 100
			if( currentcanvasstartx < canvasMinX - 100 )
			{
				// The start is kept within 100 px of the bounds. Example: canvasMaxX 1020 and
				// start 1200 are drawn at 1120.
				currentcanvasstartx = canvasMinX - 100;
			}
			else if( currentcanvasstartx > canvasMaxX + 100 )
			{
				currentcanvasstartx = canvasMaxX + 100;
			}
			
			// With a neighbour page the vertical start is not limited, so the view can slide
			// toward that page.
			if( tag_otherPageIndex < 0 )
			{
				if( currentcanvasstarty < canvasMinY - 100 )
				{
					currentcanvasstarty = canvasMinY - 100;
				}
				else if( currentcanvasstarty > canvasMaxY + 100 )
				{
					currentcanvasstarty = canvasMaxY + 100;
				}
			}
			
			// Retries while the view returns a negative result, up to max_Refresh_Canvas_Count
			// times.
			while (c < max_Refresh_Canvas_Count && error < 0 )
			{
				error = mainView.OptimizedDrawPageDataToCanvas(
						bitmapHelper, 
						currentPageIndex, 
						currentpagesizey, 
						otherHelper, 
						tag_otherPageIndex, 
						canvasmatchpage, 
						currentcanvasstartx, 
						currentcanvasstarty,
						frac_intervene,
						userdata_X,
						userdata_Y);
				
				c++;
				ZalteroApplication.ef("_CallDrawCurrentState adfafafaf........ " + c + "|" + error);
			}

		}
	}
	
	/*
	 * get rect of the page background by page index
	 * (current, previous or next page); null for any other page index
	 */
	protected Rectangle GetPageBackGroundRect(int pageIndex)
	{
		// All rectangles are in the current page's screen frame: the previous page sits above it
		// and the next page below, each separated by Page_Margin.
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int currentpagewidth = fapp.getCurrentPageSizeX();
		int currentpageheight = fapp.getCurrentPageSizeY();
		int currentpageindex = fapp.getCurrentPageIndex();

		Rectangle PageRectmp;
		
		if( pageIndex == currentpageindex )
		{
			PageRectmp = new Rectangle();

			//case 1, current page
			if( currentpagewidth < DocReaderActivity.mScreenWidth )
			{
				// Example: a page 400 wide on a 480 screen starts at x 40.
				PageRectmp.left = DocReaderActivity.mScreenWidth - currentpagewidth >> 1;
			}
			else
			{
				PageRectmp.left = 0;
			}
			
			if( currentpageheight > DocReaderActivity.mScreenHeight )
			{
				PageRectmp.top = 0;
			}
			else
			{
				PageRectmp.top = DocReaderActivity.mScreenHeight - currentpageheight >> 1;
			}
			
			PageRectmp.bottom = PageRectmp.top + currentpageheight;
			PageRectmp.right = PageRectmp.left + currentpagewidth;
		}
		else if( pageIndex == currentpageindex - 1 )
		{
			PageRectmp = new Rectangle();

			//case2, up page
			Point p = new Point();
			int error = fapp.getAppointPageOughtSizeAccordiingToCurrentPageSize(
					pageIndex, 
					p);
			
			if( error != 0 )
			{
				PageRectmp = null;
				ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:getAppointPageOughtSizeAccordiingToCurrentPageSize return " + error);
			}
			else
			{
				final int blank_height = Page_Margin;
				
				if( p.x < DocReaderActivity.mScreenWidth )
				{
					PageRectmp.left = DocReaderActivity.mScreenWidth - p.x >> 1;
				}
				else
				{
					PageRectmp.left = 0;
				}
				
				if( currentpageheight > DocReaderActivity.mScreenHeight )
				{
					PageRectmp.bottom = -blank_height;
				}
				else
				{
					// Example: a current page 700 high on an 800 screen puts the previous page's
					// bottom at -80 + 50 = -30; its top is that minus its own height.
					PageRectmp.bottom = -blank_height + (DocReaderActivity.mScreenHeight - currentpageheight >> 1);
				}
				
				PageRectmp.top = PageRectmp.bottom - p.y;
				
				PageRectmp.right = PageRectmp.left + p.x;
			}
		}
		else if( pageIndex == currentpageindex + 1 )
		{
			PageRectmp = new Rectangle();
			
			//case3, next page
			Point p = new Point();
			int error = fapp.getAppointPageOughtSizeAccordiingToCurrentPageSize(
					pageIndex, 
					p);
			
			if( error != 0 )
			{
				PageRectmp = null;
				ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:getAppointPageOughtSizeAccordiingToCurrentPageSize return " + error);
			}
			else
			{			
				final int blank_height = Page_Margin;
				
				if( p.x < DocReaderActivity.mScreenWidth )
				{
					PageRectmp.left = DocReaderActivity.mScreenWidth - p.x >> 1;
				}
				else
				{
					PageRectmp.left = 0;
				}
				
				if( currentpageheight > DocReaderActivity.mScreenHeight )
				{
					PageRectmp.top = currentpageheight + blank_height;
				}
				else
				{
					// Example: a current page 1500 high puts the next page's top at 1580; a
					// 700-high page puts it at 700 + 80 + 50 = 830.
					PageRectmp.top = currentpageheight + blank_height + (DocReaderActivity.mScreenHeight - currentpageheight >> 1);
				}
				
				PageRectmp.bottom = PageRectmp.top + p.y;
				
				PageRectmp.right = PageRectmp.left + p.x;
			}
		}
		else
		{
			//case4, invalid page index
			PageRectmp = null;
			ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:pageindex[" 
						+ pageIndex + "] is not correct");
		}
		
		return PageRectmp;
	}
	
	/*------------------[end] draw method-----------------*/
	
	/*
	 * return null: the page background rect of the helper's page can't be got
	 * return value: the area of the helper's bitmap on the page background
	 */
	protected Rectangle GetDirtyRectWithFBitmapHelperWithActivityState(FEMBBitmapHelper helper)
	{
		ZalteroApplication.track("SurfaceView _GetDirtyRectWithFBitmapHelperWithActivityState");
		
		// The page rectangle shifted by the helper's start and sized to its bitmap.
		Rectangle rectTmp = GetPageBackGroundRect(helper.getPageIndex());
		
		if( rectTmp == null )
		{
			rectTmp = null;
		}
		else
		{
			rectTmp.top += helper.getStartY();
			rectTmp.left += helper.getStartX();
			
			rectTmp.bottom = rectTmp.top + helper.mBaseBitmap.GetDIBHeight();
			rectTmp.right = rectTmp.left + helper.mBaseBitmap.GetDIBWidth();
			
		}

		return rectTmp;
	}
	
	protected boolean needDrawLink()
	{
		// Link outlines are drawn only when link handling and its drawing option are both on.
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		return fapp.g_HandleLink? fapp.g_LinkDrawUserFace:false;
	}
	
	// maps the touch position to a point on the current page
	private Point getPagePointByMotionEvent(MotionEvent e)
	{
		// Same conversion as the annotation handler: the view-relative point plus the canvas
		// start, minus the centring offset, then page coordinates. It returns null when the
		// current page is not cached.
		int e_x = (int)e.getX();
		int e_y = (int)e.getY();
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		int mainViewLeft = mainView.getLeft();
		int mainViewTop = mainView.getTop();
		int mainViewRight = mainView.getRight();
		int mainViewBottom = mainView.getBottom();

		int pl = mainView.getLeft() + (fapp.getCurrentPageSizeX() > mScreenWidth ? 0 : (mScreenWidth - fapp.getCurrentPageSizeX() >> 1) );
		int pt = mainView.getTop() + (fapp.getCurrentPageSizeY() > mScreenHeight ? 0 : (mScreenHeight - fapp.getCurrentPageSizeY() >> 1) );
		int pr = (fapp.getCurrentPageSizeX() < mScreenWidth) ? (fapp.getCurrentPageSizeX() + pl) : (mScreenWidth + pl);		
		int pb = (fapp.getCurrentPageSizeY() < mScreenHeight) ? (fapp.getCurrentPageSizeY() + pt) : (mScreenHeight + pt);
		ZalteroApplication.mf("0000sx"+fapp.getCanvasStartX()+",sy="+fapp.getCanvasStartY());
		ZalteroApplication.mf("0000pl"+pl+",pt="+pt+",pr="+pr+",pb="+pb);
		
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		Point devicePoint = null;
		
		if( page == null )
		{
			devicePoint = null;
		}
		else
		{
			int pageOffsetInViewX = 0,pageOffsetInViewY = 0;
			
			if( (mainViewRight - mainViewLeft) > fapp.getCurrentPageSizeX() )
			{
				pageOffsetInViewX = (mainViewRight - mainViewLeft) - fapp.getCurrentPageSizeX() >> 1;
			}
			
			if( (mainViewBottom - mainViewTop) > fapp.getCurrentPageSizeY() )
			{
				pageOffsetInViewY = (mainViewBottom - mainViewTop) - fapp.getCurrentPageSizeY() >> 1;
			}
			
			e_x = e_x - mainViewLeft + fapp.getCanvasStartX();
			e_y = e_y - mainViewTop + fapp.getCanvasStartY();
			devicePoint = new Point(e_x - pageOffsetInViewX,
					e_y - pageOffsetInViewY );
			
			//into page point
			page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
		}

		return devicePoint;
	}
	
	/*
	 * return true, means this function have consumed the function
	 * call of onSingleTapConfirmed
	 */
	private boolean CheckLink(MotionEvent e)
	{
		// The tap becomes a position on the displayed page. A link action of type 1 carries a
		// destination page index, and the reader jumps there; type 3 carries a URL, which opens
		// through a chooser. Other types or failed lookups return false, so the tap goes on to
		// other handling.
		ZalteroApplication.track("DocReaderActivity: CheckLink");
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		final int pagewidth = fapp.getCurrentPageSizeX();
		final int pageheight = fapp.getCurrentPageSizeY();
		final int canvasstartx = fapp.getCanvasStartX();
		final int canvasstarty = fapp.getCanvasStartY();
		
		final int x = (int) e.getX() + canvasstartx - 
				(DocReaderActivity.mScreenWidth > pagewidth ? (DocReaderActivity.mScreenWidth - pagewidth >> 1)  : 0);
		final int y = (int) e.getY() + canvasstarty - 
				(DocReaderActivity.mScreenHeight > pageheight ? (DocReaderActivity.mScreenHeight - pageheight >> 1) : 0);
		BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
		
		if( page instanceof FPDFPage )
		{
			FPDFPage fpage = (FPDFPage) page;
			
			int actionaddress = fpage.GetPointLinkAction(x, y);
			
			if( actionaddress != 0 )
			{
				FPDFDocument doc = (FPDFDocument)fapp.getZalteroDocument();
				if (doc == null)
				{
					return false;
				}
				Point p = doc.ActionGetTypeAndSize(actionaddress);
				if( p == null )
				{
					return false;
				}

				switch (p.x) {
				case 1:
					int destpageindex = doc.ActionGetIntData(actionaddress, p.x, 0,
							p.y);
					if (destpageindex >= 0) {
						int curOritation = getResources().getConfiguration().orientation;
						if( curOritation == Configuration.ORIENTATION_PORTRAIT ){
							if( mGotoSeekBar != null ){
								mGotoSeekBar.setProgress(destpageindex+1);
							}
						}else if( curOritation == Configuration.ORIENTATION_LANDSCAPE ){
							if( mGotoSeekBar != null ){
								mGotoSeekBar.setProgress(destpageindex+1);
							}
						}
						im_JumpPage(destpageindex, 0, 0);
						return true;
					} else {
						ZalteroApplication.ef("DocReaderActivity : onSingleTapConfirmed : ActionGetIntData return destPageIndex="
								+ destpageindex);
					}
					break;
				case 3:
					String url = doc.ActionGetStringData(actionaddress, p.x, 1, p.y);
					if (url == null) {
						ZalteroApplication.ef("DocReaderActivity : onSingleTapConfirmed : ActionGetStringData return null");
					} else {
						Uri gotoUri = Uri.parse(url);
						Intent webIntent = new Intent(Intent.ACTION_VIEW,
								gotoUri);
						startActivity(Intent.createChooser(webIntent,
								getString(R.string.choose_title)));
						return true;
					}
					break;

				default:
					break;
				}
			}
		}
 
		return false;
	}

	/*-----------------[end] check link method----------------------------*/
	

	private static final int TOUCH_MODE_DRAG = 3;
	/**
	 * Mode values compared by the gesture listener; 0 and 4 match AnnotState_None and
	 * AnnotState_Note.
	 */
	private static final int ANNOT_STATE_NONE = 0;
	private static final int ANNOT_STATE_TEXT = 4;
	/**
	 * Animates a fling with a Scroller on the view's message queue. Each frame moves the canvas by
	 * the scroller's step until it stops or trackMotionFling says stop, and then endFling either
	 * turns to endPage or clamps and refreshes.
	 */
	private class FlingRunnable implements Runnable {
		
		Scroller mScroller;
		private int lastX;
		private int lastY;
		/**
		 * Target page of a pending turn, -1 for none; endFling applies it and resets it.
		 */
		private int endPage=-1;
		FlingRunnable()
		{
			mScroller = new Scroller(mContext);
		}
		void setEndPage(int endpage)
		{
			endPage = endpage;
		}
		void start(int vx, int vy) {
			ZalteroApplication.vf("3333 FlingRunnable: start()");
			// Starting at the maximum for a negative speed lets the scroller, bounded to 0..max,
			// run in either direction; only differences between frames are used.
			int initX = vx < 0? Integer.MAX_VALUE : 0;
			int initY = vy < 0? Integer.MAX_VALUE : 0;
			lastX = initX;
			lastY = initY;
			
			__Fling__Jump__Page__Frame__Count__=0;
			__Fling_Start_Position_Same_Count=0;
			// Decides from the vertical speed and the overrun count whether this fling ends in a
			// page turn.
			SetEndPage( vy);
			// A target page (0 or more) forces the speed to 8000 in the fling's direction. For
			// example, vy -300 becomes -8000, so the canvas travels far enough to reach the next
			// page.
			if(endPage>=0)//需要要跳页时，先拖曳一下，然后再滚动跳页
				vy=valueSign(vy)*_Fling_Page_Turn_Velocity_Const;
			mScroller.fling(initX, initY, vx, vy, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
			mTouchMode = TOUCH_MODE_FLING;
			mainView.post(this);
		}
		void endFling()
		{
			mTouchMode = TOUCH_MODE_REST;
			mainView.removeCallbacks(this);
			// A pending turn syncs the seek bar, sets the new page's start through
			// _turnPageSetStartPoint and jumps; otherwise the canvas is clamped, drawn and
			// refreshed.
			if(endPage>=0)
			{
				ZalteroApplication.vf("3333 FlingRunnable: endFling() endPage="+endPage);
				int curOritation = getResources().getConfiguration().orientation;
				if(curOritation == Configuration.ORIENTATION_PORTRAIT)
				{
					if(mGotoSeekBar!=null)						
					{
						mGotoSeekBar.setProgress(endPage+1);
					}
				}
				else if(curOritation == Configuration.ORIENTATION_LANDSCAPE)
				{
					if(mGotoSeekBar!=null)						
						mGotoSeekBar.setProgress(endPage+1);
				}
				ZalteroApplication fapp = (ZalteroApplication)DocReaderActivity.this.getApplication();
				_OverPointCount = _turnPageSetStartPoint(endPage);
				im_JumpPage(endPage, fapp.getCanvasStartX(), fapp.getCanvasStartY());
				endPage = -1;
			}
			else
			{	
				ZalteroApplication.vf("3333 FlingRunnable: endFling() endPage<0");
				_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX,canvasMaxX,canvasMinY,canvasMaxY);
				_CallDrawCurrentState(0,-1,-1,-1);
				ZalteroApplication fapp = (ZalteroApplication)DocReaderActivity.this.getApplication();
				__DataRefresh(fapp);
			}
		}

		@Override
		public void run() {
			// A touch during the fling changes mTouchMode, and the next frame then ends the fling.
			switch (mTouchMode) {
			case TOUCH_MODE_FLING:
				ZalteroApplication.vf("3333 FlingRunnable:run() TOUCH_MODE_FLING");
				final Scroller scroller = mScroller;
				boolean more = scroller.computeScrollOffset();
				final int x = scroller.getCurrX();
				final int y = scroller.getCurrY();

				int deltaX = x - lastX;
				int deltaY = y - lastY;

				boolean atEdge = trackMotionFling(deltaX, deltaY);

				if (more && !atEdge) {
					lastX = x;
					lastY = y;
					mainView.post(this);
				} else {
					endFling();
				}
				break;
			default:
				endFling();
				break;
			}
		}
	}

	/**
	 * Beyond the slop on either axis, it stores the travelled offset so later moves subtract it.
	 * Example: with a slop of 160, a first move of 200 px down records 200, and a next move to 230
	 * gives a first step of 30.
	 */
	private boolean startScrollIfNeeded(int x, int y) {
		int daltaColumn=Math.abs(y);
		int daltaRow=Math.abs(x);

		if (daltaColumn > mTouchSlop||daltaRow > mTouchSlop) {
			mTouchMode = TOUCH_MODE_DRAG;
			mMotionCorrectionx = x;
			mMotionCorrectiony = y;
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * 设置 画布动画帧停止时 翻页的目标
	 * @param dy
	 */
	private void SetEndPage(int dy)
	{
		// A page that fits the screen turns only when the vertical speed exceeds 800 px/s. A
		// taller page turns only after two overrun releases at the matching edge. A negative dy,
		// the finger moving up, aims at the next page, a positive one at the previous page, and -1
		// means no turn.
		final ZalteroApplication fApp = (ZalteroApplication)this.getApplication();
		int currentpageSize_y = fApp.getCurrentPageSizeY();
		int currentpageIndex = fApp.getCurrentPageIndex();
		int screenheight = mScreenHeight;
		int otherpage = -1;
		if(fApp.getZalteroDocument()==null)
			return ;
		int docpagecount = fApp.getZalteroDocument().GetPageCount();
		if (currentpageSize_y<=screenheight)//表示整页显示时向后翻页
		{	
				
			if(dy < -JumpPage_MinVelocity && currentpageIndex < docpagecount-1)
			{//负的累计最大值时候向后翻页
				otherpage = currentpageIndex+1;
			}
			else if(dy > JumpPage_MinVelocity && currentpageIndex > 0)
			{//正的累计大值时候向前翻页
				otherpage = currentpageIndex-1;
			}
		}
		else//表示页面要滚动过了才要翻页
		{
			if(dy<0)
			{//负的累计时候向后翻页
				if(_OverPointCount >= Over_Point_Count_To_Turn_Page && currentpageIndex < docpagecount-1)
				{
					otherpage = currentpageIndex+1;
				}
			}
			else if(dy>0)
			{//正的累计时候向前翻页
				if(_OverPointCount <= -Over_Point_Count_To_Turn_Page && currentpageIndex > 0)
				{
					otherpage = currentpageIndex-1;
				}
			}
		}
		if(mFlingRunnable!=null)
			mFlingRunnable.setEndPage(otherpage);
		
	}
	/**
	 * Moves the canvas by one drag step and redraws, including the neighbour page once the canvas
	 * is past an edge. The horizontal start is clamped only when the page fits the screen in width
	 * or height; the vertical one stays free so the neighbour can be dragged into view. It always
	 * returns false.
	 */
	private boolean trackMotionScroll(int deltaRow, int y1, int dy) {

		final ZalteroApplication fApp = (ZalteroApplication)this.getApplication();
		int currentpageSize_x = fApp.getCurrentPageSizeX();
		int currentpageSize_y = fApp.getCurrentPageSizeY();
		int currentpageIndex = fApp.getCurrentPageIndex();
		int screenwidth = mScreenWidth;
		int screenheight = mScreenHeight;
		int endpage = -1;
		if(fApp.getZalteroDocument()==null)
			return false;
		int docpagecount = fApp.getZalteroDocument().GetPageCount();
		int minx = canvasMinX;
		int maxx = canvasMaxX;
		int miny = canvasMinY;
		int maxy = canvasMaxY;
		int canvasStartx = fApp.getCanvasStartX();
		int canvasStarty = fApp.getCanvasStartY();

		// A page shorter than the screen shows its neighbour as soon as the canvas passes an edge;
		// a taller page needs at least one earlier overrun release.
		if (currentpageSize_y<screenheight)//表示整页显示时向后翻页
		{	
				
			if(canvasStarty>maxy && currentpageIndex<docpagecount-1)
			{//负的累计最大值时候向后翻页
				endpage = currentpageIndex+1;
			}
			else if(canvasStarty<miny && currentpageIndex>0)
			{//正的累计大值时候向前翻页
				endpage = currentpageIndex-1;
			}
		}
		else//表示页面要滚动过了才要翻页
		{
			if(canvasStarty>maxy)
			{//负的累计时候向后翻页
				if(_OverPointCount >= 1 && currentpageIndex<docpagecount-1)
					endpage = currentpageIndex+1;
			}
			else if(canvasStarty<miny)
			{//正的累计时候向前翻页
				if(_OverPointCount <= -1 && currentpageIndex>0)
					endpage = currentpageIndex-1;
			}
		}
		canvasStartx -= deltaRow;
		if((currentpageSize_x<=screenwidth) || (currentpageSize_y<=screenheight))
		{
			//截取x坐标合理值
			if(canvasStartx>maxx)
				canvasStartx=maxx;
			if(canvasStartx<minx)
				canvasStartx=minx;
		}
		canvasStarty -= dy;
		fApp.setCurrentPageStartX(  canvasStartx);
		fApp.setCurrentPageStartY(canvasStarty);

		_CallDrawCurrentState(0,endpage,-1,-1);
		return false;
	}
	static int valueSign(double offset)
	{
		return offset>0 ? 1 : (offset<0 ? -1 : 0);
	}

	/**
	 * One fling frame; it returns true to stop. When a turn is possible, the vertical bound is
	 * widened by the page height (short page) or screen height (tall page) plus the margin, and
	 * the frames are capped at three. Example: a page 600 high on an 800 screen, flung up on index
	 * 2, gets maxy 0 + 600 + 80 = 680.
	 */
	private boolean trackMotionFling(int deltaRow, int dy) {

		final ZalteroApplication fApp = (ZalteroApplication)this.getApplication();
		int currentpageSize_x = fApp.getCurrentPageSizeX();
		int currentpageSize_y = fApp.getCurrentPageSizeY();
		int currentpageIndex = fApp.getCurrentPageIndex();
		int screenwidth = mScreenWidth;
		int screenheight = mScreenHeight;
		int endpage = -1;
		
		int deltay = Page_Margin;
		if(fApp.getZalteroDocument()==null)
			return false;
		int docpagecount = fApp.getZalteroDocument().GetPageCount();
		int minx = canvasMinX;
		int maxx = canvasMaxX;
		int miny = canvasMinY;
		int maxy = canvasMaxY;
		int canvasStartx = fApp.getCanvasStartX();
		int canvasStarty = fApp.getCanvasStartY();
		if (currentpageSize_y<screenheight)//表示整页显示时向后翻页
		{	
				
			if(dy <0 && currentpageIndex<docpagecount-1)
			{//负的累计最大值时候向后翻页
				maxy +=currentpageSize_y+deltay;
				endpage = currentpageIndex+1;
			}
			else if(dy > 0 && currentpageIndex > 0)
			{//正的累计大值时候向前翻页
				miny -= currentpageSize_y+deltay;
				endpage = currentpageIndex-1;
			}
		}
		else//表示页面要滚动过了才要翻页
		{
			if(dy < 0)
			{//负的累计时候向后翻页
				if(_OverPointCount >= Over_Point_Count_To_Turn_Page && currentpageIndex<docpagecount-1)
				{
					maxy +=screenheight+deltay;
					endpage = currentpageIndex+1;
				}
			}
			else if(dy > 0)
			{//正的累计时候向前翻页
				if(_OverPointCount <= -Over_Point_Count_To_Turn_Page && currentpageIndex > 0)
				{
					miny -= screenheight+deltay;
					endpage = currentpageIndex-1;
				}
			}
		}
		if(endpage>=0)
		{
			__Fling__Jump__Page__Frame__Count__++;
			if(__Fling__Jump__Page__Frame__Count__>__Fling__Jump__Page__Frame__Count__Max)
				return true;
		}
		int pre_canvasStartx=canvasStartx;
		int pre_canvasStarty=canvasStarty;
		
		canvasStartx -= deltaRow;
		canvasStarty -= dy;
		fApp.setCurrentPageStartX(canvasStartx);
		fApp.setCurrentPageStartY(canvasStarty);
		
		_ScrollCheckCanvasStartValuesAndInviladateIt(minx, maxx, miny, maxy);
		// A frame in which the clamp left the start unchanged counts toward stopping; more than
		// three such frames end the fling.
		if(fApp.getCanvasStartX()==pre_canvasStartx && fApp.getCanvasStartY()==pre_canvasStarty)
		{
			__Fling_Start_Position_Same_Count++;
		}
		if(__Fling_Start_Position_Same_Count>max_same_fling_start_position)
		{
			return true;
		}
		_CallDrawCurrentState(0,endpage,-1,-1);
		return false;
	}
	
	/**
	 * Logs the results of ten quick searches for a fixed pattern on the current page, then walks
	 * every match on that page with FindFrom and FindNext, logging each found rectangle.
	 */
	private void SearchTest()
	{
		int option =0;
		ZalteroApplication fapp = (ZalteroApplication)this.getApplication();
    	BaseDocument doc = fapp.getZalteroDocument();
    	BasePage page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());

		for (int i = 0;i<10;i++) {
			int ret = doc.QuickSearch(fapp.getCurrentPageIndex(), "zaltero", false);
			ZalteroApplication.mf("DocReaderActivity : SearchTest QuickSearch "+i+" return " +ret);
		}
		int ret = page.FindFrom("zaltero",0, option);
		ZalteroApplication.mf("-------DocReaderActivity : SearchTest FindFrom return " + ret);
		int count = -1;
		Rectangle rect = new Rectangle();
    	while (ret==0) {
    		count = page.CountFoundRect();
    		ZalteroApplication.mf("DocReaderActivity : SearchTest CountFoundRect return " + count);
    		
    		for (int i = 0; i<count; i++) {
    			rect.top=0;
    			rect.bottom = 0;
    			rect.right = 0;
    			rect.left = 0;
    			ret = page.GetFoundRect(i, rect);
    			ZalteroApplication.mf("DocReaderActivity : SearchTest CountFoundRect return "+ret +","+ rect);
    		}
    		ret = page.FindNext();
    		ZalteroApplication.mf("-----DocReaderActivity : SearchTest FindNext return "+ ret);
    	}
	}
	/**
	 * Reads the menu ids and the id scheme from the launching intent, with 0 and false when they
	 * are absent.
	 */
	private void initMenuItemId(){
		Intent intent=this.getIntent();
		if(intent!=null)
		{
			mSearchMenuId = intent.getIntExtra("mSearchMenuId", 0);
			mReflowMenuId = intent.getIntExtra("mReflowMenuId", 0);
			mOptionMenuId = intent.getIntExtra("mOptionMenuId", 0);
			mPropertyMenuId = intent.getIntExtra("mPropertyMenuId", 0);
			isJarAccess = intent.getBooleanExtra("isJarAccess", false);
		}
	}
	/**
	 * Compares the item with the ids from the intent. Properties show the path, name, size and
	 * last-modified time; without a path only a toast appears.
	 */
	private void isJarAccessMenuSelected(int index) {
    	if(index==mSearchMenuId)
    	{
    		showSearchLayout();
    	}
    	else if(index==mReflowMenuId)
    	{
    		TurnOnReflowAll();
    	}
    	else if(index==mOptionMenuId)
    	{
    		showOptionActivity();
    	}
    	else if(index==mPropertyMenuId)
    	{
    		if(mFileName!=null)
			{
				File file = new File(mFileName);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);  
				builder.setTitle(file.getPath()).setMessage(
						getString(R.string.com_filename) + file.getName() + "\n" +
						getString(R.string.com_size)+CommonStatic.GetFileSizeString(file.getPath()) + "\n" +
						getString(R.string.com_createtime) + DateFormat.format("yyyy/MM/dd hh:mm:ss aa", file.lastModified()).toString()
						).setCancelable(true).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {  
								   
								    public void onClick(DialogInterface dialog, int which) {          
								        dialog.cancel();          
								    }  
								}).create().show();
			}
			else
		    	ZalteroApplication.ToastToUser(this,getString(R.string.act_opening_temp_files));
    	}
	}
	
	private void isApkAccessMenuSelected(int index) {
		// The default label comes first but catches only ids not listed. Each resource id and the
		// number beside it, 0 to 3, select the same action.
		switch (index) {
			default:
				break;	
			case R.id.doc_menu_search:

			case 0:
				
				showSearchLayout();
				break;
				
			case R.id.doc_menu_reflow:
			case 1:
				TurnOnReflowAll();
				break;
				
			case R.id.doc_menu_options:
			case 2:
				showOptionActivity();
				break;
			
			case R.id.doc_menu_property:
			case 3:
				if(mFileName!=null)
				{
					File file = new File(mFileName);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);  
					builder.setTitle(file.getPath()).setMessage(
							getString(R.string.com_filename) + file.getName() + "\n" +
							getString(R.string.com_size)+CommonStatic.GetFileSizeString(file.getPath()) + "\n" +
							getString(R.string.com_createtime) + DateFormat.format("yyyy/MM/dd hh:mm:ss aa", file.lastModified()).toString()
							).setCancelable(true).setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {  
									   
									    public void onClick(DialogInterface dialog, int which) {          
									        dialog.cancel();          
									    }  
									}).create().show();
				}
				else
			    	ZalteroApplication.ToastToUser(this,getString(R.string.act_opening_temp_files));
				break;
		}
	}

	/**
	 * Gesture listener for taps on the reader view.
	 */
	private class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		
		/**
		 * In reflow a tap toggles the reflow buttons. Otherwise note mode opens the note dialog,
		 * and a tap on a note annotation shows its text. Links are checked next, and a tap that
		 * nothing else used flips the portrait toolbar or, in landscape, swaps the seek bar and
		 * the tool column.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onSingleTapConfirmed");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onSingleTapConfirmed");
			ZalteroApplication fapp = (ZalteroApplication)getApplication();			
			if(fapp.getReflowState()) 
	   		{
	   			if(mReflowBack.getVisibility() == View.VISIBLE) 
	   			{
	   				mReflowBack.setVisibility(View.GONE);
	   				mReflowZoomIn.setVisibility(View.GONE);
	   				mReflowZoomOut.setVisibility(View.GONE);
	   			}
	   			else
	   			{
	   				mReflowBack.setVisibility(View.VISIBLE);
		   			mReflowZoomIn.setVisibility(View.VISIBLE);
		   			mReflowZoomOut.setVisibility(View.VISIBLE);
	   			}
	   		}
			else    {
				if(mAnnotState == ANNOT_STATE_TEXT)
				{
					showNoteDlg(e);
				}
				else
				{
					//这里检测选中的意见text批注
					Point point = getPagePointByMotionEvent(e);
					BasePage _Page = fapp.getAndCacheZalteroPage(fapp.getCurrentPageIndex());
					if(_Page instanceof FPDFPage)
					{
						int index = ((FPDFPage)_Page).AnnotGetIndexAtPoint(point.x,point.y);
						ZalteroApplication.vf("getAnnot index="+index+",x="+point.x+",y="+point.y);
						if(index>=0)
						{
							Reciever re = new Reciever();			
							int err = ((FPDFPage)_Page).AnnotGetIntInfo(index, 1, re);
							// When the queried info reads 1, the annotation's text, info 4, is
							// shown in a new dialog and the tap ends there.
							if (err == 0 && re.mRecieveValue == 1) {
								String content=((FPDFPage)_Page).AnnotGetStringInfo(index, 4);
								ZalteroApplication.vf("Note content="+content+",index="+index);
								if(mAnnotNoteDisplayDlg != null && mAnnotNoteDisplayDlg.isShowing())
									mAnnotNoteDisplayDlg.dismiss();
								mAnnotNoteDisplayDlg = new AlertDialog.Builder(DocReaderActivity.this).create();
								mAnnotNoteDisplayDlg.setTitle(R.string.annot_dlg_show_note_title);
								mAnnotNoteDisplayDlg.setButton(AlertDialog.BUTTON_NEGATIVE ,
										getString(R.string.common_Ok), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
													}
												});
										mAnnotNoteDisplayDlg.setMessage(content);
										mAnnotNoteDisplayDlg.show();
										return true;
									}
							}
						}
				}
	            
				if ((fapp.g_HandleLink) && (CheckLink(e))) {
		            return true;
		        } 
				else
				{
					int currentOrientation = getResources().getConfiguration().orientation;
					// Only a tap that did not end a scroll or fling, in portrait, with no
					// annotation mode, flips the toolbar.
					if((mTouchMode == TOUCH_MODE_REST || mTouchMode == TOUCH_MODE_DOWN) && (currentOrientation == Configuration.ORIENTATION_PORTRAIT) && (mToolBarFlipper != null))
					{
						if(mAnnotState == ANNOT_STATE_NONE)
						{
							View v = mToolBarFlipper.getCurrentView();
							if (v != null){
								int viewid = v.getId();
								// A tap swaps the go-to-page bar and the tool bar.
								mToolBarFlipper.showNext();
							}
						}


				    }
				    
					if(currentOrientation ==	Configuration.ORIENTATION_LANDSCAPE)
					{
						if(mAnnotState == ANNOT_STATE_NONE)
						{
							if(mGotoSeekBar.getVisibility()==View.VISIBLE)
								mGotoSeekBar.setVisibility(View.GONE);
							else
								mGotoSeekBar.setVisibility(View.VISIBLE);
							// The tool column shows while the seek bar is hidden.
							mLandToolScrollBar.setVisibility(mGotoSeekBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
							
							if(mGotoSeekBar!= null)
							{
								int ivisible = mGotoSeekBar.getVisibility();
								ivisible = ivisible;
							}
						}
					}

				    mTouchMode = TOUCH_MODE_REST;
				}
							
			}
			
			return true;
		}		
		/**
		 * At fit width the page doubles. Otherwise it scales to a width equal to the screen width
		 * in portrait or the screen height in landscape. Example: in portrait on a 480-wide
		 * screen, a page at 960 gets the factor 0.5.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e){
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onDoubleTap");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onDoubleTap");
			mTouchMode = TOUCH_MODE_REST;
			ZalteroApplication fapp = (ZalteroApplication)getApplication();
			
			int oldpagesizex = fapp.getCurrentPageSizeX();
			if(oldpagesizex == g_minFitPage)
			{
				_ScaleEffect(2);
		        _scalePage(2);
			}
			else
			{
				float scaleSize;
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					scaleSize = (float) (mScreenWidth)/ oldpagesizex;
				}
				else
				{
					scaleSize = (float) (mScreenHeight)/ oldpagesizex;
				}
				_ScaleEffect(scaleSize);
		        _scalePage(scaleSize);
			}
		
			return super.onDoubleTap(e);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onLongPress");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onLongPress");
			super.onLongPress(e);
		}
		

		
	}
}
