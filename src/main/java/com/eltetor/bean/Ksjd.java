/*
 * Serializable holder of seventeen fields, eight Strings and nine ints, stored by setters with no
 * checks and no derived values. Every field starts at its Java default, null for Strings and 0 for
 * ints, so a field that was never set reads as null or 0. No serialVersionUID is declared, so the
 * JVM computes one from the class shape, and any field change makes older serialized copies
 * unreadable.
 */
package com.eltetor.bean;

import java.io.Serializable;

public class Ksjd implements Serializable {
	private String description;
	private String bookDateDescription;
	private String statusNote;
	private String userName;
	private String userPhone;
	private String userImage;
	private String typeNote;
	/**
	 * createTime is kept as text, so ordering by it compares strings rather than times.
	 */
	private String createTime;
	private int orderType;
	private int type;
	/**
	 * orderId, roomId, roomOrderId, shopId and needId are separate ints, and 0 means the value was
	 * never set or was set to 0.
	 */
	private int orderId;
	private int roomId;
	private int roomOrderId;
	private int shopId;
	private int status;
	/**
	 * hasRead is an int rather than a boolean, so it can hold values other than 0 and 1.
	 */
	private int hasRead;
	private int needId;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBookDateDescription() {
		return bookDateDescription;
	}

	public void setBookDateDescription(String bookDateDescription) {
		this.bookDateDescription = bookDateDescription;
	}

	public String getStatusNote() {
		return statusNote;
	}

	public void setStatusNote(String statusNote) {
		this.statusNote = statusNote;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getTypeNote() {
		return typeNote;
	}

	public void setTypeNote(String typeNote) {
		this.typeNote = typeNote;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getRoomOrderId() {
		return roomOrderId;
	}

	public void setRoomOrderId(int roomOrderId) {
		this.roomOrderId = roomOrderId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	public int getNeedId() {
		return needId;
	}

	public void setNeedId(int needId) {
		this.needId = needId;
	}
}
