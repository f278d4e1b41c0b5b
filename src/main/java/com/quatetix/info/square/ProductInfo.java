/*
 * Bean for one product in a square category: id, consist type, type id, name and small icon, all
 * null until set. consistType and prodTypeId have setters but no getters here.
 */
package com.quatetix.info.square;

/**
 * 广场分类中的产品
 */
public class ProductInfo {

	private String productId;
	private String consistType;
	private String prodTypeId;
	private String productName;
	private String termSmallIco;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setConsistType(String consistType) {
		this.consistType = consistType;
	}

	public void setProdTypeId(String prodTypeId) {
		this.prodTypeId = prodTypeId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTermSmallIco() {
		return termSmallIco;
	}

	public void setTermSmallIco(String termSmallIco) {
		this.termSmallIco = termSmallIco;
	}
}
