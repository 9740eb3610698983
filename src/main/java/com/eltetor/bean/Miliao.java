/*
 * Serializable holder of three int ids, int category and status codes, ten display strings and a
 * secretary flag; the setters store values unchecked and nothing is derived.
 */
package com.eltetor.bean;

import java.io.Serializable;

/**
 * 秘聊联系人或好友申请（category：3 秘书圈、2 好友圈、1 客户圈；申请的 status：0 待处理、2 已同意、-1 已拒绝）
 */
public class Miliao implements Serializable {
	/**
	 * Fixed at 1L, so adding fields keeps older serialized copies loadable; added String fields
	 * then come back null rather than empty, because field initializers do not run on
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int ownerId;
	private int friendId;
	/**
	 * No setter checks category or status against the codes listed above, so any int is stored.
	 */
	private int category;
	private int status;
	/**
	 * Every String field starts empty, so a getter returns "" rather than null unless a setter was
	 * given null.
	 */
	private String image = "";
	private String name = "";
	private String nickname = "";
	private String phone = "";
	private String chatAccount = "";
	private String sourceImage = "";
	private String sourceName = "";
	private String text = "";
	private String noteName = "";
	private String description = "";
	/**
	 * The boolean getter is named isSecretary, following the is-prefix bean convention.
	 */
	private boolean secretary;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getChatAccount() {
		return chatAccount;
	}

	public void setChatAccount(String chatAccount) {
		this.chatAccount = chatAccount;
	}

	public String getSourceImage() {
		return sourceImage;
	}

	public void setSourceImage(String sourceImage) {
		this.sourceImage = sourceImage;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSecretary() {
		return secretary;
	}

	public void setSecretary(boolean secretary) {
		this.secretary = secretary;
	}
}
