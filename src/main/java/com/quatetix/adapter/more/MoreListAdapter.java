/*
 * Shows an array of titles as menu rows, each with a name and a second label whose visibility
 * follows one flag set at construction for all rows.
 */
package com.quatetix.adapter.more;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rdweiba.third.R;

/**
 * 更多 更多项   Adapter
 */

public class MoreListAdapter extends BaseAdapter{
	private Activity activity;
	private String [] titles;
	private boolean show=true;
	
	public MoreListAdapter(Activity activity,String [] titles,boolean show){
		this.activity=activity;
		this.titles=titles;
		this.show=show;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each bind costs a
		// full layout inflation.
		View view=LayoutInflater.from(activity).inflate(R.layout.morelistitem, null);
		TextView name=(TextView) view.findViewById(R.id.name);
		name.setText(titles[position]);
		TextView next=(TextView) view.findViewById(R.id.next);
		if(show){
			next.setVisibility(View.VISIBLE);
		}else{
			// GONE removes the label from layout instead of leaving blank space.
			next.setVisibility(View.GONE);
		}
		return view;
	}


}
