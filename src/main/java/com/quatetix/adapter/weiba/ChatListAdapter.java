/*
 * Shows DH_ChatInfo items in a list, reusing recycled rows. Each row is fully reset from its item,
 * so a recycled row keeps nothing from the row it showed before.
 */
package com.quatetix.adapter.weiba;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rdweiba.third.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.WB_Face_Parse;

import java.util.ArrayList;

/**
 * 私信列表：对方头像（已缓存时）、昵称、最后一条私信与未读条数
 */
public class ChatListAdapter extends BaseAdapter {

	private ArrayList<DH_ChatInfo> chatInfos;
	private LayoutInflater inflater;
	private WB_Face_Parse wbFaceParse;

	public ChatListAdapter(Context context, ArrayList<DH_ChatInfo> chatInfos) {
		this.chatInfos = chatInfos;
		inflater = LayoutInflater.from(context);
		wbFaceParse = new WB_Face_Parse(context);
	}

	@Override
	public int getCount() {
		return chatInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return chatInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chatlist_item, null);
		}
		DH_ChatInfo info = chatInfos.get(position);
		// The icon is read from the icon path by the item's icon name; null means it is not there,
		// and the default picture is shown.
		Bitmap ico = GetBitMap.getBitmap(ConfigInfo.getIconPath(), info.getM_sIco());
		ImageView icoView = (ImageView) convertView.findViewById(R.id.chat_ico);
		if (ico != null) {
			icoView.setImageBitmap(ico);
		} else {
			icoView.setImageResource(R.drawable.wb_touxiang_default_big);
		}
		((TextView) convertView.findViewById(R.id.chat_name)).setText(info.getM_sNickName());
		((TextView) convertView.findViewById(R.id.chat_message)).setText(
				wbFaceParse.addSmileySpans(info.getM_sLastMessageContent()));
		TextView count = (TextView) convertView.findViewById(R.id.chat_count);
		count.setText(String.valueOf(info.getM_nNewMessageNum()));
		// The count is set even when it is zero, but it is hidden unless it is above 0.
		count.setVisibility(info.getM_nNewMessageNum() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
