/*
 * Serializable holder for one product row filled by MyWeidianActivityGb.initLichaData, where each
 * field is copied from the JSON key of the same name. Strings there come from optString, so a
 * missing key stores an empty string. The two prices come from optDouble, so a missing price
 * stores NaN. Beyond that, the class only stores values.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class Licha implements Serializable {
	/**
	 * id and secretaryId come from optInt and read 0 when the JSON lacks them.
	 */
	private int id;
	private int secretaryId;
	private String image;
	private String name;
	private String productName;
	private String origin;
	/**
	 * dj, jg and zk are Strings taken as text from the JSON, so no number parsing happens here.
	 */
	private String dj;
	private String jg;
	private String zk;
	private String description;
	private String attribute1;
	private String attribute2;
	private String stockDesc;
	/**
	 * NaN compares unequal to everything, itself included, so check for a missing price with
	 * Double.isNaN rather than ==.
	 */
	private double salePrice;
	private double marketPrice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSecretaryId() {
		return secretaryId;
	}

	public void setSecretaryId(int secretaryId) {
		this.secretaryId = secretaryId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getDj() {
		return dj;
	}

	public void setDj(String dj) {
		this.dj = dj;
	}

	public String getJg() {
		return jg;
	}

	public void setJg(String jg) {
		this.jg = jg;
	}

	public String getZk() {
		return zk;
	}

	public void setZk(String zk) {
		this.zk = zk;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getStockDesc() {
		return stockDesc;
	}

	public void setStockDesc(String stockDesc) {
		this.stockDesc = stockDesc;
	}

	public double getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(double salePrice) {
		this.salePrice = salePrice;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
}
