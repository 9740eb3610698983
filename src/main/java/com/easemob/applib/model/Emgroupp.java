/*
 * Extends the chat library's group type with one serializable image string, which callers set and
 * read through a plain getter and setter.
 */
package com.easemob.applib.model;

import com.easemob.chat.EMGroup;

import java.io.Serializable;

public class Emgroupp extends EMGroup implements Serializable{
	private String image;
	
	private static final long serialVersionUID = 290662411185098857L;
	
	public Emgroupp(String groupId) {
		super(groupId);
	}

	public String getImage() {
		return image;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	

}
