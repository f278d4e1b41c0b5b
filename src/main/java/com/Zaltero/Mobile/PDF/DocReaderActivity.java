package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.Native.Point;
import com.Zaltero.component.ToolBarHorizontalScrollView;
import com.Zaltero.component.ToolBarScrollView;
import com.Zaltero.manager.OutLineListener;
import java.io.FileDescriptor;
import java.util.ArrayList;

/**
 * Activity that displays a PDF document. Holds the activity's state, UI
 * controls, listeners, and touch, fling, search, annotation and OOM-recovery
 * bookkeeping.
 */
public class DocReaderActivity extends Activity {

	/**
	 * Typed as this class rather than Context, so members of this activity can be reached through
	 * it.
	 */
	private DocReaderActivity mContext;
	
	/**
	 * The annotation states are numbered 0 to 4 and told apart only by value, so any renumbering
	 * must keep them distinct.
	 */
	protected static final int AnnotState_None= 0;
	
	protected static final int AnnotState_Pencil= 1;
	
	protected static final int AnnotState_Eraser= 2;
	
	protected static final int AnnotState_Highlight= 3;
	
	protected static final int AnnotState_Note= 4;

	
	/**
	 * These are static, so one value is shared by every instance of this activity in the process,
	 * and a recreated activity sees whatever an earlier instance stored.
	 */
	protected static int mScreenWidth;
	
	protected static int mScreenHeight;

	
	
	/**
	 * The app ID and secret are compile-time constants, fixed when the class is built.
	 */
	private static final String GGappID = "YOUR_APP_ID";

	private static final String GGappSec = "YOUR_APP_SECRET";
	
	private static final boolean GGappIstest = false;
	
	private static final boolean mEnableZalteroPushInfomation = true;
	
	/**
	 * Static like the screen size, so the file descriptor and name outlive the instance that set
	 * them; both stay null until something assigns them.
	 */
	protected static FileDescriptor mFileDes = null;
	
	protected static String mFileName = null;

	private static final int SCALE_SIZE = 2;

	
	private DocReaderSurfaceView mainView;
	
	private FrameLayout mToolbarLayout;
	
	private ToolBarHorizontalScrollView mPortToolScrollBar;
	
	private ToolBarScrollView mLandToolScrollBar;
	
	private ViewFlipper mToolBarFlipper;
	
	private LinearLayout mSearchLayout;
	
	private EditText mSearchEditText;
	
	private ImageButton mSearchButton;

 	private ImageButton mSearchButtonUp;
	
	private ImageButton mSearchButtonDown;
	
	private LinearLayout mGotoPageLayout;
	
	private Button mPageDisplayButton;
	
	private SeekBar mGotoSeekBar;

	private EditText mJumpText;
	
	private Button mJumpButton;
	
	private ViewFlipper mPencilSettingFlipper;
	
	
	private ImageButton mZoomInButton;
	private ImageButton mZoomOutButton;
	
	private ImageButton mReflowBack;
	private ImageButton mReflowZoomIn;
	private ImageButton mReflowZoomOut;
	
	
	private ImageButton mSoftMenu;
	
	private ImageButton mLockTool;

	
	private ImageButton mSendTool;
	
	private ProgressBar mProgressBar;

