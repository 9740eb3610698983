/*
 * Lays out every item of a SelectBffjAdapter as one horizontal row of tag views, taking each view
 * and item from the adapter. Each setAdapter call removes all old children before adding new ones.
 * A tap on a tag paints every tag white and highlights the tapped one. It then writes the tapped
 * RoomCategories' description and id into SelectBaofangActivity's static tv_xz, str_id and name.
 */
package com.eltetor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.eltetor.adapter.SelectBffjAdapter;
import com.eltetor.bean.RoomCategories;

/**
 * 一行展示全部数据，类似标签样式
 * 
 */
public class MovieLayout extends LinearLayout {
	private static final String TAG = "MovieLayout";
	private Context context;
	private SelectBffjAdapter adapter1;

	public MovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setAdapter(final SelectBffjAdapter adapter) {// 设置数据
		adapter1 = adapter;
		this.removeAllViews();// 先清空全部标签
		for (int i = 0; i < adapter.getCount(); i++) {// 再一个个添加，利用过来的adapter
			// Held in a final local for each loop pass, so each click listener reports its own
			// item rather than the last one.
			final RoomCategories roomCategories=(RoomCategories) adapter1.getItem(i);
			// The adapter gets null as parent and convertView, so each item is a fresh view.
			View view = adapter.getView(i, null, null);// 通过adapter获得数据，样式以及监听默认处理
			view.setPadding(15, 15, 15, 15);// 设置间距
			final MovieLayout layout=this;
			view.setOnClickListener(new OnClickListener() {// 覆盖点击事件

				@Override
				public void onClick(View v) {
					Log.i(TAG, "adapter.getCount:"+adapter.getCount());
					// Walks by adapter count, which matches the child count because setAdapter
					// adds exactly one child per item after clearing.
					for (int i = 0; i < adapter.getCount(); i++) {//设置背景色
						layout.getChildAt(i).setBackgroundResource(R.color.white);
					}
					v.setBackgroundResource(R.color.main_ml);
					SelectBaofangActivity. tv_xz.setText("已选："+roomCategories.getDescription());
					Log.i(TAG, "id"+roomCategories.getId()+",name:"+roomCategories.getName());
					SelectBaofangActivity.str_id=""+roomCategories.getId();
					SelectBaofangActivity.name=roomCategories.getDescription();
				}
			});
			setOrientation(LinearLayout.HORIZONTAL);//水平指向
			
			addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

		}
	}

}
