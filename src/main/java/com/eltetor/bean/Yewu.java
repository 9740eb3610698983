/*
 * Holds one service entry's data as a Serializable bean: ids, type and type note, name,
 * description, fee rate, a promotion flag, start and extra prices, suggested price bounds, a
 * product count and a length. Accessors only read or overwrite their field; nothing is validated
 * or computed.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class Yewu implements Serializable {

	private int _id;
	private int serviceId;
	private int productCount;
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getProductCount() {
		return productCount;
	}
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	/**
	 * Fields such as length, type and typeNote are declared after their accessors, which Java
	 * allows because a field's scope is the whole class.
	 */
	private int length;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTypeNote() {
		return typeNote;
	}
	public void setTypeNote(String typeNote) {
		this.typeNote = typeNote;
	}
	private int type;
	private String typeNote;
	private String name;
	private double feeRate;
	/**
	 * Being a boolean, its getter follows the isX bean naming, isShopPromote, rather than
	 * getShopPromote.
	 */
	private boolean shopPromote;
	private double extraPrice;
	private double startPrice;
	/**
	 * The suggested bounds are ints while startPrice and extraPrice are doubles, so callers must
	 * pass whole numbers here; nothing checks that the minimum stays at or below the maximum.
	 */
	private int suggestMaxPrice;
	private int suggestMinPrice;
	private String description;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getFeeRate() {
		return feeRate;
	}
	public void setFeeRate(double feeRate) {
		this.feeRate = feeRate;
	}
	public boolean isShopPromote() {
		return shopPromote;
	}
	public void setShopPromote(boolean shopPromote) {
		this.shopPromote = shopPromote;
	}
	public double getExtraPrice() {
		return extraPrice;
	}
	public void setExtraPrice(double extraPrice) {
		this.extraPrice = extraPrice;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getSuggestMinPrice() {
		return suggestMinPrice;
	}
	public void setSuggestMinPrice(int suggestMinPrice) {
		this.suggestMinPrice = suggestMinPrice;
	}
	public double getStartPrice() {
		return startPrice;
	}
	public void setStartPrice(double startPrice) {
		this.startPrice = startPrice;
	}
	public int getSuggestMaxPrice() {
		return suggestMaxPrice;
	}
	public void setSuggestMaxPrice(int suggestMaxPrice) {
		this.suggestMaxPrice = suggestMaxPrice;
	}
	public int getServiceId() {
		return serviceId;
	}
	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
}
