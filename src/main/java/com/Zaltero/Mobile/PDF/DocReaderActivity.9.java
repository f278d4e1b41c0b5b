package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Rectangle;
import com.rdweiba.third.R;
import java.util.ArrayList;

public class DocReaderActivity extends Activity {
	private   boolean					mEnableAnnotation;
	protected static int 				mScreenWidth;
	protected static int 				mScreenHeight;	
	private DocReaderSurfaceView 		mainView;
	private GestureDetector 			mGestureDetector;
	private boolean 					mHightToastErrorToManyTimes;

	// Variables for annotation
	private int 						mAnnotState;
	private AlertDialog 				mAnnotNoteInputDlg;
	private ViewFlipper 				mPencilSettingFlipper;
	private boolean 					mWritting;	
	private EditText 					mAnnotNoteEdit;
	private ArrayList<Point>			mAnnotCurrentLine;
	private ArrayList<ArrayList<Point>>	mAnnotLines;	
	private ArrayList<Point> 			mAnnotDeleteLine;	
	private boolean						mNeedSaveDocument;
	private boolean 					OpenAnnotMagic;
	private int 						AnnotOptimizePoint;			
	private Runnable					mAnnotSettingDelayRunnable;
	
	/**
	 * Returns false when annotation is off, the state is 0, or the page is missing, so
	 * onTouchEvent passes the event on to canvas scrolling. In state 4 only a second finger is
	 * handled: it leaves annotation mode.
	 */
	private boolean FingerActionHandleAnnotation(MotionEvent event) {
		if (!mEnableAnnotation || mAnnotState==0) return false;	
		int eventCode = event.getAction() & MotionEvent.ACTION_MASK;
		int eventSubCode = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		ZalteroApplication.vf("DocReaderActivity FingerActionHandleAnnotation actionType=" + eventCode);
		if (mAnnotState == 4) {
			if (eventCode == MotionEvent.ACTION_POINTER_DOWN) {
				OnChangeAnnotState(0);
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
		// Page rectangle on screen: a page narrower than the screen is centered. Example: screen
		// width 480, page width 400 gives an offset of (480-400)>>1 = 40 and pr = pl+400; a wider
		// page starts at the view edge and ends at pl+480.
		int pl = mainView.getLeft()	+ ((fapp.getCurrentPageSizeX() > mScreenWidth) ? 0 : ((mScreenWidth - fapp.getCurrentPageSizeX()) >> 1));
		int pt = mainView.getTop() + ((fapp.getCurrentPageSizeY() > mScreenHeight) ? 0 : ((mScreenHeight - fapp.getCurrentPageSizeY()) >> 1));		
		int pr=(fapp.getCurrentPageSizeX()<mScreenWidth)?(pl+fapp.getCurrentPageSizeX()):(pl+mScreenWidth), pb=(fapp.getCurrentPageSizeY()<mScreenHeight)?(pt+fapp.getCurrentPageSizeY()):(pt+mScreenHeight);
		ZalteroApplication.mf("0000sx" + (fapp.getCanvasStartX()) + ",sy=" + (fapp.getCanvasStartY()));
		ZalteroApplication.mf("0000pl" + pl + ",pt=" + pt + ",pr=" + pr + ",pb=" + pb);
		if (eventCode == MotionEvent.ACTION_DOWN) {
			// Every new gesture re-arms the error toast and redraws the current state.
			mHightToastErrorToManyTimes=false;
			_CallDrawCurrentState(0, -1, -1, -1);
		}				
		// Touches outside the page are consumed so they cannot scroll the canvas while annotating;
		// lifting there still saves the pending annotation.
		if (devicex < pl || devicex > pr || devicey < pt || devicey > pb) {
			if (eventCode==MotionEvent.ACTION_UP && mAnnotState!=0) {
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
		int pageStartX = (vr - vl) > fapp.getCurrentPageSizeX() ? (vr - vl - fapp.getCurrentPageSizeX()) >> 1 : 0;
		int pageStartY = (vb - vt) > fapp.getCurrentPageSizeY() ? (vb - vt - fapp.getCurrentPageSizeY()) >> 1 : 0;		
		// Device to canvas point: remove the view origin, add the scroll offset, then subtract the
		// centering offset. Example: touch x=100, vl=0, canvas start 50, pageStartX 40 gives
		// 100+50-40 = 110.
		devicex = devicex - vl + fapp.getCanvasStartX();
		devicey = devicey - vt + fapp.getCanvasStartY();
		Point devicePoint = new Point(devicex-pageStartX,devicey-pageStartY);		
		// Step4: Init some data
		switch (mAnnotState) {
		case 1:
			// Created lazily on first use; the pencil width is refreshed only at that moment.
			if (mAnnotLines==null) {
				mAnnotLines = new ArrayList<ArrayList<Point>>();
				updatePencilPaintWidth();
			}
			break;
		case 2:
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
			case 1: {				
				_CallDrawCurrentState(0, -1, -1, -1);
				mWritting = true;				
				mPencilSettingFlipper.setVisibility(View.GONE);
				mAnnotCurrentLine = new ArrayList<Point>();
				// DeviceToPagePoint converts devicePoint in place, so the stored stroke points are
				// in page coordinates, while the pencil path below keeps view coordinates.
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
			case 3: {
				FPDFPage fpage = (FPDFPage) page;
				if (fpage == null)	break;
				_CallDrawCurrentState(0, -1, -1, -1);
				mWritting = true;
				mPencilSettingFlipper.setVisibility(View.GONE);
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
				// If selection cannot start, annotation mode is left at once and the rest of the
				// gesture goes to the canvas.
				int err = fpage.SelectStart(devicePoint.x, devicePoint.y);
				if (err != 0) {
					ZalteroApplication.ToastToUser(this, getString(R.string.annot_highlight_touch_down_err) + ",err=" + err);
					mWritting = false;
					OnChangeAnnotState(0);
					return true;
				}	
				if (OpenAnnotMagic) {
					AnnotOptimizePoint = 0;
				}
				break;
			}
			case 2:{
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);	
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
			case 1: {
				mWritting = false;
				// Remove before re-posting so only one settings callback is pending; it runs 1000
				// ms after the last lift.
				mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
				mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);
				
				if (mAnnotCurrentLine != null) {					
					ZalteroApplication.mf("FingebActionHandleAnnotation up mAnnotCurrentLine!=null");
					page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
					mAnnotCurrentLine.add(devicePoint);
					mAnnotCurrentLine = null;
					mainView.mPencilPath.lineTo(devicex, devicey);					
				}
				FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
				break;
			}
			case 3: {
				mWritting = false;
				mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
				mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);
				FingerUpOnToolbarHandleSaveAnnot(mAnnotState);				
				break;
			}
			case 2:{
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);	
				mAnnotDeleteLine.add(devicePoint);
				int sum=0,err;
				FEMBBitmapHelper helper = fapp.getCacheBitmapHelper(fapp.getCurrentPageIndex(), -1, -1);
				FPDFPage cpage=(FPDFPage)page;
				for (Point p:mAnnotDeleteLine) {
					// Each point along the erase stroke tries types 1, 2 and 4; a return of 0
					// counts as one deletion, and the document is marked dirty only if at least
					// one succeeded.
					err=DeleteAnnotInPoint(p,cpage,helper,1);
					if (err==0) {sum++;}
					err=DeleteAnnotInPoint(p,cpage,helper,2);
					if (err==0) {sum++;}
					err=DeleteAnnotInPoint(p,cpage,helper,4);
					if (err==0) {sum++;}
				}
				// Emptied after each stroke so the next erase starts with no points.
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
			case 1: {
				if (OpenAnnotMagic) {
					AnnotOptimizePoint++;
				}
				// A move with no open line starts a new stroke: the path is reset and a new point
				// list is added.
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
				if (!OpenAnnotMagic) {
					mainView.DrawJustAnnotPencilPrayDoubleBuffering();
				}else {
					// With OpenAnnotMagic the stroke is redrawn only on even-numbered move events;
					// the counter restarts at 0 on each ACTION_DOWN.
					if ((AnnotOptimizePoint&0x01)==0) {
						mainView.DrawJustAnnotPencilPrayDoubleBuffering();
						mainView.DrawJustAnnotPencilPrayDoubleBuffering();						
					}
				}
				return true;
			}
			case 3: {
				if (OpenAnnotMagic) {
					AnnotOptimizePoint++;
				}
				FPDFPage fpage = (FPDFPage) page;
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);
				int err = fpage.SelectMove(devicePoint.x, devicePoint.y);
				if (err != 0) {
					// The selection error is toasted only once per gesture; the flag is reset at
					// ACTION_DOWN.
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
					fpage.PageToDeviceRect(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, rect);
					// Page rects come back in page-device space; shifting by the centering offset
					// minus the scroll puts them in view coordinates for drawing.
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
			case 2:{
				page.DeviceToPagePoint(0, 0, fapp.getCurrentPageSizeX(), fapp.getCurrentPageSizeY(), 0, devicePoint);	
				mAnnotDeleteLine.add(devicePoint);			
				break;
			}
			default:
				break;
			}
			
			break;
		}
		// A second finger ends annotation: the pending work is saved first, then the state returns
		// to 0.
		case MotionEvent.ACTION_POINTER_DOWN: {
			FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
			OnChangeAnnotState(0);
			break;
		}
		default:
			break;
		}
		return true;
	}
		
	private void showNoteDlg(MotionEvent event){
		if (mAnnotNoteEdit == null) {
			mAnnotNoteEdit = new EditText(this);
		} else {
			// The EditText and dialog are reused across calls, so the previous note text is
			// cleared here.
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
		// The dialog opens only for touches inside the page and when the page is available.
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
		// The positive listener is set again on every call so that it captures this call's
		// devicePoint; the cancel listener is set only once because it uses no per-call data.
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
		// The keyboard is shown 300 ms later, after the dialog has been shown.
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
		// Annotation handling gets the event first; the canvas and gesture detector see only
		// events it did not consume.
		if (FingerActionHandleAnnotation(event)) {return true;}
		FingerActionHandlerCanvasChange(event);
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Distance between the first two pointers, so the event needs at least two pointers. Example:
	 * dx=3, dy=4 gives 5.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(Point point, MotionEvent event) {
		point.x = (int) (event.getX(0) + event.getX(1));
		point.y = (int) (event.getY(0) + event.getY(1));
	}
	
	private void _ScrollCheckCanvasStartValuesAndInviladateIt(int minx, int maxx,
			int miny, int maxy) {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		int canvasstartx = fapp.getCanvasStartX(), canvasstarty = fapp
				.getCanvasStartY(), legalstartx = 0, legalstarty = 0;
		// Clamp each start value into [min, max]. If min exceeds max, min wins. Example: range
		// 0..200, start 250 gives 200 and start -30 gives 0.
		legalstartx = canvasstartx > maxx ? maxx : canvasstartx;
		legalstartx = legalstartx < minx ? minx : (canvasstartx > maxx ? maxx
				: canvasstartx);
		legalstarty = canvasstarty > maxy ? maxy : canvasstarty;
		legalstarty = legalstarty < miny ? miny : (canvasstarty > maxy ? maxy
				: canvasstarty);
		fapp.setCurrentPageStartX(legalstartx);
		fapp.setCurrentPageStartY(legalstarty);
	}	
	private Runnable pageDisplayRunnable;

	private Button mPageDisplayButton;

	private void _notifyJumpPage(int cpage,int count){

		// Shows "page/count", for example "3/10". Any pending hide is cancelled so the 800 ms
		// timer restarts; nothing happens if the button is null.
		if(mPageDisplayButton!=null){
			mPageDisplayButton.removeCallbacks(pageDisplayRunnable);    
			mPageDisplayButton.setText(cpage+"/"+count);
			mPageDisplayButton.setVisibility(View.VISIBLE);
			mPageDisplayButton.postDelayed(pageDisplayRunnable, 800);
		}
	}
}
