/*
 * Static helpers shared by the app's screens. Login details and cached server lists live in the
 * SharedPreferences files named by CansTantString.LOGIN and CansTantString.DATA, read through
 * small private helpers. initCacheData fills the list cache with raw server responses and, using
 * the last known location, picks a default city. Location is read fresh on every call and records
 * its accuracy in CansTantString.RADIUS, so calling getLatitude or getLontitude changes that
 * shared value. Date strings come from the current time moved by a day offset.
 */
package com.eltetor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.activity.R;
import com.eltetor.bean.City;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltetor.request.chlient;

/**
 * 公共方法：对话框、提示、版本、登录信息、缓存的列表数据、位置和日期
 */
public class Util {

	private static final String TAG = "Util";

	/**
	 * 加载中对话框
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Back and outside touches can't close it, so the caller must dismiss it.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	/**
	 * 提示；也可在非UI线程调用
	 */
	public static void displayToast(final Context context, final String text) {
		// A Toast must be shown on a looper thread, so calls from other threads are posted to the
		// main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void displayToast(Context context, int resId) {
		displayToast(context, context.getString(resId));
	}

	public static Dialog showDialog(Context context, String title, String result,
			String confirmBtn, String cancelBtn, boolean cancelable,
			View.OnClickListener confirm, View.OnClickListener cancel) {
		return DialogUtil.showDialog(context, title, result, confirmBtn, cancelBtn,
				cancelable, confirm, cancel);
	}

	/**
	 * Null only when the package manager can't find this app's own name, which the getters below
	 * turn into "" and 0.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVerName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVerCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 登录时存储的信息（LoginActivity 写入 "login"） */
	private static String login(Context context, String key) {
		// Missing keys read as the empty string.
		return context.getSharedPreferences(CansTantString.LOGIN, 0).getString(key, "");
	}

	public static String getUser(Context context) {
		return login(context, CansTantString.MOBILE);
	}

	public static String getPwd(Context context) {
		return login(context, CansTantString.PWD);
	}

	public static String getImage(Context context) {
		return login(context, CansTantString.IMAGE);
	}

	public static String getLoginSuccess(Context context) {
		return login(context, CansTantString.LOGINSUCCESS);
	}

	public static String getUserId(Context context) {
		try {
			// Takes data.id from the stored login response. An empty or unparsable value, or a
			// missing data object, throws and falls back to HximCans.userId, while a missing id
			// gives the empty string.
			return new JSONObject(getLoginSuccess(context)).optJSONObject("data").optString("id");
		} catch (Exception e) {
			return HximCans.userId;
		}
	}

	/** 缓存的列表数据（主页从服务器载入） */
	private static SharedPreferences data(Context context) {
		return context.getSharedPreferences(CansTantString.DATA, 0);
	}

	private static void setData(Context context, String key, String value) {
		// commit() writes synchronously, so a following read sees the value.
		data(context).edit().putString(key, value).commit();
	}

	public static String getCityData(Context context) {
		return data(context).getString(CansTantString.CITY, "");
	}

	public static String getHuodongData(Context context) {
		return data(context).getString(CansTantString.HUODONG, "");
	}

	public static String getRenshuData(Context context) {
		return data(context).getString(CansTantString.RENSHU, "");
	}

	public static String getJineng(Context context) {
		return data(context).getString(CansTantString.JINENG, "");
	}

	public static String getFwlxData(Context context) {
		return data(context).getString(CansTantString.FWLX, "");
	}

	public static void setFwlxData(Context context, String value) {
		setData(context, CansTantString.FWLX, value);
	}

