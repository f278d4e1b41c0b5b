package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.Point;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.BookMarkManager;
import com.Zaltero.manager.HistoryManager;
import com.Zaltero.manager.OpManager;
import com.rdweiba.third.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DocReaderActivity extends Activity {

	protected static int mScreenWidth;
	protected static FileDescriptor mFileDes = null;
	protected static String mFileName = null;
	private AlertDialog exitDialog;
	private EditText exitEdit;
	private ArrayList<Point> mAnnotCurrentLine;
	private ArrayList<Point> mAnnotDeleteLine;
	private ArrayList<ArrayList<Point>> mAnnotLines;
	private AlertDialog mAnnotNoteDisplayDlg;
	private AlertDialog mAnnotNoteInputDlg;
	private DocReaderActivity mContext;
	private AlertDialog mDialog;
	private AlertDialog mEditDialog;
	private AlertDialog mFileExistDialog;
	private AlertDialog mPushInfoListDlg;
	private DocReaderSurfaceView mainView;
	private LinearLayout mSearchLayout;
	private int mAnnotState;
	private boolean mNeedSaveDocument;
	private int mAnnotUndoStep;
	private boolean openingTempFile;
	private EMBRelaseCallBack mDefaultReleaseCallBack;
	private String mCacheFileOughtSaveName;
	private boolean stopfuckWhyPadSoUgly;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ZalteroApplication fapp = (ZalteroApplication) getApplication();

			// History is written before any other back handling, so every back press records the
			// position, even one that only closes search, reflow or annotation mode.
			HistoryManager his = HistoryManager
					.getHistoryManager(mContext);	
			his.updateHistory(mFileName, CommonStatic.getCurrentTimeString(), fapp
							.getCurrentPageIndex(), fapp.getCurrentPageSizeX(), fapp
							.getCanvasStartX(), fapp.getCanvasStartY());

			// Back unwinds one layer per press, in this order: search bar, reflow, annotation
			// mode, save prompt, then release.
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

			if (mAnnotState != 0) {
				OnChangeAnnotState(0);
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
				// A document opened from a content URI is a cached copy, so the suggested save
				// name is mCacheFileOughtSaveName rather than the cache path.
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

								// A negative result means an illegal name, 0 means the file
								// already exists and needs an overwrite confirmation, and a
								// positive result saves straight away.
								int err = SaveAsPathIsCorrect(saveFileName);
								if (err < 0) {
									ZalteroApplication.ToastToUser(
											mContext,
											getString(R.string.act_docment_save_file_name_illegal));
									return;
								} else if (err == 0) {
									// The other dialogs are dismissed first so only the overwrite
									// confirmation stays on screen.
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

									// Copied into a final local so the inner listener can read the
									// name typed at this moment.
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
															// last flag false; any other target first runs
															// checkSameNameDiffPath and uses mode 1 with the
															// last flag true.
															if (mFileName != null
																	&& mFileName.equals(s)) {
																SaveDocument(doc, s,
																		3,
																		false, false);
															} else {

																checkSameNameDiffPath(
																		mFileName,
																		s);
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
				exitEdit.requestFocus();
				// The delay lets exitDialog.show() below attach the field before the keyboard is
				// requested.
				exitEdit.postDelayed(new Runnable() {
					public void run() {
						InputMethodManager im = (InputMethodManager) exitEdit
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						im.showSoftInput(exitEdit,
								InputMethodManager.SHOW_FORCED);
					}
				}, 300);

				// exitDialog and exitEdit are reused across presses; only their text, buttons and
				// view are set again.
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

	@Override
	protected void onStop() {
		ZalteroApplication.ef("DocReaderActivity onStop");
		// Every dialog is dismissed on stop so none stays attached to a window that is going away.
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
		// Resources are released only when no document is open or it has no pages; a loaded
		// document is kept for when the activity returns.
		if (fapp.getZalteroDocument() == null || (fapp.getZalteroDocument().GetPageCount() <= 0))
		ReleaseAllResources(mDefaultReleaseCallBack, false);
		stopfuckWhyPadSoUgly = true;
		stopWatchingExternalStorage();
		// Drops queued async work with what values 0, -1, 1 and 2 so none runs while stopped.
		fapp.AsnycHandler.removeMessages(0);
		fapp.AsnycHandler.removeMessages(-1);
		fapp.AsnycHandler.removeMessages(1);
		fapp.AsnycHandler.removeMessages(2);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		HistoryManager.getHistoryManager(this);
		// Makes the update-check thread return at its next loop pass, at most about 2 s later.
		mStopUpdateCheck = true;
		// mFileName is static, so it is cleared to keep a later instance from reusing this file
		// name.
		mFileName = null;
		ReleaseAllResources(mDefaultReleaseCallBack, true);
		super.onDestroy();
	}

	private void CheckStorageStateUsable() {
		String sdStatus = Environment.getExternalStorageState();
		ZalteroApplication.track("Activity CheckStorageStateUsable " + sdStatus);
		// Any state other than MEDIA_MOUNTED, read-only included, closes the reader.
		if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_storage_not_avaiable));
			ReleaseAllResources(mDefaultReleaseCallBack, false);
		}
	}

	private void ConfigApplication() {
		OpManager opt = OpManager.getOptionManager(mContext);
		ZalteroApplication fapp = (ZalteroApplication) getApplication();
		fapp.g_BrightNess = opt.getBrightness();
		fapp.g_AnnotPencil_ColorFirst = opt.getImageFirst();
		fapp.g_AnnotPencil_ColorSecond = opt.getImageSecond();
		fapp.g_AnnotPencil_ColorThird = opt.getImageThird();

	}

	/**
	 * Copies the descriptor's content into one fixed cache file, replacing the previous copy, and
	 * returns its path, or null on failure.
	 */
	private String cachePdfFile(FileDescriptor des) {
		String state = Environment.getExternalStorageState();
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			path = Environment.getExternalStorageDirectory() + "/Zaltero";
			File dirFile = new File(path);
			// The directory is not created here; if it is missing, null is returned.
			if (!dirFile.exists() || !dirFile.isDirectory()) {
				return null;
			}
			path = path + "/tempFile";
			File cacheFile = new File(path);
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			try {
				cacheFile.createNewFile();
				FileInputStream fis = new FileInputStream(des);
				FileOutputStream fos = new FileOutputStream(path);
				byte[] read = new byte[8 * 1024];
				int byteCount = 0;
				// The copy ends when read returns 0 or -1.
				while ((byteCount = fis.read(read)) > 0) {
					fos.write(read, 0, byteCount);
				}
				fis.close();
				fos.flush();
				fos.close();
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
				FileInputStream fis = new FileInputStream(des);
				FileOutputStream fos = new FileOutputStream(cacheFile);
				byte[] read = new byte[8 * 1024];
				int byteCount = 0;
				while ((byteCount = fis.read(read)) > 0) {
					fos.write(read, 0, byteCount);
				}
				fis.close();
				fos.flush();
				fos.close();
				path = cacheFile.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				path = null;
			}
		}
		return path;
	}

	private void onOpenInit(boolean isNewIntent, Intent intent) {
		ZalteroApplication fapp = (ZalteroApplication) getApplication();

		String action = intent.getAction();

		// The static name and descriptor are cleared so a new intent never reopens the previous
		// document.
		if (isNewIntent) {
			mFileName = null;
			mFileDes = null;
		}
		if (Intent.ACTION_VIEW.equals(action)) {
			ZalteroApplication.ef("Action_View:getDataString="
					+ intent.getDataString());
			Uri uri = intent.getData();

			// File URIs are opened in place; any other scheme is copied through the
			// ContentResolver first.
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
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mFileName = null;
				}

			}
		} else {
			Bundle intentExtr = intent.getExtras();
			if (intentExtr != null) {
				mFileName = intentExtr.getString("fileName");
				int savestartx = intentExtr.getInt("StartX");
				// Negative saved offsets and page index clamp to 0, and a non-positive size falls
				// back to mScreenWidth.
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
		// Nothing to open and no document already loaded ends the activity.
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
				// Bookmarks are keyed by the path with "/" replaced by "_", so "/sdcard/a.pdf"
				// becomes "_sdcard_a.pdf".
				BookMarkManager.getBookMarkManager(mContext, mFileName.replaceAll("/",
								"_"));
			}

			
			if (isNewIntent) {
				mAnnotUndoStep = 0;
				if (mainView != null && mainView.mPencilPath != null) {
					mainView.mPencilPath.reset();
				}
				mNeedSaveDocument = false;
				// Annotation history is cleared while the old document still exists, before
				// DestoryDocumentAndLib drops it.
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
				mAnnotState = 0;
				ToDecideWhatToShowAndWhatToHideTheFuckUI();
			}
			EMBInit();
		}

	}

	private void saveShowedPushInfoListId(String str) {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("lastShowedPushListId", str);
		// commit writes synchronously, so the id is stored before this returns.
		editor.commit();
	}

	private String getShowedPushInfoListId() {
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
		return pre.getString("lastShowedPushListId", null);
	}
	
	/**
	 * Returns true when the list should not be shown. Items of type "-1" are always removed.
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
				// Ids compare as strings, so only ids of equal length order numerically:
				// "9".compareTo("10") > 0.
				if (lid.compareTo(lastLid) > 0) {
					ret = false;
				} else {
					// When the list is not newer than the last one shown, type "0" items are
					// dropped and the list shows only if items remain.
					list.removeAssgnTypeInfoBeans("0");
					if (list.pushInfoList.size() > 0) {
						ret = false;
					}
				}
			}
		} while (false);
		return ret;
	}

	private void showUpdatesDialog(AlertDialog.Builder builder,
			DialogInterface.OnDismissListener dismissListener) {
		// The dialog is built from the first builder only; later calls reuse it and ignore their
		// builder.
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
						// what 1 means an update is required, 2 means one is available, and 3
						// means neither. Parse errors or missing package info send no message.
						if (bean.currentReaderMustUpdate(vName)) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = bean;
							mUpdateHandler.sendMessage(msg);
						} else if (bean.currentReaderCanUpdate(vName)) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = bean;
							mUpdateHandler.sendMessage(msg);
						}
						else {
							Message msg = new Message();
							msg.what = 3;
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

	private Handler mUpdateHandler;
	private boolean mStopUpdateCheck;
	private Thread mUpdateCheckThread;
	private void checkForUpdate() {

		// At most one check thread is started per activity instance.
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

						// State -1 ends polling; state 1 parses the cached file if present and
						// stops, otherwise it requests a download and polls again 2 s later.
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

}
