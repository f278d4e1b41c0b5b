/*
 * Checks three list adapters by asking each for row views through a ListView and reading the text,
 * spans and visibility of the rows' children. setUp gives every test a fresh Robolectric activity
 * and an empty ListView, so no adapter state carries over between tests. The information-centre
 * rows are built from maps shaped by the row helper, and the search rows from SearchInfo beans
 * filled by the search helper.
 */
package com.quatetix.adapter.more;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quatetix.info.SearchInfo;
import com.rdweiba.third.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MoreAdaptersTest {

	/**
	 * Recreated by setUp before each test; the adapters use it as their context, and the list is
	 * the parent passed to getView.
	 */
	private Activity activity;
	private ListView list;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		list = new ListView(activity);
	}

	@Test
	public void informationCentreRowsColourTheValueAfterTheirTypesPrefix() {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(row("feedAt", "小红"));
		rows.add(row("other", "3条"));
		list.setAdapter(new InformationCentreAdapter(activity, rows));
		// A "feedAt" row must read a prefix, two spaces, then the value: "@我的  " is five
		// characters, so the value starts at index 5, where the colour span must begin.
		Spanned at = text(0, R.id.text);
		assertEquals("@我的  小红", at.toString());
		ForegroundColorSpan colour = at.getSpans(0, at.length(), ForegroundColorSpan.class)[0];
		assertEquals(5, at.getSpanStart(colour));
		// The expected colour is read from the colour resource, so the check follows that resource
		// rather than a fixed number.
		assertEquals(activity.getResources().getColor(R.color.shencheng), colour.getForegroundColor());
		Spanned other = text(1, R.id.text);
		// A type the adapter does not single out, such as "other", gets no prefix, so its colour
		// span starts at 0 and covers the whole value.
		assertEquals(0, other.getSpanStart(other.getSpans(0, other.length(), ForegroundColorSpan.class)[0]));
	}

	@Test
	public void moreListRowsShowTheirTitleAndArrowsOnlyWhenAsked() {
		list.setAdapter(new MoreListAdapter(activity, new String[] { "设置", "关于" }, true));
		// A null convertView makes the adapter inflate a fresh row for the second title.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("关于", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.next).getVisibility());
		list.setAdapter(new MoreListAdapter(activity, new String[] { "设置" }, false));
		// With the flag false the arrow is GONE rather than INVISIBLE, so it takes no space in the
		// row.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.next).getVisibility());
	}

	@Test
	public void searchResultRowsShowTheBadgeOnlyForVerifiedUsers() {
		ArrayList<SearchInfo> infos = new ArrayList<SearchInfo>();
		infos.add(search("林晓雨", "v.png", "林晓雨的微吧"));
		// A null icon is what marks an unverified user here.
		infos.add(search("路人", null, "随便看看"));
		list.setAdapter(new SearchResultAdapter(activity, infos));
		View verified = list.getAdapter().getView(0, null, list);
		assertEquals("林晓雨", ((TextView) verified.findViewById(R.id.search_result_listview_text1)).getText().toString());
		assertEquals("林晓雨的微吧", ((TextView) verified.findViewById(R.id.search_result_listview_text2)).getText().toString());
		assertEquals(View.VISIBLE, verified.findViewById(R.id.search_result_listview_tag).getVisibility());
		// the recycled row loses the badge
		View plain = list.getAdapter().getView(1, verified, list);
		assertEquals("随便看看", ((TextView) plain.findViewById(R.id.search_result_listview_text2)).getText().toString());
		// The verified row is passed back as convertView, so this fails if getView keeps a
		// recycled row's badge instead of setting its visibility every time.
		assertEquals(View.GONE, plain.findViewById(R.id.search_result_listview_tag).getVisibility());
	}

	/**
	 * Inflates a fresh row at the position and casts its text to Spanned, so it throws
	 * ClassCastException if the adapter sets plain text.
	 */
	private Spanned text(int position, int id) {
		return (Spanned) ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText();
	}

	/**
	 * Builds one row map with the type under "Type" and the value under "Value".
	 */
	private static HashMap<String, String> row(String type, String value) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("Type", type);
		row.put("Value", value);
		return row;
	}

	/**
	 * Fills only the three SearchInfo fields the search rows display.
	 */
	private static SearchInfo search(String name, String ico, String desc) {
		SearchInfo info = new SearchInfo();
		info.setName(name);
		info.setUserTypeIco(ico);
		info.setDesc(desc);
		return info;
	}
}
