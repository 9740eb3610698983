/*
 * Keeps the downloaded emoji packages and their emojis in a local SQLite database with two tables:
 * emoji_package, keyed by guid, and emoji, keyed by guid and package together. It turns rows to
 * and from the bean objects. Every read and write goes through db(), which shares one static
 * helper among all instances. Lists come back in rowid order, and getSortedPackages then reorders
 * packages by the guid list saved in the preferences. Statistics events are posted separately,
 * through the API's callback request looked up in ServiceLocator.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.client.ResponseHandler;
import com.ixdetec.sop.api.models.BaseResponse;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.EventRequest;
import com.ixdetec.sop.api.requests.CallbackRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The library's database (数据库): the downloaded packages and their emojis; also sends the
 * statistics events.
 */
public class EmojiManager {
	/**
	 * Shared by all instances; db() replaces it when an instance holds a different application
	 * context.
	 */
	private static DbHelper helper;
	private final Context context;

	public EmojiManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Creates or swaps the helper under the class lock, so callers on different threads never
	 * build two helpers at once; getWritableDatabase creates the tables on first use.
	 */
	private SQLiteDatabase db() {
		synchronized (EmojiManager.class) {
			if (helper == null || helper.context != context) {
				helper = new DbHelper(context);
			}
			return helper.getWritableDatabase();
		}
	}

