/*
 * BaseRequest fills the API fields by name from the JSON answer. downstate and downloadpro keep
 * their initial values unless the answer carries those keys or a setter changes them.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;
import java.util.List;

/**
 * A package as the API gives it, plus its download state on this device: downstate "0" not
 * downloaded, "1" downloaded, "2" downloading; downloadpro a fraction, -1 unknown.
 */
public class EmoticonPackage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String guid;
	private String name;
	private String cover;
	private String intro;
	private String author;
	private String createtime;
	private String chatIcon;
	private String md5;
	/**
	 * A primitive, so a missing key or a JSON null leaves it false.
	 */
	private boolean is_emoji;
	private int promotion;
	/**
	 * Filled from a JSON array as Emoticon objects, with the type read from this field's generic
	 * type; the key must be spelled emoticions.
	 */
	private List<Emoticon> emoticions;
	/**
	 * Starts as "0", so a package that has just been parsed counts as not downloaded.
	 */
	private String downstate = "0";
	/**
	 * A fraction such as 0.5 for half; it reads 0 until something sets it.
	 */
	private float downloadpro;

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

	public String getIntro() {
		return intro;
	}

	public String getAuthor() {
		return author;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getChatIcon() {
		return chatIcon;
	}

	public void setChatIcon(String chatIcon) {
		this.chatIcon = chatIcon;
	}

	public String getMd5() {
		return md5;
	}

	public boolean getIs_emoji() {
		return is_emoji;
	}

	public void setIs_emoji(boolean is_emoji) {
		this.is_emoji = is_emoji;
	}

	public int getPromotion() {
		return promotion;
	}

	public List<Emoticon> getEmoticions() {
		return emoticions;
	}

	public void setEmoticions(List<Emoticon> emoticions) {
		this.emoticions = emoticions;
	}

	public String getDownstate() {
		return downstate;
	}

	public void setDownstate(String downstate) {
		this.downstate = downstate;
	}

	public float getDownloadpro() {
		return downloadpro;
	}

	public void setDownloadpro(float downloadpro) {
		this.downloadpro = downloadpro;
	}
}
