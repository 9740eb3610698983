/*
 * Serializable holder of ids, author image and nickname, content, a createTime string, three int
 * counters, a hasAdmire flag and a list of image strings; it stores the values as given and checks
 * nothing.
 */
package com.eltetor.bean;

import java.io.Serializable;
import java.util.List;

public class Dongtai implements Serializable {
	private int dynamicInformationId;
	private int userId;
	private String userImage;
	private String nickname;
	private String content;
	/**
	 * createTime is a String, so no parsing happens here, and comparing two values compares text.
	 */
	private String createTime;
	private int readCount;
	private int admireCount;
	private int commentCount;
	/**
	 * The boolean getter is named isHasAdmire, following the is-prefix bean convention.
	 */
	private boolean hasAdmire;
	/**
	 * The list is stored and returned by reference, not copied, so edits made through either side
	 * are shared; when the object is serialized, the list's runtime class must also be
	 * Serializable or writing fails with NotSerializableException.
	 */
	private List<String> imageList;

	public int getDynamicInformationId() {
		return dynamicInformationId;
	}

	public void setDynamicInformationId(int dynamicInformationId) {
		this.dynamicInformationId = dynamicInformationId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public int getAdmireCount() {
		return admireCount;
	}

	public void setAdmireCount(int admireCount) {
		this.admireCount = admireCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isHasAdmire() {
		return hasAdmire;
	}

	public void setHasAdmire(boolean hasAdmire) {
		this.hasAdmire = hasAdmire;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
}
