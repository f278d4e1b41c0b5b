/*
 * Lists SearchInfo results as rows with a name, a description and an optional badge image. getView
 * recycles rows through a ViewHolder stored as the view tag. The badge shows only for entries
 * whose getUserTypeIco is non-null.
 */
package com.quatetix.adapter.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rdweiba.third.R;
import com.quatetix.info.SearchInfo;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    /**
     * The empty initial list is replaced by the constructor's argument, which is kept by
     * reference.
     */
    private ArrayList<SearchInfo> cInfos = new ArrayList<SearchInfo>();


    public SearchResultAdapter(Context context, ArrayList<SearchInfo> cInfoss) {
        this.mInflater = LayoutInflater.from(context);
        this.cInfos = cInfoss;
    }

    public int getCount() {
        return cInfos.size();
    }

    public Object getItem(int position) {
        return cInfos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final SearchInfo info = cInfos.get(position);
        ViewHolder holder = null;
        // The three child lookups run only when a new row is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.search_result_listview, null);
            holder.tagImage = (ImageView) convertView.findViewById(R.id.search_result_listview_tag);
            holder.text1 = (TextView) convertView.findViewById(R.id.search_result_listview_text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.search_result_listview_text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text1.setText(info.getName());
        // The badge drawable is fixed; the icon value itself only decides whether it is shown.
        if (info.getUserTypeIco() != null) {
            holder.tagImage.setImageResource(R.drawable.wb_renzheng);
            holder.tagImage.setVisibility(View.VISIBLE);
        } else {
            // Hiding it explicitly matters because a recycled row may still show the badge from
            // its previous entry.
            holder.tagImage.setVisibility(View.GONE);
        }
        holder.text2.setText(info.getDesc());

        return convertView;
    }

    private class ViewHolder {
        ImageView tagImage;

        TextView text1;
        TextView text2;

    }
}
