package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;

/**
 * One page of the store banner: its image, caption and the package it leads to.
 */
public class AdBannerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * There are no setters or constructor, so nothing here fills these fields and they start null.
	 */
	private String guid;
	private String title;
	private String image;
	private String package_id;

	public String getGuid() {
		return guid;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getPackage_id() {
		return package_id;
	}
}
