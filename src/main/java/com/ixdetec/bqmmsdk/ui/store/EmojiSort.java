/*
 * Lets the user reorder the removable packages with a drag-sort list. The list comes from
 * EmojiSetting.removablePackages. Each drop moves the item in the adapter, then saveOrder writes
 * the whole guid order to preferences and sends a local broadcast. Back and "完成" both only close
 * the page, because the order is already saved.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.PreferenceUtils;
import com.ixdetec.bqmmsdk.adapter.SortAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.layout.SortLayoutFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.widget.dslv.DragSortListView;

import org.json.JSONArray;

import java.util.Map;

/**
 * Sorts the downloaded packages: a row dragged by its handle to a new place is put there and the
 * order is saved at once (preferences key_order_file, key_order, as My emojis saves it after a
 * delete); the keyboard is told so that its tabs follow. "完成" closes the page.
 */
public class EmojiSort extends Activity {
	/**
	 * Holds the current order; the drop listener changes it and saveOrder reads it.
	 */
	private SortAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = SortLayoutFactory.createSortView(this);
		setContentView(view);
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		View titleBar = view.findViewById(ids.get("sortTitleView"));
		Map<String, Integer> titleIds = (Map<String, Integer>) titleBar.getTag();
		((TextView) titleBar.findViewById(titleIds.get("titleViewTextViewText"))).setText("排序");
		// One listener, shared by the back button and the done button.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		titleBar.findViewById(titleIds.get("titleViewButtonBack")).setOnClickListener(close);
		TextView done = (TextView) titleBar.findViewById(titleIds.get("titleViewTextViewSort"));
		done.setText("完成");
		int doneColor = ResourceHelper.getResourceId(this, "color", "bqmm_sort_finish_button_color");
		// Only a nonzero id is used; with 0 the text keeps its default color.
		if (doneColor != 0) {
			done.setTextColor(getResources().getColor(doneColor));
		}
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(close);
		DragSortListView listView = (DragSortListView) view.findViewById(ids.get("sortDragSortListView"));
		adapter = new SortAdapter(EmojiSetting.removablePackages(new EmojiManager(this)), this);
		listView.setAdapter(adapter);
		listView.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// The item is read before it is removed, and to counts positions after the
				// removal. Example: A B C D with drop(0, 2) removes A to give B C D, then inserts
				// it at 2 to give B C A D.
				EmojiPackage p = (EmojiPackage) adapter.getItem(from);
				adapter.removePackage(from);
				adapter.addPackage(p, to);
				// The order is saved on every drop, with no separate save step.
				saveOrder();
			}
		});
	}

	private void saveOrder() {
		// The guids in the displayed order, e.g. ["g1","g2"]. The default package is not in the
		// list, so it is not part of the saved order.
		JSONArray order = new JSONArray();
		for (EmojiPackage p : adapter.getPackages()) {
			order.put(p.getGuid());
		}
		PreferenceUtils.putString(this, "key_order_file", "key_order", order.toString());
		// The action and the extra share one name; the second extra marks the change as a reorder.
		// A local broadcast reaches only receivers in this app's process.
		Intent intent = new Intent("notification_package");
		intent.putExtra("notification_package", "1");
		intent.putExtra("packagechange_action", "packagechange_action_sort");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
