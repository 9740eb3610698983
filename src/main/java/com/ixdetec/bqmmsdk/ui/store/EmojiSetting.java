/*
 * Shows the user's downloaded emoji packages in a list on a settings page. onCreate builds the
 * page from a layout factory, wires the back and sort buttons, and keeps the list view. onResume
 * fills that list, so the list is rebuilt each time the page comes back into view, for example
 * after the sort page closes. removablePackages is static so that EmojiSort lists exactly the same
 * packages.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.adapter.MyEmojiAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.SettingLayoutFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiManager;
import com.ixdetec.bqmmsdk.sdk.stat.EventFacade;
import com.ixdetec.bqmmsdk.sdk.stat.StatEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My emojis: the downloaded packages in the saved order (the default package is not listed: it
 * cannot be removed). A row opens the package's detail, "移除" deletes the package, the title bar's
 * "排序" opens the sort page.
 */
public class EmojiSetting extends Activity {
	/**
	 * Assigned in onCreate and read in onResume, which the activity lifecycle runs after onCreate,
	 * so it is set by then.
	 */
	private ListView listView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = SettingLayoutFactory.createSettingView(this);
		setContentView(view);
		// The factory stores a map from names to generated view ids in the root view's tag. A name
		// missing from the map gives null, and unboxing it in findViewById throws.
		Map<String, Integer> ids = (Map<String, Integer>) view.getTag();
		View titleBar = view.findViewById(ids.get("settingTitleView"));
		Map<String, Integer> titleIds = (Map<String, Integer>) titleBar.getTag();
		((TextView) titleBar.findViewById(titleIds.get("titleViewTextViewText"))).setText("我的表情");
		titleBar.findViewById(titleIds.get("titleViewButtonBack")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventFacade.countEvent(EmojiSetting.this, StatEvent.clickBackOnMyEmojisPage.toString());
				finish();
			}
		});
		TextView sort = (TextView) titleBar.findViewById(titleIds.get("titleViewTextViewSort"));
		sort.setText("排序");
		sort.setVisibility(View.VISIBLE);
		sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventFacade.countEvent(EmojiSetting.this, StatEvent.clickSortOnMyEmojisPage.toString());
				// The page is not finished, so going back from the sort page returns here and
				// onResume reloads the list in the new order.
				startActivity(new Intent(EmojiSetting.this, EmojiSort.class));
			}
		});
		listView = (ListView) view.findViewById(ids.get("settingInnerListView"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new EmojiManager and a new adapter on every resume, so removals and reorders made
		// elsewhere show up here.
		listView.setAdapter(new MyEmojiAdapter(removablePackages(new EmojiManager(this)), this));
	}

	/** The stored packages in the saved order, without the default package. */
	static List<EmojiPackage> removablePackages(EmojiManager manager) {
		List<EmojiPackage> packages = new ArrayList<EmojiPackage>();
		for (EmojiPackage p : manager.getSortedPackages()) {
			// Putting the constant first means a package whose flag is null counts as removable
			// instead of throwing.
			if (!"0".equals(p.getIsDefaultPackage())) {
				packages.add(p);
			}
		}
		return packages;
	}
}
