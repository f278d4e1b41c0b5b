package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.component.ToolBarHorizontalScrollView;
import com.Zaltero.component.ToolBarScrollView;
import com.rdweiba.third.R;

public class DocReaderActivity extends Activity {

	// Context of this activity
	private DocReaderActivity mContext;			
	
	private ViewFlipper mToolBarFlipper;		// Flipper of the portrait tool bar
	
	private ViewFlipper mPencilSettingFlipper;		// Flipper of pencil setting tool
	private ImageButton mPencilSizeMin;				// Buttons of pencil sizes
	private ImageButton mPencilSizeMiddle;
	private ImageButton mPencilSizeMax;
	
	private ImageButton mPencilColorFirst;			// Buttons of pencil colors
	private ImageButton mPencilColorSecond;
	private ImageButton mPencilColorThird;

	private ImageButton mReflowBack;		// Reflow back
	private ImageButton mReflowZoomIn;		// Reflow zoom-in
	private ImageButton mReflowZoomOut;		// Reflow zoom-out
	
	private ProgressBar mProgressBar;		// Progress bar

	private ImageButton mSoftMenu;		// Soft menu
	private EditText mJumpText;			// Jump input field for direct page jump
	private Button mJumpButton;			// Direct page jump button
	
	private ImageButton mZoomInButton;		// ZoomIn button
	private ImageButton mZoomOutButton;		// ZoomOut button
	
	private ImageButton mLockTool;			// Lock tool
	private ImageButton mSendTool;			// Send tool

	private EditText mSearchEditText;		// To specify the search target text
	private ImageButton mSearchButton;		// To search 
	private ImageButton mSearchButtonUp;	// To move focus to the last search result
	private ImageButton mSearchButtonDown;	// To move focus to the next search result
	private LinearLayout mSearchLayout;   //Displays search input field  

	private ToolBarHorizontalScrollView mPortToolScrollBar;		// Horizontal tool bar for portrait mode 
	private ToolBarScrollView mLandToolScrollBar;		//Right tool bar  for landscape mode 
	private FrameLayout mToolbarLayout;		//Tool bar viewGroup for landscape mode

	private SeekBar mGotoSeekBar;			// Seek bar to help to jump pages . We use progress as current page number AND MAX as page count

	private LinearLayout mGotoPageLayout;        // Viewgroup of portrait page jumping

	private GestureDetector mGestureDetector;		// Gesture detector
	private DocReaderSurfaceView mainView;
	
	private Button mPageDisplayButton;	// For status display in terms of current page number & page count

	private boolean mOnSearchMode = false;  // Whether in search mode
	
	private boolean mUndoRedoWhileJumpPage = false; 
	private int mAnnotState;
 
	private boolean mNeedSaveDocument = false;  // Whether the document has been edited and needs to be saved
	private int mAnnotUndoStep = 0;

	private int mMinimumVelocitx;
	private int mMaximumVelocity;
	private int mMinimumVelocity;
	private int mTouchSlop;

	private View.OnClickListener mToolButtonListener;
	private SeekBar.OnSeekBarChangeListener mGotoPageListener;
	private View.OnClickListener mPencilSettingListener;
	private View.OnClickListener mSearchListener;
	private View.OnClickListener mSearchUpListener;
	private View.OnClickListener mSearchDownListener;
	private TextWatcher mSearchTextWatcher;
	private View.OnClickListener mZoomInClickListener;
	private View.OnClickListener mZoomOutClickListener;
	private View.OnClickListener mSoftMenuClickListener;
	
	// A negative argument queries the document's annotation history count
	private void SetUndoRedoState(int pageinx)
	{
		// Only a negative argument does anything; zero or a page index returns without touching
		// the document.
		if(pageinx < 0){
			// A null document casts without error, so the null check below is what stops this
			// path.
			FPDFDocument fdoc = (FPDFDocument) ( ((ZalteroApplication)(getApplication())).getZalteroDocument() );
			if(fdoc == null){
				ZalteroApplication.ef("DocReaderActivity SetUndoRedoState get FPDFDoc ==null");
				return;
			}
			// The count is read here but not kept.
			fdoc.AnnotGetHistoryCount();
		}
	}
	
	protected boolean getReflowState() {
		boolean reflowstate = ((ZalteroApplication) getApplication()).getReflowState();
		return reflowstate;
	}

