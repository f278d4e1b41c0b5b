/*
 * Serializable bean for one product linked from a feed. FeedContentInfoNew holds lists of these
 * and is itself serialized, so this class must stay Serializable.
 */
package com.quatetix.info;

import java.io.Serializable;

/**
 * 动态中的商品：goodsId为"-1"时没有对应的商品
 */
public class GoodsInfo implements Serializable {

	/**
	 * Fixed at 1; change it when the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String goodsId;
	private String goodsName;
	private String goodsType;
	private String goodsPic;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}
}
