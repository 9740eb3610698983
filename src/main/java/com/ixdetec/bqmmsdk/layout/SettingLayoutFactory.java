/*
 * Builds two view trees in code for the settings screen: the screen itself, and one row for its
 * list. Both follow the same pattern: each view that needs a later lookup gets a fixed id, that id
 * is stored in a HashMap under a string name, and the map is set as the root's tag. The screen
 * stacks a title bar over a ScrollView. Inside it, a vertical layout holds a RelativeLayout with a
 * heading and a SettingListView below it, then two left-aligned text buttons with a one-pixel line
 * between them. Those last three start hidden but still keep their space. The row lays out an
 * icon, a name and a delete button, with a line under the icon.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.widget.SettingListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建动态视图的工厂类
 */
public class SettingLayoutFactory {
    /**
     * Returns a new tree whose tag map holds six names. The scroll content layout, the
     * RelativeLayout around the list and the divider line get no id and are not in the map.
     */
    public static View createSettingView(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();

        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(params);

        View titleview = LayoutFactory.createTitleBarView(context);
        titleview.setId(0x18000001);
        viewIds.put("settingTitleView", 0x18000001);
        contentLayout.addView(titleview);

        // The ScrollView wraps its content height instead of matching the parent, so its bounds
        // end where its content ends.
        ScrollView scrollview = new ScrollView(context);
        LinearLayout.LayoutParams scrollviewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollview.setId(0x18000002);
        viewIds.put("settingScrollview", 0x18000002);
        scrollview.setLayoutParams(scrollviewParams);

        LinearLayout scrollContentLayout = new LinearLayout(context);
        scrollContentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollContentLayout.setLayoutParams(scrollParams);

        // The side padding on this RelativeLayout insets the heading and the list below it by the
        // same amount, so their left edges line up.
        RelativeLayout hadDownLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams hadDownLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hadDownLayout.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
        hadDownLayout.setLayoutParams(hadDownLayoutParams);

        TextView hadDownTitle = new TextView(context);
        hadDownTitle.setId(0x18000011);
        viewIds.put("settingHadDownTitle", 0x18000011);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, DensityUtils.dip2px(context, 20), 0, DensityUtils.dip2px(context, 10));
        hadDownTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        hadDownTitle.setTextColor(0xffbcbcbc);
        hadDownTitle.setText("已下载表情");
        hadDownTitle.setLayoutParams(titleParams);
        hadDownLayout.addView(hadDownTitle);

        SettingListView hadDownListView = new SettingListView(context);
        hadDownListView.setId(0x18000010);
        viewIds.put("settingInnerListView", 0x18000010);
        RelativeLayout.LayoutParams hadDownListViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The heading's id was set above before getId() is read here. If it were read earlier it
        // would return View.NO_ID, and the BELOW rule would not place the list under the heading.
        hadDownListViewParams.addRule(RelativeLayout.BELOW, hadDownTitle.getId());
        // A zero cache color hint plus a null divider with zero height means the list draws no
        // separators between rows; each row carries its own line instead.
        hadDownListView.setCacheColorHint(0);
        hadDownListView.setDivider(null);
        hadDownListView.setDividerHeight(0);
        hadDownListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // TRANSCRIPT_MODE_NORMAL makes the list scroll to the newest item when data is added, but
        // only while the last item is already visible.
        hadDownListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        hadDownListView.setLayoutParams(hadDownListViewParams);
        hadDownLayout.addView(hadDownListView);

        scrollContentLayout.addView(hadDownLayout);

