/*
 * Holds the fields of one notification, filled by the caller and written by
 * NotificationService.save in the order of the table columns. id mirrors the table's autoincrement
 * key, and save does not write it.
 */
package com.qq.xgdemo.receiver;

/**
 * 一条已展示的推送通知
 */
public class XGNotification {
	private Integer id;
	/**
	 * Boxed, so a notification without a message id keeps null instead of 0.
	 */
	private Long msg_id;
	private String title;
	private String content;
	private String activity;
	/**
	 * Primitive, so it reads as 0 until it is set.
	 */
	private int notificationActionType;
	private String update_time;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(Long msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
