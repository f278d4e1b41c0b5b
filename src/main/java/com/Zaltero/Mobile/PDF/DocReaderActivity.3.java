package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.HistoryManager;
import com.rdweiba.third.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DocReaderActivity extends Activity {
	/**
	 * Static, so all instances of this activity share it.
	 */
	protected static String mFileName = null;
	private ArrayList<BookMarkNode> mBookmarkFathers;
	
	private SeekBar mGotoSeekBar;

	private EditText mJumpText;
	private Button mJumpButton;
	
	private DocReaderActivity mContext;
	private ImageButton mSoftMenu;
	private ImageButton mZoomInButton;
	private ImageButton mZoomOutButton;
	
	private AlertDialog mDialog;

	private EditText mDialogEdit;

	private AlertDialog mEditDialog;
	private AlertDialog mFileExistDialog;
	private AlertDialog exitDialog;
	
	private ViewFlipper mToolBarFlipper;
	private FrameLayout mToolbarLayout;
	private LinearLayout mSearchLayout;


	private ViewFlipper mPencilSettingFlipper;
	private ImageButton mPencilSizeMin;
	private ImageButton mPencilSizeMiddle;
	private ImageButton mPencilSizeMax;


	private ImageButton mReflowZoomIn;
	private ImageButton mReflowZoomOut;
	private ImageButton mReflowBack;
	/**
	 * Takes the values 0 to 4, read in ToDecideWhatToShowAndWhatToHideTheFuckUI.
	 */
	private int mAnnotState;
	private boolean mNeedSaveDocument;

	
	boolean mExternalStorageAvailable;
	boolean mExternalStorageWriteable;
	private boolean mHaveRegisterExternalStorageReceiver;
	
	private boolean openingTempFile;
	


	private boolean mOnSearchMode;
	private EMBRelaseCallBack mDefaultReleaseCallBack;
	private String mCacheFileOughtSaveName;
	private boolean isJarAccess;

	/**
	 * Only availability is acted on; a read-only mount does nothing here. When storage is
	 * unavailable, all resources are released.
	 */
	private void handleExternalStorageState(boolean externalStorageAvailable,
			boolean externalStorageWriteable) {
		if (!externalStorageAvailable) {
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_storage_not_avaiable));
			ReleaseAllResources(mDefaultReleaseCallBack, false);
		}

	}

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
	 * A new receiver object is made on every call but registered only once, guarded by the flag.
	 * The state is checked right away rather than waiting for a broadcast.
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
		    if (!mHaveRegisterExternalStorageReceiver) {
		       registerReceiver(mExternalStorageReceiver, filter);
		       mHaveRegisterExternalStorageReceiver = true;
		    }
		    
		    updateExternalStorageState(); 
	}

	/**
	 * The flag prevents unregistering a receiver that was never registered; Android throws
	 * IllegalArgumentException in that case.
	 */
	private synchronized void stopWatchingExternalStorage() {
		    if (mHaveRegisterExternalStorageReceiver) {
		        unregisterReceiver(mExternalStorageReceiver);
				mHaveRegisterExternalStorageReceiver = false;
		     }
	}
	BroadcastReceiver mExternalStorageReceiver;
	
	/**
	 * One dialog and one EditText are reused across calls. A null defaultStr clears the text. When
	 * nl is null, Cancel hides the keyboard and drops focus.
	 */
	private void ShowEditDialog(String title, String msg,
			DialogInterface.OnClickListener pl, String defaultStr,
			DialogInterface.OnClickListener nl) {
		if (mEditDialog == null) {
			mEditDialog = new AlertDialog.Builder(mContext).create();
			
		}
		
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
		// The keyboard is forced open 300 ms later, after the dialog has had time to show.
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
	 * Cancel has an empty listener, so the dialog's default dismissal is all that happens.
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
	 * Returns the first child of parent and all its siblings, or null when it has no children. A
	 * level-0 first child resets mBookmarkFathers; every call then appends its first child to that
	 * list.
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
			// The sibling chain ends when CreateFromSiblingBookMark returns null.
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

	private String GetEditDialogText() {
		if (mDialogEdit != null) {
			return mDialogEdit.getText().toString();
		}
		return null;
	}

	/**
	 * The menu is rebuilt every time it opens. Outside reflow, OnChangeAnnotState(0) runs before
	 * the menu is inflated. In reflow the menu stays empty.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		if(!fapp.getReflowState()){
			OnChangeAnnotState(0);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.doc_menu, menu); 
		}
		return true;
	}
	
	private void showOptionActivity(){
		Intent intent = new Intent();
		intent.setClass(mContext, ActOptionEx.class);
		// Request code 1 identifies the result of the options screen.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Uses copies of mOnSearchMode and mAnnotState taken before either is reset. Reflow hides the
	 * normal toolbars and forces search off and the annotation state to 0. Search mode hides the
	 * toolbars and pencil settings and forces the annotation state to 0.
	 */
	private void ToDecideWhatToShowAndWhatToHideTheFuckUI() {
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
			mOnSearchMode = false;
			mAnnotState = 0;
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
				mAnnotState = 0;

			} else {
				mSearchLayout.setVisibility(View.GONE);
				// States 1, 3 and 4 show the pencil settings. In portrait, these states and state
				// 2 step the toolbar flipper off the go-to-page view; in landscape they hide the
				// seek bar. State 3 disables the size buttons. Other values change nothing in this
				// switch.
				switch (annotState) {
				case 0:
					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
					mPencilSettingFlipper.setVisibility(View.GONE);
					break;
				case 1:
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
				case 2:
					mPencilSettingFlipper.setVisibility(View.GONE);
					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
					// 2 is the value of Configuration.ORIENTATION_LANDSCAPE.
					if (currentOrientation == 2) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else {
						if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
							mToolBarFlipper.showNext();
						}

					}
					
					break;
				case 3:
					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_left_in));
					
					if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
						mToolBarFlipper.showNext();
					}
					
					mPencilSizeMin.setEnabled(false);
					mPencilSizeMiddle.setEnabled(false);
					mPencilSizeMax.setEnabled(false);
					break; 
				case 4:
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
	 * Checks a save-as path. Returns -1 for null, a trailing "/", a directory or a failed create;
	 * 0 if the file already exists (the caller then asks before overwriting); 1 if it can be
	 * created. The probe file is deleted again, so only the writability test is left behind.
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
						// If createNewFile returns false here, nothing is deleted and the method
						// still returns 1.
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
	 * Nothing is written when the name is null or CommonStatic.canSdcardSaveDocument(filename,
	 * 2.0f) fails. Only a same-file save (issaveas false) clears mNeedSaveDocument, so after a
	 * save-as the document still counts as unsaved.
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
			   int err = doc.SaveDocument(filename, saveTypeFlag, false);
			   ZalteroApplication.ToastShow(mContext,getString(R.string.act_docreader_save_error)+err);
				
				if(err == 0){
					ZalteroApplication.ToastToUser(mContext,getString(R.string.act_docreader_save_success));
					if(!issaveas){
						mNeedSaveDocument = false;
					}
					
				}else{
					// On failure the output is deleted only when it is not the file that is open.
					// If mFileName is null, nothing is deleted.
					if(mFileName!=null&&!mFileName.equals(filename)){
						File f = new File(filename);
						f.delete();
					}
				}
				
		     }
	    }
	}
	/**
	 * A temp file offers mCacheFileOughtSaveName as the default name instead of its own path.
	 * Without pending changes only a toast is shown.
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

									// The overwrite prompt reuses one dialog. The exit dialog and
									// the edit dialog are dismissed first, so only this prompt is
									// left on screen.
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
														// doc and saveasFileName were captured as finals
														// when OK was clicked. Confirming writes those
														// values even if the edit text has changed since.
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															checkSameNameDiffPath(mFileName,
																	 saveasFileName);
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
	 * Deletes the destination before an overwrite, but only when srcFilePath is non-null. Each
	 * name is cut from the last "/" with the slash kept, so "/a/x.pdf" and "/b/x.pdf" both give
	 * "/x.pdf".
	 */
	private void checkSameNameDiffPath(String srcFilePath,String destFilePath){
		
		if(srcFilePath!=null){
			String srcFileName = srcFilePath.substring(srcFilePath.lastIndexOf("/"));
			String destFileName = destFilePath.substring(destFilePath.lastIndexOf("/"));
			File destFile = new File(destFilePath);
			if(destFile.exists()||srcFileName.equals(destFileName)){
				destFile.delete();
			}
		}
		
	}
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
			// A temp file is never saved in place; it goes through save-as so the user chooses a
			// path.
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
		if(isJarAccess){
			isJarAccessMenuSelected(selectedId);
		}else{
			isApkAccessMenuSelected(selectedId);
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setMenuBackground() {
		// Only the internal icon menu item view is built here. Its background is posted so it is
		// set after inflation returns. Returning null leaves every other view, and any failed
		// inflation, to the default inflater.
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
	private Handler mNewOOMCommer;
	/**
	 * Sets the flag in PDFNativeClass that all native operations share, then posts message 0 to
	 * the handler.
	 */
	private synchronized void OOM_Handle(){

		PDFNativeClass.mSomeErrorEffectAllEMBOperator = 1;
		mNewOOMCommer.sendEmptyMessage(0);
	}
	/**
	 * Code 1 records the page, zoom and canvas position in the history before destroying the
	 * caches, the document and the library, then finishes. Codes 4 and 5 release all resources.
	 * Code 2 only shows a toast. Other codes are ignored.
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
	private Runnable mAnnotSettingDelayRunnable;
}
