/*
 * Phone contact picker. It asks for READ_CONTACTS on API 23+ if not yet granted, then queries
 * phone rows sorted by their sort key and lists them under letter headers. Tapping a row returns
 * the number with spaces and dashes removed, under "phonee" with result code 5, and closes the
 * screen.
 */
package com.eltetor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：按姓名排序列出联系人电话，点一行把号码（"phonee"，结果码 5）带回添加联系人页面
 */
public class ContactListActivity extends Activity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_list_view);
		listView = (ListView) findViewById(R.id.contact_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each item is {name, number, letter} as built in initData.
				String[] contact = (String[]) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				// Spaces and dashes are stripped: "138 1234-5678" becomes "13812345678"; other
				// symbols such as "+" are kept.
				intent.putExtra("phonee", contact[1].replaceAll("[\\s-]", ""));
				// Callers must check for result code 5, not RESULT_OK.
				setResult(5, intent);
				finish();
			}
		});
		// Below API 23, or with permission already granted, the list loads at once; otherwise it
		// loads only from the permission callback.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 1);
		} else {
			initData();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If permission is denied, no adapter is ever set and the list stays empty.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initData();
		}
	}

	/** 读取通讯录：姓名、号码、排序字母 */
	public void initData() {
		List<String[]> list = new ArrayList<String[]>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, null, null,
				Phone.SORT_KEY_PRIMARY);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String sortKey = cursor.getString(2);
				// The header letter is the first character of the sort key, upper-cased: "zhang
				// san" gives "Z"; a null or empty key gives "#".
				String alpha = sortKey == null || sortKey.equals("") ? "#" : sortKey.substring(0, 1).toUpperCase();
				list.add(new String[] { cursor.getString(0), cursor.getString(1), alpha });
			}
			cursor.close();
		}
		// Layout resource 0 is never used because getView is overridden to inflate its own row.
		listView.setAdapter(new ArrayAdapter<String[]>(this, 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_list_item, null);
				}
				String[] contact = getItem(position);
				TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
				alpha.setText(contact[2]);
				// 同一字母只在第一行显示
				alpha.setVisibility(position == 0 || !getItem(position - 1)[2].equals(contact[2]) ? View.VISIBLE : View.GONE);
				((TextView) convertView.findViewById(R.id.name)).setText(contact[0]);
				((TextView) convertView.findViewById(R.id.number)).setText(contact[1]);
				return convertView;
			}
		});
	}

	public void BackClick(View view) {
		finish();
	}
}
