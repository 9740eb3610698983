/*
 * Finishes a deletion on the handler's looper thread. For code 74599, which DeleteRunnable sends,
 * it broadcasts the removal, drops the package at msg.arg1, refreshes the list, saves the
 * remaining GUIDs as the stored order and dismisses the progress dialog.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import org.json.JSONArray;

class DeleteHandler extends Handler {
	final MyEmojiAdapter adapter;
	DeleteHandler(final MyEmojiAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 74599:
			int position = msg.arg1;
			// The broadcast reads the package before the remove below, because afterwards that
			// index points at the next package.
			adapter.sendRemoveBroadcast(1,
					adapter.packages.get(position).getGuid(),
					adapter.packages.get(position));
			adapter.packages.remove(position);
			adapter.notifyDataSetChanged();

			// The saved order is rebuilt from the shortened list, so it never lists the removed
			// GUID.
			JSONArray orderList = new JSONArray();
			for (EmojiPackage pkg : adapter.packages) {
				orderList.put(pkg.getGuid());
			}
			PreferenceUtils.putString(adapter.context, "key_order_file",
					"key_order", orderList.toString());
			adapter.progressDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
