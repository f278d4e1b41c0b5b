/*
 * Sets the signed-in v8Id, builds feed content listing three mentioned users and three goods, and
 * runs DealFeed.extractMention2Link over a TextView that names them all. Of the six names in the
 * text, only three receive URLSpans: the goods "长河落日", "@小明" and "@小红". Of the two bracketed codes
 * at the end, only the one DealFeed knows, "[微笑]", becomes an ImageSpan.
 */
package com.quatetix.utils;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.quatetix.config.MyWbInfo;
import com.quatetix.info.AtV8Infos;
import com.quatetix.info.GoodsInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DealFeedTest {

	@Test
	public void linksOnlyKnownNamesToTheirPagesAndDrawsSmileys() {
		// The signed-in id decides the page code: a mention of this id links to page 1, any other
		// id to page 12.
		MyWbInfo.setV8Id("V800001");
		FeedContentInfoNew content = new FeedContentInfoNew();
		content.setAtV8Infos(new ArrayList<AtV8Infos>());
		content.getAtV8Infos().add(at("V800001", "小明"));
		content.getAtV8Infos().add(at("V800002", "小红"));
		// An id of "-1" is used for a user and a goods item that must stay plain text.
		content.getAtV8Infos().add(at("-1", "路人甲"));
		content.setOutGoodsInfos(new ArrayList<GoodsInfo>());
		content.getOutGoodsInfos().add(goods("P1001", "长河落日"));
		content.getOutGoodsInfos().add(goods("-1", "无名之书"));
		content.getOutGoodsInfos().add(goods("P1021", "[GD,1]花絮"));
		TextView text = new TextView(Robolectric.setupActivity(Activity.class));
		text.setText("@小明 @小红 @路人甲 @小明明 《长河落日》《无名之书》《[GD,1]花絮》[微笑][没有]");

		DealFeed.extractMention2Link(text, content, text.getContext());

		Spanned spanned = (Spanned) text.getText();
		// The assertions rely on getSpans returning the goods link first, then the two mention
		// links.
		URLSpan[] links = spanned.getSpans(0, spanned.length(), URLSpan.class);
		// Every link starts with this fixed scheme prefix joined by a comma to the page address;
		// names in the query are percent-encoded as UTF-8.
		String base = "devdiv://sina_profile1/?uid=,http://localhost:8765/page/";
		assertEquals(3, links.length);
		assertEquals("《长河落日》", linked(spanned, links[0]));
		assertEquals(base + "7.action?consistType=1&productId=P1001&productName=%E9%95%BF%E6%B2%B3%E8%90%BD%E6%97%A5", links[0].getURL());
		// the signed-in user's own page is code 1, anyone else's 12
		assertEquals("@小明", linked(spanned, links[1]));
		assertEquals(base + "1.action?v8Id=V800001&v8Name=%E5%B0%8F%E6%98%8E&v8UserType=P", links[1].getURL());
		assertEquals("@小红", linked(spanned, links[2]));
		assertEquals(base + "12.action?v8Id=V800002&v8Name=%E5%B0%8F%E7%BA%A2&v8UserType=P", links[2].getURL());
		ImageSpan[] faces = spanned.getSpans(0, spanned.length(), ImageSpan.class);
		// "[没有]" is left as text, so an unknown bracket code gets no image.
		assertEquals(1, faces.length);
		assertEquals("[微笑]", linked(spanned, faces[0]));
	}

	/**
	 * Returns the characters the span covers in the text.
	 */
	private static String linked(Spanned s, Object span) {
		return s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
	}

	private static AtV8Infos at(String id, String name) {
		AtV8Infos at = new AtV8Infos();
		at.setV8Id(id);
		at.setV8Name(name);
		at.setV8Type("P");
		return at;
	}

	private static GoodsInfo goods(String id, String name) {
		GoodsInfo goods = new GoodsInfo();
		goods.setGoodsId(id);
		goods.setGoodsName(name);
		goods.setGoodsType("1");
		return goods;
	}
}