        Button collectButton = new Button(context);
        collectButton.setId(0x18000003);
        viewIds.put("settingButtonCollection", 0x18000003);
        LinearLayout.LayoutParams collectionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        collectButton.setBackgroundColor(Color.TRANSPARENT);
        collectButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        collectButton.setTextColor(0xff303030);
        collectButton.setGravity(Gravity.LEFT);
        collectButton.setText("我收藏的表情");
        collectButton.setPadding(
                DensityUtils.dip2px(context, 14),
                DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10));
        collectButton.setLayoutParams(collectionParams);
        // INVISIBLE, unlike GONE, keeps the button's measured height in the layout. The space
        // below the list is therefore reserved even though nothing is drawn there.
        collectButton.setVisibility(View.INVISIBLE);
        scrollContentLayout.addView(collectButton);

        // The height of 1 is raw pixels, not passed through DensityUtils.dip2px like the other
        // sizes, so the line stays one pixel thick on every screen.
        TextView spliteLine = new TextView(context);
        LinearLayout.LayoutParams spliteLineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        spliteLine.setLayoutParams(spliteLineParams);
        spliteLine.setBackgroundColor(0xffbcbcbc);
        spliteLine.setVisibility(View.INVISIBLE);
        scrollContentLayout.addView(spliteLine);

        // This is built the same way as the collect button, with the same padding, color and left
        // gravity, so the two entries look alike. Only the text and the id differ.
        Button emojiRecordButton = new Button(context);
        emojiRecordButton.setId(0x18000004);
        viewIds.put("settingButtonRecord", 0x18000004);
        LinearLayout.LayoutParams recordParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        emojiRecordButton.setBackgroundColor(Color.TRANSPARENT);
        emojiRecordButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        emojiRecordButton.setTextColor(0xff303030);
        emojiRecordButton.setGravity(Gravity.LEFT);
        emojiRecordButton.setText("表情下载列表");
        emojiRecordButton.setPadding(
                DensityUtils.dip2px(context, 14),
                DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10));
        emojiRecordButton.setLayoutParams(recordParams);
        emojiRecordButton.setVisibility(View.INVISIBLE);
        scrollContentLayout.addView(emojiRecordButton);

        // A ScrollView takes a single direct child, so every section goes into scrollContentLayout
        // first, and only that layout is added here.
        scrollview.addView(scrollContentLayout);
        contentLayout.addView(scrollview);
        contentLayout.setTag(viewIds);

        return contentLayout;
    }

    /**
     * Builds one list row per call. The root uses AbsListView.LayoutParams, the type an
     * AbsListView parent works with. The tag map holds five names, from the row root down to its
     * split line.
     */
    public static View createSettingItemView(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();

        RelativeLayout childLayout = new RelativeLayout(context);
        AbsListView.LayoutParams childParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        childLayout.setBackgroundColor(Color.WHITE);
        childLayout.setId(0x18000005);
        viewIds.put("settingItemRelativeLayout", 0x18000005);
        childLayout.setLayoutParams(childParams);

        ImageView iconImageView = new ImageView(context);
        RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50));
        iconImageParams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15),
                DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15));
        // Vertical centering lets the icon sit in the middle of the row when the name text or the
        // delete button makes the row taller than the icon.
        iconImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconImageParams.setMargins(0,
                DensityUtils.dip2px(context, 5),
                0,
                DensityUtils.dip2px(context, 5));
        iconImageView.setLayoutParams(iconImageParams);
        iconImageView.setId(0x18000006);
        viewIds.put("settingItemImageView", 0x18000006);
        childLayout.addView(iconImageView);

        Button deleteButton = new Button(context);
        RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
        deleteButton.setId(0x18000007);
        viewIds.put("settingItemButtonDelete", 0x18000007);
        // The delete button is pinned to the right edge and vertically centered, with a fixed size
        // scaled through DensityUtils.dip2px.
        deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteButton.setText("移除");
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A zero id from ResourceHelper.getResourceId is treated as no such color resource, and
        // the hard-coded text color is used. Any other id is resolved through the context's
        // resources. For example, if the app defines bqmm_delete_button_text_color, that color
        // replaces the default.
        int delete_style_text_color = ResourceHelper.getResourceId(context, "color", "bqmm_delete_button_text_color");
        if (delete_style_text_color == 0) {
            deleteButton.setTextColor(0xffe98182);
        } else {
            deleteButton.setTextColor(context.getResources().getColor(delete_style_text_color));
        }
        // This uses the same rule as the text color: a zero id selects the fallback value, and any
        // other id is read as a color resource.
        int delete_style_background_color = ResourceHelper.getResourceId(context, "color", "bqmm_delete_button_background_color");
        if (delete_style_background_color == 0) {
            deleteButton.setBackgroundColor(0x00000000);
        } else {
            deleteButton.setBackgroundColor(context.getResources().getColor(delete_style_background_color));
        }
        deleteButton.setBackgroundDrawable(BqmmDrawables.getDeleteButtonBackground(context));
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setLayoutParams(deleteButtonParams);
        childLayout.addView(deleteButton);

        TextView nameTextView = new TextView(context);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        nameTextView.setId(0x18000008);
        viewIds.put("settingItemTextViewName", 0x18000008);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Both anchors already have their ids set above, which RelativeLayout needs to resolve
        // LEFT_OF and RIGHT_OF. The name's MATCH_PARENT width is therefore limited to the gap
        // between the icon and the delete button.
        nameParams.addRule(RelativeLayout.LEFT_OF, deleteButton.getId());
        nameParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
        // With single-line mode, END ellipsizing cuts a long name with a trailing ellipsis instead
        // of wrapping it into a second line.
        nameTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameTextView.setTextColor(0xff303030);
        nameTextView.setSingleLine(true);
        nameTextView.setGravity(Gravity.LEFT);
        nameParams.setMargins(
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5));
        nameTextView.setLayoutParams(nameParams);
        childLayout.addView(nameTextView);

        TextView spliteline = new TextView(context);
        spliteline.setId(0x18000009);
        viewIds.put("settingItemSpliteline", 0x18000009);
        // A width of -1 equals MATCH_PARENT, so the line spans the row. Its height of 1 is one raw
        // pixel.
        RelativeLayout.LayoutParams splitelineParams = new RelativeLayout.LayoutParams(
                -1, 1);
        // Placing the line BELOW the icon puts it under the icon's bottom margin, so the icon's
        // height plus its margins set how far down the line sits.
        splitelineParams.addRule(RelativeLayout.BELOW, iconImageView.getId());
        spliteline.setBackgroundColor(0xffbcbcbc);
        spliteline.setLayoutParams(splitelineParams);
        childLayout.addView(spliteline);

        // The map is attached only after all five ids are stored, so the tag always lists every
        // named child of this row.
        childLayout.setTag(viewIds);
        return childLayout;
    }
}
