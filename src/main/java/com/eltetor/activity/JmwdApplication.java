/*
 * Runs once per process before any activity starts. It stores itself in a static field for global
 * access, starts the image loader with default settings and configures the emoji SDK with this
 * app's identifiers. It also holds the logged-in user's friend map so other screens can share it.
 */
package com.eltetor.activity;

import java.util.Map;

import android.app.Application;

import com.easemob.chatuidemo.domain.User;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JmwdApplication extends Application {
	private static JmwdApplication instance;
	// 登录用户的好友列表
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		BQMM.getInstance().initConfig(this, "jmwd", "jmwd-emoji-key", "jmwd-emoji-secret");
	}

	/**
	 * Returns null until onCreate has run, and the process-wide application object after that.
	 */
	public static JmwdApplication getInstance() {
		return instance;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
