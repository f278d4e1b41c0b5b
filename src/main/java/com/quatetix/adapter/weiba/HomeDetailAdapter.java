/*
 * Binds each UserFeedInfo in the caller's list to one homedetail_listitem row. Each row shows the
 * poster's nickname, the create date run through TimeUtils.strToDate, and the feed text run
 * through WB_Face_Parse.addSmileySpans. The adapter holds the caller's list reference, so getCount
 * and getView read whatever the list holds at call time.
 */
package com.quatetix.adapter.weiba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rdweiba.third.R;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.utils.WB_Face_Parse;

import java.util.ArrayList;

/**
 * 动态的回复列表：回复者、时间与回复内容
 */
public class HomeDetailAdapter extends BaseAdapter {

	private ArrayList<UserFeedInfo> feedInfos;
	private LayoutInflater inflater;
	private WB_Face_Parse wbFaceParse;

	public HomeDetailAdapter(Context context, ArrayList<UserFeedInfo> feedInfos) {
		this.feedInfos = feedInfos;
		inflater = LayoutInflater.from(context);
		// One parser is built per adapter and reused for every row.
		wbFaceParse = new WB_Face_Parse(context);
	}

	@Override
	public int getCount() {
		return feedInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return feedInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows come back with old text, so every field below is set again on each
			// call.
			convertView = inflater.inflate(R.layout.homedetail_listitem, null);
		}
		// getFeedContentInfoNew must be set for every shown entry, or the content line throws.
		UserFeedInfo info = feedInfos.get(position);
		((TextView) convertView.findViewById(R.id.reply_name)).setText(info.getV8NickName());
		((TextView) convertView.findViewById(R.id.reply_time)).setText(TimeUtils.strToDate(info.getCreateDate()));
		((TextView) convertView.findViewById(R.id.reply_content)).setText(
				wbFaceParse.addSmileySpans(info.getFeedContentInfoNew().getContent()));
		return convertView;
	}
}
