/*
 * Plain serializable holder for one emoji package; every getter and setter just reads or replaces
 * its field, so unset fields read as null or false.
 */
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

/**
 * A downloaded package. isDefaultPackage "0" is the preloaded default package, "1" a normal one;
 * tab_type "0" is the recommend tab, "1" a preload tab; chatIcon is the URL of its tab icon.
 */
public class EmojiPackage implements Serializable {
	/**
	 * Kept at 1 so stored packages still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String guid;
	private String name;
	private String cover;
	private String chatIcon;
	/**
	 * Holds a path string; kind 0 of EmojiPathUtils.getLocalPath gives the tab icon's path, ending
	 * in title_keyboard_icon.png under the package's folder.
	 */
	private String pathofchatIcon;
	/**
	 * The flag fields are Strings, not booleans, and nothing here limits them to "0" or "1".
	 */
	private String isDefaultPackage;
	private String tab_type;
	private String preload;
	/**
	 * Both booleans stay false until set.
	 */
	private boolean ishaddown;
	private boolean is_emoji;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getChatIcon() {
		return chatIcon;
	}

	public void setChatIcon(String chatIcon) {
		this.chatIcon = chatIcon;
	}

	public String getPathofchatIcon() {
		return pathofchatIcon;
	}

	public void setPathofchatIcon(String pathofchatIcon) {
		this.pathofchatIcon = pathofchatIcon;
	}

	public String getIsDefaultPackage() {
		return isDefaultPackage;
	}

	public void setIsDefaultPackage(String isDefaultPackage) {
		this.isDefaultPackage = isDefaultPackage;
	}

	public String getTab_type() {
		return tab_type;
	}

	public void setTab_type(String tab_type) {
		this.tab_type = tab_type;
	}

	public String getPreload() {
		return preload;
	}

	public void setPreload(String preload) {
		this.preload = preload;
	}

	public boolean isIshaddown() {
		return ishaddown;
	}

	public void setIshaddown(boolean ishaddown) {
		this.ishaddown = ishaddown;
	}

	public boolean is_emoji() {
		return is_emoji;
	}

	public void setIs_emoji(boolean is_emoji) {
		this.is_emoji = is_emoji;
	}
}
