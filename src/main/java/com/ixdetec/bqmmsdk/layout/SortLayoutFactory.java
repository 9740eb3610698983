/*
 * Builds the reorder screen and its list row in code. Each method returns a root whose tag maps
 * names to the fixed ids of its children. The screen stacks a title bar over a vertical layout
 * that holds a grey hint label and a DragSortListView. The row places an icon at the left, a sort
 * handle image at the right, the name between them, and a one-pixel line below the icon. The two
 * methods are tied by one id: the handle id the list is built with is the id the row gives its
 * handle image, so changing one means changing the other.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.dslv.DragSortListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建动态视图的工厂类
 */
public class SortLayoutFactory {
    /**
     * Each call builds a fresh tree whose tag map holds two names, one for the title bar and one
     * for the sortable list.
     */
    @SuppressLint("InlinedApi")
    public static View createSortView(Context context) {
        Map<String, Integer> viewIds = new HashMap<>();

        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(params);

        View titleview = LayoutFactory.createTitleBarView(context);
        titleview.setId(0x24000001);
        viewIds.put("sortTitleView", 0x24000001);
        contentLayout.addView(titleview);

        // Despite its name, scrollContentLayout is a plain vertical LinearLayout and is not placed
        // inside a ScrollView.
        LinearLayout scrollContentLayout = new LinearLayout(context);
        scrollContentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollContentLayout.setLayoutParams(scrollParams);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5));
        // The label's left margin of 15 plus its padding of 5 matches the list's left margin of 15
        // plus its padding of 5 below. This makes the hint text and the list content start at the
        // same x position.
        textParams.setMargins(DensityUtils.dip2px(context, 15),
                DensityUtils.dip2px(context, 10),
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5));
        textView.setText("拖动调整表情在键盘中的顺序");
        textView.setTextColor(0xffbcbcbc);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setLayoutParams(textParams);
        scrollContentLayout.addView(textView);

        // the second argument is the id of the drag handle view in each item
        DragSortListView sortListView = new DragSortListView(context, 0x25000005);
        // The value 0x25000005 is the id that createSortItemView gives imageViewSort. Rows built
        // by that method therefore contain a view with the handle id this list was given.
        sortListView.setId(0x24000003);
        viewIds.put("sortDragSortListView", 0x24000003);
        LinearLayout.LayoutParams sortListViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        sortListView.setPadding(DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 5));
        sortListViewParams.setMargins(DensityUtils.dip2px(context, 15),
                DensityUtils.dip2px(context, 5),
                DensityUtils.dip2px(context, 15),
                DensityUtils.dip2px(context, 5));
        // With zero divider height, no separator is drawn between rows; each row draws its own
        // line instead. The hidden scroll bar keeps the right edge free for the handles.
        sortListView.setDividerHeight(0);
        sortListView.setVerticalScrollBarEnabled(false);
        sortListView.setLayoutParams(sortListViewParams);

        scrollContentLayout.addView(sortListView);

        contentLayout.addView(scrollContentLayout);
        contentLayout.setTag(viewIds);

        return contentLayout;
    }

    /**
     * Builds one sortable row per call. The AbsListView.LayoutParams on the root suit a row placed
     * in a list. The tag map holds five names, covering the root, the icon, the handle, the name
     * and the line.
     */
    public static View createSortItemView(Context context) {
        Map<String, Integer> viewIds = new HashMap<>();

        RelativeLayout childLayout = new RelativeLayout(context);
        AbsListView.LayoutParams childParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        childLayout.setBackgroundColor(Color.WHITE);
        childLayout.setId(0x25000001);
        viewIds.put("sortItemRelativeLayout", 0x25000001);
        childLayout.setLayoutParams(childParams);

        ImageView iconImageView = new ImageView(context);
        RelativeLayout.LayoutParams iconImageParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50));
        iconImageParams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15),
                DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15));
        // The icon is anchored to the left edge and centered vertically, so it stays in the middle
        // of the row whatever the name's height.
        iconImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconImageParams.setMargins(0,
                DensityUtils.dip2px(context, 5),
                0,
                DensityUtils.dip2px(context, 5));
        iconImageView.setLayoutParams(iconImageParams);
        iconImageView.setId(0x25000002);
        viewIds.put("sortItemImageView", 0x25000002);
        childLayout.addView(iconImageView);

        ImageView imageViewSort = new ImageView(context);
        RelativeLayout.LayoutParams imageViewSortParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 25), DensityUtils.dip2px(context, 10));

        // This id must stay equal to the handle id passed to DragSortListView in createSortView.
        // It is also set before nameParams reads it for the LEFT_OF rule.
        imageViewSort.setId(0x25000005);
        viewIds.put("sortItemImagesort", 0x25000005);
        imageViewSortParams.setMargins(
                DensityUtils.dip2px(context, 15),
                DensityUtils.dip2px(context, 15),
                0,
                DensityUtils.dip2px(context, 15));
        imageViewSortParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewSortParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewSort.setLayoutParams(imageViewSortParams);
        // The handle picture comes from BqmmDrawables.loadAssetDrawable with the asset name
        // bqmm_sort_button.png. Because it is set as a background, it is scaled to the view's
        // fixed size.
        imageViewSort.setBackgroundDrawable(BqmmDrawables.loadAssetDrawable("bqmm_sort_button.png", context));
        childLayout.addView(imageViewSort);
        TextView nameTextView = new TextView(context);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        nameTextView.setId(0x25000003);
        viewIds.put("sortItemTextViewName", 0x25000003);
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The name fills the gap between the icon on the left and the handle on the right. Both
        // anchors have their ids set above, which RelativeLayout needs to resolve these rules.
        nameParams.addRule(RelativeLayout.LEFT_OF, imageViewSort.getId());
        nameParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
        // With single-line mode, END ellipsizing cuts a long name with a trailing ellipsis, so it
        // never runs under the handle.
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

        TextView line = new TextView(context);
        line.setId(0x25000004);
        viewIds.put("sortItemSpliteline", 0x25000004);
        // A width of -1 equals MATCH_PARENT and a height of 1 is one raw pixel. BELOW the icon
        // places the line under the icon's bottom margin.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                -1, 1);
        lineParams.addRule(RelativeLayout.BELOW, iconImageView.getId());
        line.setBackgroundColor(0xffbcbcbc);
        line.setLayoutParams(lineParams);
        childLayout.addView(line);

        // The map is set as the tag only after all five ids have been stored, so the tag lists
        // every named child of the row.
        childLayout.setTag(viewIds);

        return childLayout;
    }
}