	/**
	 * Undoes on whichever page the annotation history points to, which may differ from the page on
	 * screen.
	 */
	private void AnnotUndo(FPDFPage page) {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int undopagenumber = page.AnnotGetUndoPageIndex();
		
		// Same page: undo in place and redraw. Otherwise load that page, undo there and jump to
		// it.
		if(undopagenumber == fapp.getCurrentPageIndex())
		{
			int err = page.AnnotUndo();
			// Only a return of 0 counts as success. Only then does the document become dirty and
			// the step counter move.
			if(err == 0) {
				mNeedSaveDocument = true;
				mAnnotUndoStep--;
				
				SetUndoRedoState(-1);
				
				// If there is no cached bitmap, the undo stays applied but nothing is redrawn.
				FEMBBitmapHelper helper = fapp.getCacheBitmapHelper(fapp.getCurrentPageIndex() , -1, -1);
				if(helper==null)
				{
					ZalteroApplication.ef("DocReaderActivity AnnotUndo helper==null,and undo action is already done");
				}
				else
				{
					// The helper's start offset is negated to shift annotation rectangles into the
					// cached bitmap's coordinates before the forced refresh and redraw.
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
			// The target page is fetched and cached so the undo can run on a page that is not
			// displayed.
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
				
				// Set before the jump so the flag is already true while im_JumpPage runs. The jump
				// happens even if the undo failed.
				mUndoRedoWhileJumpPage = true;
				im_JumpPage(undopagenumber, -1, -1);
				
				int curOritation = getResources().getConfiguration().orientation;
				if (curOritation == Configuration.ORIENTATION_PORTRAIT) {
					if (mGotoSeekBar != null) {
						// The seek bar progress is 1-based: index 3 gives progress 4. In an
						// orientation that is neither portrait nor landscape the bar is not
						// updated.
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
	/**
	 * Mirrors AnnotUndo, but steps the history forward and increments the step counter.
	 */
	private void AnnotRedo(FPDFPage page) {
		
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int redopagenumber = page.AnnotGetRedoPageNumber();
		// The redo target is compared with the current page index, the same way as the undo path.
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
			// Same flow as the off-page undo: apply the redo on the cached target page, then jump
			// to it.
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
		
		// The toolbars come back only outside search mode.
		if (mToolBarFlipper != null && mOnSearchMode == false)
			mToolBarFlipper.setVisibility(View.VISIBLE);

		if (mToolbarLayout != null && mOnSearchMode == false)
			mToolbarLayout.setVisibility(View.VISIBLE);
		
		// The pencil settings reappear only while annotation state is 1.
		if (mAnnotState == 1)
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
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		// The mode is switched first so the UI decision and the redraw below see the new mode.
		fapp.TurnOnReflowMode();
		
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
	
		_CallDrawCurrentState(0.0f, -1, -1, -1);
		
		__DataRefresh(fapp);
	}
	
	// Turns off reflow mode and re-render with normal mode
	private void TurnOffReflowAll()
	{
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		
		// Switched before the UI update and redraw for the same reason as in TurnOnReflowAll.
		fapp.TurnOffReflowMode();
		
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
		
		_CallDrawCurrentState(0.0f, -1, -1, -1);
		
		__DataRefresh(fapp);
	}
	
	// Inflates the layout for the current orientation and initializes the views and their listeners
	private void InitAllCompents()
	{
		ZalteroApplication.track("Activity InitAllCompents");
		
		int CurrentOrientation = getResources().getConfiguration().orientation;

		if (CurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.doc_port_readerlayout);
		} else if (CurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.doc_land_readerlayout);
		}	

		String searchText = null;
		
		if (mSearchEditText != null)
			searchText = mSearchEditText.getText().toString();

		mLockTool = (ImageButton)findViewById(R.id.toolbar_lock);
		// The lock tool is always hidden, whatever the layout declares.
		mLockTool.setVisibility(View.GONE);
		
		mSendTool = (ImageButton)findViewById(R.id.toolbar_send);
		
		mLockTool.setOnClickListener(mToolButtonListener);
		mSendTool.setOnClickListener(mToolButtonListener);
		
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
		mReflowZoomIn = (ImageButton) findViewById(R.id.refow_zoomin);
		mReflowZoomOut = (ImageButton) findViewById(R.id.reflow_zoomout);

		// The reflow zoom buttons share the listeners of the normal zoom buttons.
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

					String pageText = mJumpText.getText().toString();

					// Empty input shows a toast. The soft keyboard is hidden afterwards either
					// way, except after the early returns.
					if (pageText.length() > 0) {

						int pageInt = Integer.valueOf(pageText);

						BaseDocument doc = ((ZalteroApplication) getApplication()).getZalteroDocument();

						if (doc == null)
							return;

						int pageTotal = doc.GetPageCount();
						// A page past the end shows the total page count and clears the field. The
						// jump is not made.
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

						// Input is 1-based: 5 jumps to index 4 and sets progress 5. Input 0 maps
						// to the first page.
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

		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mGotoSeekBar = (SeekBar) findViewById(R.id.goto_seekbar);
			// Both orientations use the same seek bar id and listener. Only the toolbar view
			// differs.
			mGotoSeekBar.setOnSeekBarChangeListener(mGotoPageListener);

			mPortToolScrollBar = (ToolBarHorizontalScrollView) findViewById(R.id.toolbar_scrollview_port);
			
			//init the lamp
			mPortToolScrollBar.setLampInitState();
		}
		else {
			mGotoSeekBar = (SeekBar) findViewById(R.id.goto_seekbar);
			mGotoSeekBar.setOnSeekBarChangeListener(mGotoPageListener);
			
			mLandToolScrollBar = (ToolBarScrollView) findViewById(R.id.doc_land_toolbar_scrollview);			
			// The landscape right toolbar starts hidden.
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
		if (fapp.getZalteroDocument() != null) {
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				// The seek bar max is the page count, so progress runs from 1 to the count.
				mGotoSeekBar.setMax(fapp.getZalteroDocument().GetPageCount());
			} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mGotoSeekBar.setMax(fapp.getZalteroDocument().GetPageCount());
			}
		}

		// Built on the application context, so the detector holds no reference to this activity.
		mGestureDetector = new GestureDetector(getApplicationContext(), new MyGestureDetectorListener());
		mainView = (DocReaderSurfaceView) findViewById(R.id.mvPDFDisplay);
		
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
	
			mGotoPageLayout = (LinearLayout) findViewById(R.id.port_gotopage);
			mToolBarFlipper = (ViewFlipper) findViewById(R.id.port_flipper);
			mToolBarFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
			mToolBarFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));

			// The empty listener makes the flipper clickable, so taps on it are consumed and do
			// not reach the views behind.
			mToolBarFlipper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}

			});
			// Advances the flipper to its next child when a portrait layout is shown.
			mToolBarFlipper.showNext();

			mZoomInButton.setImageResource(R.drawable.zoom_in);
			mZoomOutButton.setImageResource(R.drawable.zoom_out);
			mSoftMenu.setImageResource(R.drawable.soft_menu);
		} 
		else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mToolbarLayout = (FrameLayout) findViewById(R.id.doc_land_toolbar_layout);
		}

		// In annotation state 1 the pencil settings slide in. Zoom, menu and seek bar controls are
		// hidden in portrait; only the seek bar is hidden in landscape.
		if (mAnnotState == 1)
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
				// Widths 5, 10 and 20 select the min, middle and max size button. Any other width
				// leaves the selection as the layout set it.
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
			
			// Index 1 to 3 marks that color button as selected. Any other index leaves the images
			// from the layout.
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
		
		// Restored only in search mode and only when non-empty.
		if (mOnSearchMode) 
		{
			if (searchText != null && !"".equals(searchText))
				mSearchEditText.setText(searchText);
		}
		
		// Runs after every view field points at the new layout.
		SetUndoRedoState(-1);
		
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
		
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {	
			// Any index of 0 or below shows progress 1. Otherwise progress is index + 1, so index
			// 9 gives 10.
			mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() <= 0 ? 1 : fapp.getCurrentPageIndex() + 1);
		} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGotoSeekBar.setProgress(fapp.getCurrentPageIndex() <= 0 ? 1 : fapp.getCurrentPageIndex() + 1);
		}	

		ViewConfiguration configuration = ViewConfiguration.get(mContext);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// Both minimum velocity fields get the same system value.
		mMinimumVelocitx = configuration.getScaledMinimumFlingVelocity();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		// Twenty times the system slop: a slop of 8 px becomes 160 px.
		mTouchSlop = configuration.getScaledTouchSlop()*20;
		
		decideAdViewShowVisiable();
	}
}