	private int mMotionX;
	private int mMotionY;
	/**
	 * Point is com.Zaltero.Native.Point, not android.graphics.Point; the annotation point lists
	 * below use the same type.
	 */
	private Point mFingerScaleMidePoint;
	protected static final int Page_Margin = 80;
	/**
	 * This and every other final instance field below that has no initializer is a blank final, so
	 * each constructor must assign it exactly once or the class will not compile.
	 */
	private final int Over_Effect_Distance; 
	private final int Fing_Vectory_Y_Jump_Page;
	private int mMotionCorrectionx;
	private int mMotionCorrectiony;
	private int mLastX;
	private int mLastY;
	private boolean mLcokOrientation;
	private int mMinimumVelocity;
	private int mMinimumVelocitx;
	private int mMaximumVelocity;
	private FlingRunnable mFlingRunnable;
	private Thread mUpdateCheckThread;
	private final int Over_Point_Count_To_Turn_Page;
	private final int _Fling_Page_Turn_Velocity_Const;
	private float _MultiFingerScale;
	private float ActionDown_Scale;
	private GestureDetector mGestureDetector;
	private int mAnnotState;
	private boolean mNeedSaveDocument;
	private int mAnnotUndoStep;
	private boolean needToShadeWhileLoadingDate;
	/**
	 * These two flags are package-private, so other classes in this package can read and write
	 * them directly.
	 */
	boolean mExternalStorageAvailable;
	boolean mExternalStorageWriteable;
	private int g_minFitPage;
	public boolean g_pageUpDownFlip;
	private boolean mJustComeBackFromOtherActivity;
	private boolean mDocumentAddAnnotationPermiss;
	private int mTouchSlop;
	/**
	 * A tracker obtained with VelocityTracker.obtain() comes from a shared pool and has to be
	 * handed back with recycle() once it is no longer used.
	 */
	private VelocityTracker mVelocityTracker;
    /**
     * Android throws IllegalArgumentException when unregistering a receiver that was never
     * registered, so this flag must match whether mExternalStorageReceiver is currently
     * registered.
     */
    private boolean mHaveRegisterExternalStorageReceiver;
    private boolean mEnableAnnotation;
    private ImageButton mPencilSizeMin;
	private ImageButton mPencilSizeMiddle;
	private ImageButton mPencilSizeMax;
	private ImageButton mPencilColorFirst;
	private ImageButton mPencilColorSecond;
	private ImageButton mPencilColorThird;
	private boolean openingTempFile;
	private int mTouchMode;
	/**
	 * REST is -1, outside the 0 to 4 range taken by the other touch modes; all six values must
	 * stay distinct.
	 */
	static final int TOUCH_MODE_REST = -1;
	static final int TOUCH_MODE_DOWN = 0;
	static final int TOUCH_MODE_TWO_POINT_DOWN = 1;
	static final int TOUCH_MODE_MIDDLE_POINT_UP = 2;
	static final int TOUCH_MODE_SCROLL = 3;
	static final int TOUCH_MODE_FLING = 4;
	private int _OverPointCount;
	private boolean isJarAccess;
	private int mPortMaxY;
	private int direction;
	/**
	 * A reference-counted wake lock, which is the Android default, stays held until release() has
	 * been called once for each acquire().
	 */
	private PowerManager.WakeLock mWakeLock;
	private AlertDialog mPushInfoListDlg;
	
	/* ************************************
	 * Option menu ids
	 * ************************************
	 */
	private int mOptionMenuId;
	private int mReflowMenuId;
	private int mSearchMenuId;
	private int mPropertyMenuId;
	
	
	/* ************************************
	 * annot data
	 * ************************************
	 */
	private ArrayList<ArrayList<Point>> mAnnotLines;
	/**
	 * mAnnotLines nests lists, with each inner list an ordered run of points; this field and
	 * mAnnotDeleteLine hold single runs of the same element type.
	 */
	private ArrayList<Point> mAnnotCurrentLine;
	private ArrayList<Point> mAnnotDeleteLine;
	private String mAnnotTempFile;
	private EditText mAnnotNoteEdit;
	private AlertDialog mAnnotNoteInputDlg;
	private AlertDialog mAnnotNoteDisplayDlg;
	private String mAnnotHistoryTempFile;
	final float mPencilAdding;
	private final int mErrorPencilColor;
	private Runnable mAnnotSettingDelayRunnable;
	private final boolean HandlerAnnotUseDoubleBuffering;
	private boolean OpenAnnotMagic;
	private final int AnnotMagicNumber;
	private int AnnotOptimizePoint;
	private boolean mWritting;
	private boolean mHightToastErrorToManyTimes;
	private boolean mJustNotAllowFingerAlwayInScreenWhileScreenTurnSoWeSetToStopItWhileNeedTouchDownAgainEnableAnnot;
	
	/* *************************************
	 * bookmark data
	 * *************************************
	 */
	private ArrayList<BookMarkNode> mBookmarkFathers;
	private OutLineListener mOutLineListener;
	
	/* ****************************************
	 * Dialog
	 * ****************************************
	 */
	private AlertDialog mDialog;
	private EditText mDialogEdit;
	private AlertDialog mEditDialog;
	private EditText exitEdit;
	private AlertDialog exitDialog;
	private AlertDialog mFileExistDialog;
	private int mPasswordWrongCount;
	private DialogInterface.OnClickListener mPassWordListener;
	