	/**
	 * With CONFLICT_REPLACE, a package whose guid is already stored has its old row deleted and
	 * the new one inserted, so adding twice leaves one row.
	 */
	public void addPackage(EmojiPackage p) {
		db().insertWithOnConflict("emoji_package", null, values(p), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Only updates a row whose guid already exists; for an unknown guid nothing is written.
	 */
	public void savePackage(EmojiPackage p) {
		db().update("emoji_package", values(p), "guid = ?", new String[] { p.getGuid() });
	}

	/**
	 * Removes only the package row; its emojis are removed separately with deleteEmojis.
	 */
	public void deletePackage(String guid) {
		db().delete("emoji_package", "guid = ?", new String[] { guid });
	}

	public void addEmoji(Emoji e) {
		db().insertWithOnConflict("emoji", null, values(e), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveEmoji(Emoji e) {
		// Matches on guid and package_id together, the emoji table's key, because the same emoji
		// guid may be stored under several packages.
		db().update("emoji", values(e), "guid = ? AND package_id = ?", new String[] { e.getGuid(), e.getPackageId() });
	}

	public void deleteEmojis(String packageGuid) {
		db().delete("emoji", "package_id = ?", new String[] { packageGuid });
	}

	/** The packages in the order they were stored. */
	public List<EmojiPackage> getEmojiPackages() {
		List<EmojiPackage> list = new ArrayList<EmojiPackage>();
		Cursor c = db().query("emoji_package", null, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				EmojiPackage p = new EmojiPackage();
				p.setGuid(c.getString(c.getColumnIndexOrThrow("guid")));
				p.setName(c.getString(c.getColumnIndexOrThrow("name")));
				p.setCover(c.getString(c.getColumnIndexOrThrow("cover")));
				p.setChatIcon(c.getString(c.getColumnIndexOrThrow("chat_icon")));
				p.setPathofchatIcon(c.getString(c.getColumnIndexOrThrow("pathof_chat_icon")));
				p.setIsDefaultPackage(c.getString(c.getColumnIndexOrThrow("is_default_package")));
				// values() stores flags as 1 or 0; any other integer reads back as false.
				p.setIs_emoji(c.getInt(c.getColumnIndexOrThrow("is_emoji")) == 1);
				p.setIshaddown(c.getInt(c.getColumnIndexOrThrow("ishaddown")) == 1);
				list.add(p);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The packages in the order the user saved (preferences key_order_file, key_order: a JSON array
	 * of guids); packages not in it follow in the order they were stored.
	 */
	public List<EmojiPackage> getSortedPackages() {
		List<EmojiPackage> packages = getEmojiPackages();
		String order = context.getSharedPreferences("key_order_file", Context.MODE_PRIVATE).getString("key_order", null);
		List<EmojiPackage> sorted = new ArrayList<EmojiPackage>();
		try {
			// A missing preference becomes an empty array, so the stored order is kept.
			JSONArray guids = new JSONArray(order == null ? "[]" : order);
			for (int i = 0; i < guids.length(); i++) {
				// Each guid takes its package out of the pool, so a guid listed twice places it
				// once. For example, saved ["b","a"] with stored a, b, c gives b, a, c.
				for (Iterator<EmojiPackage> it = packages.iterator(); it.hasNext();) {
					EmojiPackage p = it.next();
					if (p.getGuid().equals(guids.optString(i))) {
						sorted.add(p);
						it.remove();
					}
				}
			}
		} catch (JSONException e) {
			// Only the JSONArray constructor can throw here, because optString returns a fallback
			// instead, so unparsable text leaves sorted empty and the stored order is returned.
			KJLoger.debug("bad package order: " + order);
		}
		sorted.addAll(packages);
		return sorted;
	}

	/** The stored emoji with this code, or null. */
	public Emoji getEmojiByCode(String code) {
		// Limit 1 with rowid order returns the earliest stored emoji when several packages share
		// the code.
		Cursor c = db().query("emoji", null, "emo_code = ?", new String[] { code }, null, null, "rowid", "1");
		try {
			return c.moveToNext() ? emoji(c) : null;
		} finally {
			c.close();
		}
	}

	/** The package's emojis in the order they were stored. */
	public List<Emoji> getEmojis(String packageGuid) {
		List<Emoji> list = new ArrayList<Emoji>();
		Cursor c = db().query("emoji", null, "package_id = ?", new String[] { packageGuid }, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				list.add(emoji(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Reads columns by name, so their order in the table does not matter; getColumnIndexOrThrow
	 * fails if a column is missing.
	 */
	private static Emoji emoji(Cursor c) {
		Emoji e = new Emoji();
		e.setGuid(c.getString(c.getColumnIndexOrThrow("guid")));
		e.setPackageId(c.getString(c.getColumnIndexOrThrow("package_id")));
		e.setEmoCode(c.getString(c.getColumnIndexOrThrow("emo_code")));
		e.setEmoText(c.getString(c.getColumnIndexOrThrow("emo_text")));
		e.setMainImage(c.getString(c.getColumnIndexOrThrow("main_image")));
		e.setThumbail(c.getString(c.getColumnIndexOrThrow("thumbail")));
		e.setPathofThumb(c.getString(c.getColumnIndexOrThrow("pathof_thumb")));
		e.setPathofImage(c.getString(c.getColumnIndexOrThrow("pathof_image")));
		e.setIsDefaultEmoji(c.getString(c.getColumnIndexOrThrow("is_default_emoji")));
		e.setIsEmoji(c.getInt(c.getColumnIndexOrThrow("is_emoji")) == 1);
		return e;
	}

	/** Posts one statistics event to the API's event callback. */
	public void send(BQMMEvent event) {
		// ServiceLocator returns null until BQMM.initConfig has run, because its client is set
		// only in init.
		CallbackRequest request = (CallbackRequest) ServiceLocator.getInstance().getService(CallbackRequest.class.getName());
		if (request == null) {
			KJLoger.debug("BQMM not initialised, event dropped");
			return;
		}
		EventRequest form = new EventRequest();
		form.setEvents(Collections.singletonList(event));
		// The reply is only logged; a failed event is not retried or queued.
		request.requestEventCallback(context, form, "android", ServiceLocator.getDeviceId(), "", new ResponseHandler<String>() {
			@Override
			public void onSuccess(BaseResponse<String> response) {
				KJLoger.debug("event sent: " + response.getCode());
			}

			@Override
			public void onError(Throwable e) {
				KJLoger.debug("event not sent: " + e);
			}
		});
	}

	/**
	 * Booleans become 1 or 0 because SQLite has no boolean type; the column names must match
	 * onCreate and the reads above.
	 */
	private static ContentValues values(EmojiPackage p) {
		ContentValues v = new ContentValues();
		v.put("guid", p.getGuid());
		v.put("name", p.getName());
		v.put("cover", p.getCover());
		v.put("chat_icon", p.getChatIcon());
		v.put("pathof_chat_icon", p.getPathofchatIcon());
		v.put("is_default_package", p.getIsDefaultPackage());
		v.put("is_emoji", p.is_emoji() ? 1 : 0);
		v.put("ishaddown", p.isIshaddown() ? 1 : 0);
		return v;
	}

	private static ContentValues values(Emoji e) {
		ContentValues v = new ContentValues();
		v.put("guid", e.getGuid());
		v.put("package_id", e.getPackageId());
		v.put("emo_code", e.getEmoCode());
		v.put("emo_text", e.getEmoText());
		v.put("main_image", e.getMainImage());
		v.put("thumbail", e.getThumbail());
		v.put("pathof_thumb", e.getPathofThumb());
		v.put("pathof_image", e.getPathofImage());
		v.put("is_default_emoji", e.getIsDefaultEmoji());
		v.put("is_emoji", e.isEmoji() ? 1 : 0);
		return v;
	}

	private static class DbHelper extends SQLiteOpenHelper {
		final Context context;

		DbHelper(Context context) {
			// Version 1; onCreate runs once, when bqmm_emoji.db does not yet exist.
			super(context, "bqmm_emoji.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE emoji_package (guid TEXT PRIMARY KEY, name TEXT, cover TEXT, chat_icon TEXT,"
					+ " pathof_chat_icon TEXT, is_default_package TEXT, is_emoji INTEGER, ishaddown INTEGER)");
			db.execSQL("CREATE TABLE emoji (guid TEXT, package_id TEXT, emo_code TEXT, emo_text TEXT, main_image TEXT,"
					+ " thumbail TEXT, pathof_thumb TEXT, pathof_image TEXT, is_default_emoji TEXT, is_emoji INTEGER,"
					+ " PRIMARY KEY (guid, package_id))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
