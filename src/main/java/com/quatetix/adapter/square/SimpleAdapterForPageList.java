/*
 * Binds each data map to a row of the given layout, one row per page, using SimpleAdapter's
 * from-keys to view-ids mapping with no changes of its own.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 页码指示(pageList)的Adapter：每页一项
 */
public class SimpleAdapterForPageList extends SimpleAdapter {

	public SimpleAdapterForPageList(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