	/* ****************************************
	 * External storage broadcast receiver
	 * ****************************************
	 */
	BroadcastReceiver mExternalStorageReceiver;
	
	
	/* ****************************************
	 * Canvas bounds
	 * ****************************************
	 */
	private int canvasMaxX;
	private int canvasMaxY;
	private int canvasMinX;
	private int canvasMinY;

	
	/* ****************************************
	 * OOM Handler
	 * ****************************************
	 */
	private boolean EnableSimpleOOMRecovery;
	private Handler OOMCompleteRefreshUI;
	private Runnable mNewOOMRunnable;
	private Handler mNewOOMCommer;
	private final boolean mUse20110422oomStage;

	/* ****************************************
	 * Gesture for Jump page
	 * ****************************************
	 */
	private final int JumpPage_MinScrollDistance;
	private final int JumpPage_MinVelocity;

	private boolean mUndoRedoWhileJumpPage;

	/* ******************************************
	 * Listener for View in Toolbar
	 * *******************************************
	 */	
	private View.OnClickListener mToolButtonListener;
	private Handler mGotoPageHandler;
	private Runnable mGotoPageRunnable;
	private int mLastSeekBarChangeNumber;
	private SeekBar.OnSeekBarChangeListener mGotoPageListener;
	private VerticalSeekBar.OnSeekBarChangeListener mVerticalGotoPageListener;
	private View.OnClickListener mPencilSettingListener;
	private View.OnClickListener mZoomInClickListener;
	private View.OnClickListener mZoomOutClickListener;
	private View.OnClickListener mSoftMenuClickListener;
	private Runnable pageDisplayRunnable;

	/* ******************************************
	 * Search
	 * *******************************************
	 */
	private Runnable mSearchRunnable;
	private View.OnClickListener mSearchListener;
	private View.OnClickListener mSearchUpListener;
	private View.OnClickListener mSearchDownListener;
	private boolean mNeedStartNewSearch;
	private TextWatcher mSearchTextWatcher;
	private boolean mStopSearch;
	private boolean mOnSearchMode;
	private int mSearchStartPageIndex;
	private boolean mSearchInPage;
	private int mSearchFlags;
	/**
	 * Protected, so subclasses and classes in the same package can read or change the search
	 * target page and the jump flag.
	 */
	protected int mSearchTargetPageIndex;
	protected boolean mSearchHaveJumpPage;
	private Handler mSearchHandler;
	private final boolean soFuckZalteroLibChangeSearchAgainAgainAgainAndSoOnLetUsFuckAgainAgainAgainNoStop;

	/* ******************************************
	 * Native document release
	 * *******************************************
	 */
	private PDFNativeClass.FEMBListener mEmbListener;
	private int mReleaseThreadCount;
	private Runnable mReleaseEMBRunnable;
	private EMBRelaseCallBack mDefaultReleaseCallBack;
	private EMBRelaseCallBack mEMBRelaseCallBack;
	private String mCacheFileOughtSaveName;
	private final boolean Use_Cache_File;

	/* ******************************************
	 * Update check and push information
	 * *******************************************
	 */
	private final int UpdateMsg_MustUpdate;
	private final int UpdateMsg_CanUpdate;
	private final int UpdateMsg_ShowPushInfo;
	private final String saveLastShowedPushListId;
	private Handler mUpdateHandler;
	private boolean mStopUpdateCheck;
	private boolean mHasDoDownloadInThisActivity;

	/* ******************************************
	 * Reflow and drawing
	 * *******************************************
	 */
	private final int mMaxReflowScale;
	private final int mMinReflowScale;
	private final int mMaxArea;
	private final int mMinOutBoundLength;
	private int __CallDrawCurrentState_Drawing_otherPageIndex;
	private final int max_Refresh_Canvas_Count;
	private boolean stopfuckWhyPadSoUgly;
	private final Runnable fuckWhyPadSoUgly;
	private BitmapLoadCallBack mAysncLoadCallBack;

	/* ******************************************
	 * Fling page jump
	 * *******************************************
	 */
	private int __Fling__Jump__Page__Frame__Count__Max;
	private int __Fling__Jump__Page__Frame__Count__;
	private final int max_same_fling_start_position;
	private int __Fling_Start_Position_Same_Count;
	
}
