/*
 * Binds a list of notification maps to single-TextView rows. Each row shows a fixed prefix picked
 * from the map's "Type" entry, followed by its "Value" entry. getView reuses rows through a
 * ViewHolder tag. It colors only the value part with a span, so the prefix keeps the TextView's
 * default color.
 */
package com.quatetix.adapter.more;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rdweiba.third.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息中心列表项  Adapter
 */
public class InformationCentreAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes to the caller's list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> list;
    private LayoutInflater inflater;
    private Context context;

    public InformationCentreAdapter(Context context, ArrayList<HashMap<String, String>> gridViewlist) {
        inflater = LayoutInflater.from(context);
        list = gridViewlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> map = list.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tixing_listitem, null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Type must be non-null for every map, since it is compared with equals; an unmatched Type
        // leaves headText empty.
        String type = map.get("Type");
        String value = map.get("Value");
        String headText = "";
        if (type.equals("friendsApp")) {
            headText = "有人请你关注TA ";
        } else if (type.equals("msg")) {
            headText = "有人给你留言  ";
        } else if (type.equals("sms")) {
            headText = "你有未查阅的私信  ";
        } else if (type.equals("feedRe")) {
            headText = "你有新的回复  ";
        } else if (type.equals("feedAt")) {
            headText = "@我的  ";
        } else if (type.equals("RDGJ")) {
            headText = "示例小管家发布信息  ";

        }
        SpannableString style = new SpannableString(headText + value);
        // The span starts right after the prefix, so only the value is colored. For example, Type
        // "msg" gives an 8-character prefix, so value "hi" is colored over 8..10. With an empty
        // prefix the whole text is colored.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.shencheng)), headText.length(), style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.text.setText(style);
        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
