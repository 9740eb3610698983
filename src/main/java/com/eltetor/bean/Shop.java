/*
 * Holds one shop's data as a Serializable bean: display fields such as name, distance, images,
 * address and score, prices and discounts, counts, and a group of fields prefixed secretary. Every
 * getter returns its field as stored and every setter overwrites it, with no checks, conversion or
 * derived values, so a shop object is filled field by field and read back unchanged.
 */
package com.eltetor.bean;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable {
	private String  name;
	private double distance;
	private String  image1;
	private int  availableRoomCount;
	private int  favorite;
	private int shopId;
	private int averageSpend ;
	/**
	 * setSalePrice is the field's own name, so its accessors are getSetSalePrice and
	 * setSetSalePrice.
	 */
	private double setSalePrice;
	private int voucherDiscount;
	/**
	 * The setter keeps the list reference it is given and the getter returns that same reference,
	 * so changes made through either side show up in this shop; the field stays null until set.
	 */
	private List<String> imageList;
	private String secretaryDuty;
	private String secretaryImage;
	private String secretaryPhone;
	private String secretaryNickname;
	private int secretaryId;
	private String address;
	private String categories;
	private double score;
	/**
	 * The field name starts with a capital letter, so setRoomInfo assigns it without this., since
	 * its parameter roomInfo does not shadow it.
	 */
	private String RoomInfo;
	private double discount;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getImage1() {
		return image1;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public int getAvailableRoomCount() {
		return availableRoomCount;
	}
	public void setAvailableRoomCount(int availableRoomCount) {
		this.availableRoomCount = availableRoomCount;
	}
	public int getFavorite() {
		return favorite;
	}
	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getAverageSpend() {
		return averageSpend;
	}
	public void setAverageSpend(int averageSpend) {
		this.averageSpend = averageSpend;
	}
	public double getSetSalePrice() {
		return setSalePrice;
	}
	public void setSetSalePrice(double setSalePrice) {
		this.setSalePrice = setSalePrice;
	}
	public int getVoucherDiscount() {
		return voucherDiscount;
	}
	public void setVoucherDiscount(int voucherDiscount) {
		this.voucherDiscount = voucherDiscount;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCategories() {
		return categories;
	}
	public void setCategories(String categories) {
		this.categories = categories;
	}
	public int getShopHour() {
		return shopHour;
	}
	public void setShopHour(int shopHour) {
		this.shopHour = shopHour;
	}
	public String getRoomInfo() {
		return RoomInfo;
	}
	public void setRoomInfo(String roomInfo) {
		RoomInfo = roomInfo;
	}
	/**
	 * Declared below its getter and setter; Java fields are visible across the whole class, so the
	 * order does not matter, and like the other int fields it is 0 until set.
	 */
	private int shopHour;
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public List<String> getImageList() {
		return imageList;
	}
	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
	public String getSecretaryDuty() {
		return secretaryDuty;
	}
	public void setSecretaryDuty(String secretaryDuty) {
		this.secretaryDuty = secretaryDuty;
	}
	public String getSecretaryImage() {
		return secretaryImage;
	}
	public void setSecretaryImage(String secretaryImage) {
		this.secretaryImage = secretaryImage;
	}
	public String getSecretaryPhone() {
		return secretaryPhone;
	}
	public void setSecretaryPhone(String secretaryPhone) {
		this.secretaryPhone = secretaryPhone;
	}
	public String getSecretaryNickname() {
		return secretaryNickname;
	}
	public void setSecretaryNickname(String secretaryNickname) {
		this.secretaryNickname = secretaryNickname;
	}
	public int getSecretaryId() {
		return secretaryId;
	}
	public void setSecretaryId(int secretaryId) {
		this.secretaryId = secretaryId;
	}
	

}
