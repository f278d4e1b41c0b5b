/*
 * Drives the outline ListView from a list of BookMarkNode. A static OutLineListener supplies the
 * nodes of a level. Tapping a row's expand button asks the listener for that node's children, puts
 * an up row first and redraws. Each getOutLineManager call makes a new manager, while every
 * manager shares the one listener, which must be set before an expand button is tapped.
 */
package com.Zaltero.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Zaltero.Mobile.PDF.ZalteroApplication;
import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BookMarkNode;
import com.rdweiba.third.R;

import java.util.ArrayList;

/**
 * The outline list: one row per node of one level, a row that goes up (nodeLevel -1) first
 * below the top level, and an expand button on each node that has children.
 */
public class OutLineManager {
	/**
	 * Static, so it is shared by all managers and kept until set again.
	 */
	private static OutLineListener mOutLineListener;
	private final Context mContext;
	private ArrayList<BookMarkNode> mBookMarkNodes;
	private final BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// Before any nodes are set, the list shows no rows.
			return mBookMarkNodes == null ? 0 : mBookMarkNodes.size();
		}

		@Override
		public Object getItem(int position) {
			return getBookMardNode(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.outline_item, parent, false);
			}
			final BookMarkNode node = mBookMarkNodes.get(position);
			BaseDocument doc = ((ZalteroApplication) mContext.getApplicationContext()).getZalteroDocument();
			TextView title = (TextView) convertView.findViewById(R.id.outline_title);
			Button expand = (Button) convertView.findViewById(R.id.outline_expand);
			// Rows with a negative nodeLevel are up rows and show the outline_up string instead of
			// a title.
			title.setText(node.nodeLevel < 0 ? mContext.getString(R.string.outline_up) : node.getBookMarkTitle(doc));
			// The button shows only on a real node for which CreateFromParentBookMark returns a
			// node.
			expand.setVisibility(node.nodeLevel >= 0 && BookMarkNode.CreateFromParentBookMark(doc, node) != null
					? View.VISIBLE : View.GONE);
			expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null result leaves the list and screen as they are.
					ArrayList<BookMarkNode> nodes = mOutLineListener.updateOutLineAdapter(node);
					if (nodes != null) {
						// An empty node with nodeLevel -1 is placed first, so after expanding, row
						// 0 is the up row.
						BookMarkNode bmn = BookMarkNode.CreateEmptyNodeForLiubin();
						bmn.nodeLevel = -1;
						nodes.add(0, bmn);
						setBookMarkNodes(nodes);
						reflashOutLine();
					}
				}
			});
			return convertView;
		}
	};

	private OutLineManager(Context context) {
		mContext = context;
	}

	public static void setOutLineListener(OutLineListener listener) {
		mOutLineListener = listener;
	}

	public static OutLineListener getOutLineListener() {
		return mOutLineListener;
	}

	public static OutLineManager getOutLineManager(Context context) {
		// Unlike the other managers, this one is not cached.
		return new OutLineManager(context);
	}

	public void setLvOutLine(ListView lvOutLine) {
		lvOutLine.setAdapter(mAdapter);
	}

	public void setBookMarkNodes(ArrayList<BookMarkNode> nodes) {
		mBookMarkNodes = nodes;
	}

	public void reflashOutLine() {
		mAdapter.notifyDataSetChanged();
	}

	public BookMarkNode getBookMardNode(int position) {
		// A missing list or an out-of-range position gives null instead of throwing.
		if (mBookMarkNodes == null || position < 0 || position >= mBookMarkNodes.size()) {
			return null;
		}
		return mBookMarkNodes.get(position);
	}
}
