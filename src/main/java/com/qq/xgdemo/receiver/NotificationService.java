/*
 * SQLite helper that saves shown push notifications, one row per save call, in a table created
 * when the database is first opened. getInstance hands out a single helper tied to the application
 * context. save inserts an XGNotification's fields as bound parameters. The schema version is 1,
 * and onUpgrade does nothing.
 */
package com.qq.xgdemo.receiver;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送通知存入本地数据库（表 notification）
 */
public class NotificationService extends SQLiteOpenHelper {
	public static final String DB_NAME = "XGNotification.db";
	public static final String TABLE_NAME = "notification";
	private static NotificationService instance;
	private final Context context;

	private NotificationService(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static synchronized NotificationService getInstance(Context context) {
		// A new helper replaces the stored one only when the caller's application context differs
		// from the one it holds. The application context is stored, not the caller's own, so the
		// helper never holds on to an activity.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new NotificationService(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column is filled by SQLite and is left out of the insert in save.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, "
				+ "title TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(XGNotification notification) {
		SQLiteDatabase db = getWritableDatabase();
		// Values bind to the placeholders in column order, so a null getter result is stored as
		// NULL.
		db.execSQL("INSERT INTO " + TABLE_NAME
				+ " (msg_id, title, content, activity, notificationActionType, update_time) VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { notification.getMsg_id(), notification.getTitle(), notification.getContent(),
						notification.getActivity(), notification.getNotificationActionType(),
						notification.getUpdate_time() });
	}
}
