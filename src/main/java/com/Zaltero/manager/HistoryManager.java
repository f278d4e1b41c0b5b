/*
 * Saves one row per file in history.db: the time, page, page width and canvas start point.
 * addHistory writes a row only for a file that is not yet stored, so a saved position survives a
 * reopen. updateHistory overwrites the whole row. A single instance is kept for as long as the
 * application context stays the same.
 */
package com.Zaltero.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zaltero.common.CommonStatic;

/**
 * The last reading position of each opened file: page, page width and canvas start point.
 */
public class HistoryManager extends SQLiteOpenHelper {
	private static HistoryManager mHistoryManager;
	private final Context mContext;

	private HistoryManager(Context context) {
		super(context.getApplicationContext(), "history.db", null, 1);
		mContext = context.getApplicationContext();
	}

	public static HistoryManager getHistoryManager(Context context) {
		// A new helper is built only when there is none or the application context has changed.
		if (mHistoryManager == null || mHistoryManager.mContext != context.getApplicationContext()) {
			mHistoryManager = new HistoryManager(context);
		}
		return mHistoryManager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// file is the primary key, so each file has at most one row.
		db.execSQL("CREATE TABLE history (file TEXT PRIMARY KEY, time TEXT, page INTEGER, sizeX INTEGER, startX INTEGER, startY INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * objs is {id, file, time, title, page, sizeX, startX, startY}; a file already in the history
	 * keeps its position.
	 */
	public void addHistory(Object[] objs) {
		ContentValues values = new ContentValues();
		values.put("file", (String) objs[1]);
		values.put("time", CommonStatic.getCurrentTimeString());
		values.put("page", (Integer) objs[4]);
		values.put("sizeX", (Integer) objs[5]);
		values.put("startX", (Integer) objs[6]);
		values.put("startY", (Integer) objs[7]);
		// With CONFLICT_IGNORE an existing row for the file is left as it is. objs[0], objs[2] and
		// objs[3] are not read, and time is taken from the clock.
		getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void updateHistory(String file, String time, int page, int sizeX, int startX, int startY) {
		// A null file saves nothing.
		if (file == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("file", file);
		values.put("time", time);
		values.put("page", page);
		values.put("sizeX", sizeX);
		values.put("startX", startX);
		values.put("startY", startY);
		// replace deletes any row with the same file before inserting, so every column takes the
		// new values.
		getWritableDatabase().replace("history", null, values);
	}
}