	/**
	 * 从服务器载入主页缓存的列表：城市、活动、人数、技能；定位城市，未选城市时也选它
	 */
	public static void initCacheData(final Context context) {
		// The five requests run asynchronously and may finish in any order; a failed request
		// leaves the previous cache untouched.
		loadList(context, CansTantString.APIAREA + "list", CansTantString.CITY);
		loadList(context, CansTantString.APIBUSINESS + "list", CansTantString.HUODONG);
		loadList(context, CansTantString.APICATEGORY + "listRoomCategories", CansTantString.RENSHU);
		loadList(context, CansTantString.APISERVICE + "listSkills", CansTantString.JINENG);
		RequestParams params = new RequestParams();
		// Location is read twice here, one provider scan per coordinate, with "0" sent when none
		// is known.
		params.put("latitude", getLatitude(context));
		params.put("longitude", getLontitude(context));
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.APIAREA + "getCity", params,
				context, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (200 == json.optInt("status")) {
								JSONObject data = json.optJSONObject("data");
								// The located city's short name is recorded every time, but it
								// becomes the chosen city only when the stored one has code 0.
								CansTantString.CITYDW = data.optString("shortName");
								if (getCitySingle(context).getCode() != 0) {
									return;
								}
								City city = new City();
								// optInt gives 0 for a missing id or code, so a response without a
								// code stores a city with code 0, and a later run replaces it
								// again.
								city.setId(data.optInt("id"));
								city.setCode(data.optInt("code"));
								city.setName(data.optString("name"));
								city.setShortName(data.optString("shortName"));
								setCitySingle(context, city);
							}
						} catch (Exception e) {
							android.util.Log.e(TAG, "getCity: " + e);
						}
					}
				});
	}

	private static void loadList(final Context context, String path, final String key) {
		chlient.chlientPost(CansTantString.URLPATH + path, new RequestParams(), context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						try {
							// The raw body is stored whole, and only when status is 200; the
							// getters hand back this JSON text, or "" before the first success.
							if (200 == new JSONObject(result).optInt("status")) {
								setData(context, key, result);
							}
						} catch (Exception e) {
							android.util.Log.e(TAG, key + ": " + e);
						}
					}
				});
	}

	/** 当前城市；未选时为空城市，不为null */
	public static City getCitySingle(Context context) {
		City city = new City();
		try {
			// An empty or malformed stored value throws here and is ignored, leaving the fields of
			// a new City; missing keys read as 0 or "".
			JSONObject json = new JSONObject(data(context).getString(CansTantString.CITYSINGLE, ""));
			city.setId(json.optInt("id"));
			city.setCode(json.optInt("code"));
			city.setName(json.optString("name"));
			city.setShortName(json.optString("shortName"));
		} catch (Exception e) {
		}
		return city;
	}

	public static void setCitySingle(Context context, City city) {
		// Stores only id, code, name and shortName as JSON, the same keys getCitySingle reads
		// back.
		try {
			JSONObject json = new JSONObject();
			json.put("id", city.getId());
			json.put("code", city.getCode());
			json.put("name", city.getName());
			json.put("shortName", city.getShortName());
			setData(context, CansTantString.CITYSINGLE, json.toString());
		} catch (Exception e) {
		}
	}

	/** 最后已知位置（精度记入 CansTantString.RADIUS）；无位置时为 "0" */
	private static Location location(Context context) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Takes the first enabled provider with a last known fix, not the most accurate or
			// newest one; a missing location permission throws SecurityException and yields null.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null) {
					CansTantString.RADIUS = l.getAccuracy();
					return l;
				}
			}
		} catch (SecurityException e) {
		}
		return null;
	}

	public static String getLatitude(Context context) {
		Location l = location(context);
		// Concatenation with "" turns the double into its decimal text.
		return l == null ? "0" : "" + l.getLatitude();
	}

	public static String getLontitude(Context context) {
		Location l = location(context);
		return l == null ? "0" : "" + l.getLongitude();
	}

	public static void goEvent(Intent intent, Context context, Class<?> cls) {
		// Overwrites any component already set on the intent.
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	/** 日期 */
	private static String format(String pattern, int days) {
		Calendar c = Calendar.getInstance();
		// Adding days rolls over month and year ends, and negative days go back.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	public static String GetNowDate1() {
		return format("yyyy-MM-dd", 0);
	}

	public static String GetNowDate2(int days) {
		// GetNowDate2(0) equals GetNowDate1, and GetNowDate2(-1) gives yesterday in yyyy-MM-dd.
		return format("yyyy-MM-dd", days);
	}

	public static String GetToday2() {
		return format("MM月dd日", 0);
	}

	public static String GetToday3() {
		// The day after today, as MM月dd日.
		return format("MM月dd日", 1);
	}

	public static String GetNowHours() {
		// Hour of day in 24-hour form, always two digits.
		return format("HH", 0);
	}
}
