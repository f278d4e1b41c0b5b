/*
 * Serializable body of one feed, held by UserFeedInfo. It carries text, pictures, the earlier
 * feed's id, nickname and message, the mentioned users, and two product lists. Serializing it also
 * serializes every list element, so each element must be Serializable. goodsInfos is a raw List,
 * so the compiler does not check its elements.
 */
package com.quatetix.info.weiba;

import com.quatetix.info.AtV8Infos;
import com.quatetix.info.GoodsInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态内容：正文、图片、上一条动态、@到的用户、附带的商品（goodsInfos）与正文中《》提到的商品（outGoodsInfos）
 */
public class FeedContentInfoNew implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * HomeDetailAdapter renders this through WB_Face_Parse.addSmileySpans.
	 */
	private String content;
	private String feedPic;
	private String headPic;
	/**
	 * upFeedId, upNickName and upMessage together describe the earlier feed this one follows.
	 */
	private String upFeedId;
	private String upNickName;
	private String upMessage;
	/**
	 * Null until set, so check it before iterating.
	 */
	private ArrayList<AtV8Infos> atV8Infos;
	/**
	 * Raw type, so nothing here fixes what the list holds.
	 */
	private List goodsInfos;
	private ArrayList<GoodsInfo> outGoodsInfos;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFeedPic() {
		return feedPic;
	}

	public void setFeedPic(String feedPic) {
		this.feedPic = feedPic;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getUpFeedId() {
		return upFeedId;
	}

	public void setUpFeedId(String upFeedId) {
		this.upFeedId = upFeedId;
	}

	public String getUpNickName() {
		return upNickName;
	}

	public void setUpNickName(String upNickName) {
		this.upNickName = upNickName;
	}

	public String getUpMessage() {
		return upMessage;
	}

	public void setUpMessage(String upMessage) {
		this.upMessage = upMessage;
	}

	public ArrayList<AtV8Infos> getAtV8Infos() {
		return atV8Infos;
	}

	public void setAtV8Infos(ArrayList<AtV8Infos> atV8Infos) {
		this.atV8Infos = atV8Infos;
	}

	public List getGoodsInfos() {
		return goodsInfos;
	}

	public void setGoodsInfos(List goodsInfos) {
		this.goodsInfos = goodsInfos;
	}

	public ArrayList<GoodsInfo> getOutGoodsInfos() {
		return outGoodsInfos;
	}

	public void setOutGoodsInfos(ArrayList<GoodsInfo> outGoodsInfos) {
		this.outGoodsInfos = outGoodsInfos;
	}
}
