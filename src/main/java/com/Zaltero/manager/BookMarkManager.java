/*
 * Stores bookmarks in the bookmark table of bookmark.db and shows the current document's bookmarks
 * in a ListView. One shared instance holds the document key, the rows last read by reflashBookMark
 * and the set of checked row ids, and the adapter draws from those lists. reflashBookMark must run
 * before removeBookMark, because it stores the ListView whose ActBookmark context gets the
 * delete-button updates. updateBookMark only inserts, so the screen changes after the next
 * reflashBookMark.
 */
package com.Zaltero.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Zaltero.Mobile.PDF.ActBookmark;
import com.rdweiba.third.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The bookmarks of one document (by its key): name, page index and time, with a checkbox per row
 * that marks it for removal.
 */
public class BookMarkManager extends SQLiteOpenHelper {
	/**
	 * Only one instance exists at a time; its key is the one passed when it was created.
	 */
	private static BookMarkManager mBookMarkManager;
	private final String mKey;
	private ListView mListView;
	/**
	 * mIds and mRows run in parallel: index i of both is row i of the last query, in _id order.
	 */
	private final ArrayList<Long> mIds = new ArrayList<Long>();
	private final ArrayList<String[]> mRows = new ArrayList<String[]>();
	private final HashSet<Long> mSelected = new HashSet<Long>();
	private final BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mIds.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);
			}
			final Long id = mIds.get(position);
			// row is {name, page, time}. The page is stored from 0 and shown from 1, so a stored
			// "4" is shown as page 5.
			String[] row = mRows.get(position);
			((TextView) convertView.findViewById(R.id.bookmark_name)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.bookmark_page)).setText((Integer.parseInt(row[1]) + 1) + "  " + row[2]);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.bookmark_check);
			// A recycled row still has the listener of its old id, so it is removed before
			// setChecked; otherwise setting the box would add or remove the old id in mSelected.
			check.setOnCheckedChangeListener(null);
			check.setChecked(mSelected.contains(id));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Each change also calls changeDelBtnEnable on the ActBookmark that holds the
					// list, passing the new state of this box.
					if (isChecked) {
						mSelected.add(id);
					} else {
						mSelected.remove(id);
					}
					((ActBookmark) mListView.getContext()).changeDelBtnEnable(isChecked);
				}
			});
			return convertView;
		}
	};

	private BookMarkManager(Context context, String key) {
		// The application context is used because the single instance outlives the screen that
		// asked for it.
		super(context.getApplicationContext(), "bookmark.db", null, 1);
		mKey = key;
	}

	public static BookMarkManager getBookMarkManager(Context context, String key) {
		// A later call with another key still gets the existing instance with its first key, until
		// ReleaseBookMarkHandle clears it.
		if (mBookMarkManager == null) {
			mBookMarkManager = new BookMarkManager(context, key);
		}
		return mBookMarkManager;
	}

	public static void ReleaseBookMarkHandle() {
		if (mBookMarkManager != null) {
			mBookMarkManager.close();
		}
		mBookMarkManager = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// page and time are kept as text; doc holds the document key that every query and insert
		// filters on.
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, doc TEXT, name TEXT, page TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void reflashBookMark(ListView lv) {
		mListView = lv;
		mIds.clear();
		mRows.clear();
		// String.valueOf gives "null" for a null key, and updateBookMark writes it the same way,
		// so both use the same value.
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, page, time FROM bookmark WHERE doc = ? ORDER BY _id",
				new String[] { String.valueOf(mKey) });
		while (c.moveToNext()) {
			mIds.add(c.getLong(0));
			mRows.add(new String[] { c.getString(1), c.getString(2), c.getString(3) });
		}
		c.close();
		// Drops checked ids whose rows are gone, so isCheckBoxSelected and removeBookMark only see
		// rows still listed.
		mSelected.retainAll(mIds);
		// The adapter is set only the first time for this list; after that, notifyDataSetChanged
		// alone redraws it.
		if (lv.getAdapter() != mAdapter) {
			lv.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the checked bookmarks.
	 */
	public void removeBookMark() {
		// Each checked id is deleted by its own statement; the rows are then read again, which
		// also clears the checkboxes on screen.
		for (Long id : mSelected) {
			getWritableDatabase().delete("bookmark", "_id = ?", new String[] { String.valueOf(id) });
		}
		mSelected.clear();
		reflashBookMark(mListView);
		((ActBookmark) mListView.getContext()).changeDelBtnEnable(false);
	}

	public String getPageByPosition(int position) {
		// position is a row of the last reflashBookMark; the stored 0-based page index comes back
		// as text.
		return mRows.get(position)[1];
	}

	/**
	 * strs is {name, page, time}.
	 */
	public void updateBookMark(String[] strs) {
		ContentValues values = new ContentValues();
		values.put("doc", String.valueOf(mKey));
		values.put("name", strs[0]);
		values.put("page", strs[1]);
		values.put("time", strs[2]);
		getWritableDatabase().insert("bookmark", null, values);
	}

	public boolean isCheckBoxSelected() {
		return !mSelected.isEmpty();
	}
}
