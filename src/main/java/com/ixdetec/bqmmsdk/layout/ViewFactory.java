/*
 * Builds the SDK's keyboard, tab item, emoji page and recommendation row as view trees in code.
 * Each factory method creates its tree and gives fixed ids to the children callers need. It
 * records those children as name-to-id pairs in a HashMap and sets that map as the root's tag
 * before returning the root. Themable colors and one text size are looked up by resource name
 * through ResourceHelper; a result of 0 selects a hard-coded fallback, so a host app can restyle
 * views by defining resources with those names. The methods share no state and can be called in
 * any order.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.ui.keyboard.PagerSlidingTabStrip;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the SDK views in code. Each root view carries a map from view name to view id as its tag.
 */
public class ViewFactory {

    /**
     * Builds the emoji keyboard: a full-size RelativeLayout with a 40dp tab bar at the bottom, a
     * 1px line above the bar, and a pager area filling everything higher. Ids must be set before
     * anchoring: the tab bar has its id before the bottom line is placed ABOVE it, and that line
     * has its id before the pager area is placed ABOVE the line. The returned root's tag maps each
     * named child to its id.
     */
    @SuppressLint("NewApi")
    public static View createKeyboardView(Context context) {
        // Filled as each named child receives its id; keys are the names the returned root
        // exposes, values are the ids set just before.
        Map<String, Integer> viewMap = new HashMap<>();
        RelativeLayout relativeLayoutBox = new RelativeLayout(context);
        relativeLayoutBox.setId(0x14000007);
        viewMap.put("keyboardRelativeLayoutBox", (int) relativeLayoutBox.getId());
        LinearLayout.LayoutParams boxLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutBox.setLayoutParams(boxLp);
        
        TextView textViewTopSplitLine = new TextView(context);
        // A 1px-high, full-width line drawn along the top edge of the keyboard.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        textViewTopSplitLine.setBackgroundColor(0xaabcbcbc);
        // For ALIGN_PARENT_TOP, RelativeLayout only checks that the subject is non-zero, so
        // passing the root's id acts as true.
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, relativeLayoutBox.getId());
        textViewTopSplitLine.setLayoutParams(rllp);
        relativeLayoutBox.addView(textViewTopSplitLine);

        RelativeLayout relativeLayoutBoxTab = new RelativeLayout(context);
        relativeLayoutBoxTab.setId(0x14000009);
        viewMap.put("keyboardRelativeLayoutBoxTab", (int) relativeLayoutBoxTab.getId());
        // Fixed at 40dp high and pinned to the bottom, matching the height of the store button and
        // tab strip placed inside it.
        rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 40));
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutBoxTab.setLayoutParams(rllp);
        // A 0 from the lookup means no color resource with that name, so the translucent grey
        // fallback is used; otherwise the resource's color applies. The same pattern repeats for
        // each themable color below.
        int tabBackground = ResourceHelper.getResourceId(context, "color", "bqmm_tab_background_color");
        if (tabBackground == 0) {
            relativeLayoutBoxTab.setBackgroundColor(0x22bcbcbc);
        } else {
            relativeLayoutBoxTab.setBackgroundColor(context.getResources().getColor(tabBackground));
        }
        // The bar and the bottom line must both be children of the root, because RelativeLayout
        // resolves ABOVE and RIGHT_OF anchors only among siblings.
        relativeLayoutBox.addView(relativeLayoutBoxTab);

        TextView buttonStore = new TextView(context);
        // 60 by 40dp at the left end of the tab bar; its id must be set before the strip container
        // can be placed RIGHT_OF it.
        rllp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 40));
        buttonStore.setId(0x14000001);
        viewMap.put("keyboardButtonStore", (int) buttonStore.getId());
        rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonStore.setLayoutParams(rllp);
        // The label is the single character "1" drawn in the bundled asset font, so the button
        // shows that font's glyph for it; createFromAsset throws if the font file is missing from
        // the assets.
        buttonStore.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(), "fonts/subset_of_bqmm.ttf"));
        buttonStore.setText("1");
        buttonStore.setGravity(Gravity.CENTER);
        buttonStore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Text and background colors are themed separately, and each falls back to its own fixed
        // color when the host defines no resource.
        int shopButtonTextColor = ResourceHelper.getResourceId(context, "color", "bqmm_keyboard_shop_button_color");
        if (shopButtonTextColor == 0) {
            buttonStore.setTextColor(0xffffffff);
        } else {
            buttonStore.setTextColor(context.getResources().getColor(shopButtonTextColor));
        }
        int shopButtonBackgroundColor = ResourceHelper.getResourceId(context, "color", "bqmm_keyboard_shop_button_background_color");
        if (shopButtonBackgroundColor == 0) {
            buttonStore.setBackgroundColor(0xff36cab6);
        } else {
            buttonStore.setBackgroundColor(context.getResources().getColor(shopButtonBackgroundColor));
        }
        // Added to the tab bar, so ALIGN_PARENT_LEFT is relative to the bar and the strip
        // container can anchor to the button as a sibling.
        relativeLayoutBoxTab.addView(buttonStore);

        LinearLayout tabStripLinearLayout = new LinearLayout(context);
        tabStripLinearLayout.setBackgroundColor(0x00000000);
        tabStripLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Wraps its content and starts right after the store button; it holds a divider line
        // followed by the scrolling tab strip.
        rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.RIGHT_OF, buttonStore.getId());
        tabStripLinearLayout.setLayoutParams(rllp);

        TextView buttonStoreSplitLine = new TextView(context);
        // A 1px-wide, full-height divider that comes first in the horizontal row, directly beside
        // the store button.
        rllp = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonStoreSplitLine.setBackgroundColor(0xffbcbcbc);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonStoreSplitLine.setLayoutParams(rllp);
        tabStripLinearLayout.addView(buttonStoreSplitLine);


        PagerSlidingTabStrip pagerSlidingTabStrip = new com.ixdetec.bqmmsdk.ui.keyboard.PagerSlidingTabStrip(context);
        // Wrap width and a fixed 40dp height fill the tab bar vertically; expanding tabs and 14dp
        // side padding set the spacing of the tab items.
        LinearLayout.LayoutParams tabStripLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 40));
        pagerSlidingTabStrip.setId(0x14000002);
        viewMap.put("pagerSlidingTabStrip", (int) pagerSlidingTabStrip.getId());
        pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        pagerSlidingTabStrip.setBackgroundColor(0x00000000);
        // Indicator and underline are both transparent, so the strip shows only its tab item views
        // with no selection bar or baseline.
        pagerSlidingTabStrip.setIndicatorColor(0x00000000);
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setTabPaddingLeftRight(DensityUtils.dip2px(context, 14));
        pagerSlidingTabStrip.setUnderlineColor(0x00000000);
        pagerSlidingTabStrip.setLayoutParams(tabStripLp);
        tabStripLinearLayout.addView(pagerSlidingTabStrip);
        relativeLayoutBoxTab.addView(tabStripLinearLayout);


        TextView textViewBottomSplitLine = new TextView(context);
        textViewBottomSplitLine.setId(0x14000008);
        viewMap.put("textViewBottomSplitLine", (int) textViewBottomSplitLine.getId());
        // A 1px full-width line directly above the tab bar; the pager area is anchored above this
        // line, so the line needs its id first.
        rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        textViewBottomSplitLine.setBackgroundColor(0xff5f5f5f);
        rllp.addRule(RelativeLayout.ABOVE, relativeLayoutBoxTab.getId());
        textViewBottomSplitLine.setLayoutParams(rllp);
        relativeLayoutBox.addView(textViewBottomSplitLine);

        ImageView imageViewNewEmoji = new ImageView(context);
        imageViewNewEmoji.setId(0x14000003);
        viewMap.put("keyboardImageViewEmojiNew", (int) imageViewNewEmoji.getId());
        // A 30 by 30dp badge at the tab bar's left that overlaps the store button; as the last
        // child added to the bar, it is drawn on top of the button.
        rllp = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
        rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rllp.addRule(RelativeLayout.ALIGN_TOP);
        imageViewNewEmoji.setLayoutParams(rllp);
        imageViewNewEmoji.bringToFront();
        // Starts hidden; its image is the named asset, loaded through BqmmDrawables.
        imageViewNewEmoji.setVisibility(View.GONE);
        imageViewNewEmoji.setBackgroundDrawable(BqmmDrawables.loadAssetDrawable(
                "bqmm_newemojitip.png",
                context));
        relativeLayoutBoxTab.addView(imageViewNewEmoji);

        RelativeLayout relativeLayoutBoxViewPagerBox = new RelativeLayout(context);
        // Full width, with its height running from the top of the keyboard down to the bottom
        // split line; the pager, progress view and error layout all share this area.
        rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.ABOVE, textViewBottomSplitLine.getId());
        relativeLayoutBoxViewPagerBox.setLayoutParams(rllp);
        relativeLayoutBox.addView(relativeLayoutBoxViewPagerBox);

        ViewPager keyboardParentViewPager = new ViewPager(context);
        keyboardParentViewPager.setId(0x14000004);
        viewMap.put("keyboardParentViewPager", (int) keyboardParentViewPager.getId());
        rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.CENTER_VERTICAL);
        keyboardParentViewPager.setLayoutParams(rllp);
        relativeLayoutBoxViewPagerBox.addView(keyboardParentViewPager);

        GifMovieView movieViewProgress = new GifMovieView(context);
        // Wraps its GIF and is centred over the pager; it is drawn above the pager because it is
        // added later, and unlike the error layout it is left visible here.
        RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        movieViewProgress.setId(0x14000005);
        viewMap.put("keyboardGifMovieViewProgress", (int) movieViewProgress.getId());
        progressLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        movieViewProgress.setLayoutParams(progressLp);
        relativeLayoutBoxViewPagerBox.addView(movieViewProgress);

        FailedLoadLayout keyboardErrorLayout = new FailedLoadLayout(context);
        keyboardErrorLayout.setId(10000031);
        viewMap.put("keyboardErrorLayout", (int) keyboardErrorLayout.getId());
        // The error layout covers the pager area once shown and starts GONE, so the pager is
        // visible first.
        LinearLayout.LayoutParams errorLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        keyboardErrorLayout.setLayoutParams(errorLayoutLp);
        keyboardErrorLayout.setVisibility(View.GONE);
        relativeLayoutBoxViewPagerBox.addView(keyboardErrorLayout);

        // Storing the map as the root's tag lets code holding only the returned root find each
        // named child through its id.
        relativeLayoutBox.setTag(viewMap);
        return relativeLayoutBox;
    }

    /**
     * Builds one tab item: a 60 by 40dp box, the same size as the store button, with a 30 by 30dp
     * image centred in it. Only the box and the image are named in the tag map.
     */
    @SuppressLint("NewApi")
    public static View createTabItemView(Context context) {
        Map<String, Integer> viewMap = new HashMap<>();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(0x15000001);
        viewMap.put("tabItemRelativeLayout", (int) relativeLayout.getId());
        // Plain ViewGroup params, so any parent can adopt the size; cleared padding means the
        // image is centred against the whole box.
        ViewGroup.LayoutParams rllp = new ViewGroup.LayoutParams(DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 40));
        relativeLayout.setPadding(0, 0, 0, 0);
        relativeLayout.setBackgroundDrawable(BqmmDrawables.getSolidBackground(context));
        relativeLayout.setLayoutParams(rllp);

        ImageView tabItemImageView = new ImageView(context);
        tabItemImageView.setId(0x15000002);
        viewMap.put("tabItemImageView", (int) tabItemImageView.getId());
        tabItemImageView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
        rllp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        tabItemImageView.setLayoutParams(rllp2);
        relativeLayout.addView(tabItemImageView);
        relativeLayout.setTag(viewMap);
        return relativeLayout;
    }

    /**
     * Builds an emoji page: a FrameLayout that stacks, in draw order, the content column, a
     * dimming preload overlay, a centred progress GIF and an error layout. Later children are
     * drawn above earlier ones, so the overlay, progress and error views cover the pager when
     * visible; all three start GONE. The content column puts a weighted pager area above a radio
     * group.
     */
    public static View createFragmentView(Context context) {
        Map<String, Integer> viewMap = new HashMap<>();
        FrameLayout relativeLayout = new FrameLayout(context);
        ViewGroup.LayoutParams rllp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(rllp);


        LinearLayout lineLayoutChilds = new LinearLayout(context);
        lineLayoutChilds.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        lineLayoutChilds.setGravity(Gravity.CENTER);
        lineLayoutChilds.setOrientation(LinearLayout.VERTICAL);

        // The column's background falls back to translucent grey when the host defines no keyboard
        // background color.
        int keyboardBackgroundColor = ResourceHelper.getResourceId(context, "color", "bqmm_keyboard_background_color");
        if (keyboardBackgroundColor == 0) {
            lineLayoutChilds.setBackgroundColor(0x22bcbcbc);
        } else {
            lineLayoutChilds.setBackgroundColor(context.getResources().getColor(keyboardBackgroundColor));
        }


        LinearLayout lineLayoutChildViewPager = new LinearLayout(context);
        lineLayoutChildViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        lineLayoutChildViewPager.setGravity(Gravity.CENTER);
        lineLayoutChildViewPager.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relativeLayoutChildViewPagerBox = new RelativeLayout(context);
        LinearLayout.LayoutParams rellp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the pager box fill its column, which by its own weight 1 takes all height
        // left after the 15dp radio group and its 6dp bottom margin. The 180dp pager is then
        // centred inside that box.
        rellp.weight = 1;
        relativeLayoutChildViewPagerBox.setLayoutParams(rellp);

        ViewPager childViewPager = new ViewPager(context);
        childViewPager.setId(0x16000001);
        viewMap.put("fragmentChildViewPager", (int) childViewPager.getId());
        // 180dp tall and full width, centred both ways in its box, so any extra height is split
        // evenly: in a 220dp box, 20dp falls above the pager and 20dp below.
        RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 180));
        rllp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        childViewPager.setLayoutParams(rllp2);
        relativeLayoutChildViewPagerBox.addView(childViewPager);
        lineLayoutChildViewPager.addView(relativeLayoutChildViewPagerBox);
        lineLayoutChilds.addView(lineLayoutChildViewPager);

        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setId(0x16000002);
        viewMap.put("fragmentRadioGroup", (int) radioGroup.getId());
        // Fixed at 15dp high with a 6dp bottom margin, so 21dp of the column is reserved for it;
        // its buttons are centred horizontally in a single row.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 15));
        lllp.setMargins(0, 0, 0, DensityUtils.dip2px(context, 6));
        radioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setLayoutParams(lllp);
        // Added after the pager column, so it sits at the bottom of the vertical content column.
        lineLayoutChilds.addView(radioGroup);

        relativeLayout.addView(lineLayoutChilds);

        // The overlay gets no layout params here, so the FrameLayout applies its default
        // MATCH_PARENT params on addView and the overlay covers the whole page.
        LinearLayout preloadLinearLayout = new LinearLayout(context);
        preloadLinearLayout.setId(0x16000003);
        viewMap.put("fragmentPreloadLinearLayout", (int) preloadLinearLayout.getId());
        // Dimming background that falls back to translucent black when the host defines none.
        int preloadLayoutBackgroundColor = ResourceHelper.getResourceId(context, "color", "bqmm_preload_covered_layout_background_color");
        if (preloadLayoutBackgroundColor == 0) {
            preloadLinearLayout.setBackgroundColor(0x88000000);
        } else {
            preloadLinearLayout.setBackgroundColor(context.getResources().getColor(preloadLayoutBackgroundColor));
        }
        preloadLinearLayout.setGravity(Gravity.CENTER);
        preloadLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Being clickable, the overlay consumes touches while visible, so taps don't reach the
        // pager beneath it.
        preloadLinearLayout.setClickable(true);
        preloadLinearLayout.setVisibility(View.GONE);

        TextView textViewPreloadName = new TextView(context);
        textViewPreloadName.setId(0x16000004);
        viewMap.put("fragmentTextViewPreloadName", (int) textViewPreloadName.getId());
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewPreloadName.setLayoutParams(lllp);
        int packageNameColor = ResourceHelper.getResourceId(context, "color", "bqmm_preload_package_name_text_color");
        if (packageNameColor == 0) {
            textViewPreloadName.setTextColor(0xffffffff);
        } else {
            textViewPreloadName.setTextColor(context.getResources().getColor(packageNameColor));
        }
        // A dimension lookup: 0 selects 18sp, otherwise the host's dimension is read as a pixel
        // size.
        int packageNameSize = ResourceHelper.getResourceId(context, "dimen", "bqmm_preload_package_name_text_size");
        if (packageNameSize == 0) {
            textViewPreloadName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            int size = context.getResources().getDimensionPixelSize(packageNameSize);
            // The one-argument setTextSize takes sp, so the pixel size is first converted with
            // px2sp.
            textViewPreloadName.setTextSize(DensityUtils.px2sp(context, size));
        }
        preloadLinearLayout.addView(textViewPreloadName);

        DownloadButton buttonPreloadDownLoad = new DownloadButton(context);
        // 80 by 35dp, placed 30dp below the package name.
        lllp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 35));
        buttonPreloadDownLoad.setId(0x16000005);
        viewMap.put("fragmentButtonPreloadDownLoad", (int) buttonPreloadDownLoad.getId());
        lllp.setMargins(0, DensityUtils.dip2px(context, 30), 0, 0);
        buttonPreloadDownLoad.setGravity(Gravity.CENTER);
        // Four colors are themed independently (normal text, text over the progress fill, border
        // and progress fill), each with its own fallback.
        int buttonPreloadTextColor = ResourceHelper.getResourceId(context, "color", "bqmm_preload_button_text_color_download");
        if (buttonPreloadTextColor == 0) {
            buttonPreloadDownLoad.setTextColor(0xffffffff);
        } else {
            buttonPreloadDownLoad.setTextColor(context.getResources().getColor(buttonPreloadTextColor));
        }
        int buttonPreloadDownloadingTextColor = ResourceHelper.getResourceId(context, "color", "bqmm_preload_button_text_color_downloading");
        if (buttonPreloadDownloadingTextColor == 0) {
            buttonPreloadDownLoad.setTextCoverColor(0xffffffff);
        } else {
            buttonPreloadDownLoad.setTextCoverColor(context.getResources().getColor(buttonPreloadDownloadingTextColor));
        }
        int buttonPreloadStockColor = ResourceHelper.getResourceId(context, "color", "bqmm_preload_button_border_color");
        if (buttonPreloadStockColor == 0) {
            buttonPreloadDownLoad.setStockColor(0xffffffff);
        } else {
            buttonPreloadDownLoad.setStockColor(context.getResources().getColor(buttonPreloadStockColor));
        }
        int buttonPreloadProgressColor = ResourceHelper.getResourceId(context, "color", "bqmm_preload_button_progress_color");
        if (buttonPreloadProgressColor == 0) {
            buttonPreloadDownLoad.setBackgroundProgressColor(0xff36cab6);
        } else {
            buttonPreloadDownLoad.setBackgroundProgressColor(context.getResources().getColor(buttonPreloadProgressColor));
        }
        // One resource sets both the background and the second background color; when it is
        // undefined, both become fully transparent.
        int buttonPreloadBackgroundColor = ResourceHelper.getResourceId(context, "color", "bqmm_preload_button_background_color");
        if (buttonPreloadBackgroundColor == 0) {
            buttonPreloadDownLoad.setBackgroundColor(0x00000000);
            buttonPreloadDownLoad.setBackgroundSecondColor(0x00000000);
        } else {
            buttonPreloadDownLoad.setBackgroundColor(context.getResources().getColor(buttonPreloadBackgroundColor));
            buttonPreloadDownLoad.setBackgroundSecondColor(context.getResources().getColor(buttonPreloadBackgroundColor));
        }
        buttonPreloadDownLoad.setStockSize(2);
        buttonPreloadDownLoad.setBackgroundDrawable(BqmmDrawables.getPlainBackground(context));
        buttonPreloadDownLoad.setLayoutParams(lllp);
        preloadLinearLayout.addView(buttonPreloadDownLoad);
        relativeLayout.addView(preloadLinearLayout);

        GifMovieView movieViewProgress = new GifMovieView(context);
        // Wrap size with centre gravity puts the GIF in the middle of the page, above the overlay;
        // it starts GONE.
        FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        movieViewProgress.setId(0x14000007);
        viewMap.put("defaultEmojiGifMovieView", (int) movieViewProgress.getId());
        progressLp.gravity = Gravity.CENTER;
        movieViewProgress.setLayoutParams(progressLp);
        movieViewProgress.setVisibility(View.GONE);
        relativeLayout.addView(movieViewProgress);

        FailedLoadLayout errorLayout = new FailedLoadLayout(context);
        errorLayout.setId(0x16000006);
        viewMap.put("defaultFragmentErrorLayout", (int) errorLayout.getId());
        lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(lllp);
        // Added last, so once visible it is drawn over every other layer of the page.
        errorLayout.setVisibility(View.GONE);
        relativeLayout.addView(errorLayout);

        relativeLayout.setTag(viewMap);
        return relativeLayout;
    }

    /**
     * Builds a recommendation row: a 120dp image and, to its right, a column with a name and a
     * download button. The root's CENTER_HORIZONTAL gravity centres the image and the column
     * together as one group, and both are centred vertically.
     */
    public static View createRecommendView(Context context) {
        Map<String, Integer> viewMap = new HashMap<>();
        RelativeLayout recommendRelativeLayout = new RelativeLayout(context);
        ViewGroup.LayoutParams rllp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recommendRelativeLayout.setLayoutParams(rllp);
        recommendRelativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView ivRecomendEmotion = new ImageView(context);
        ivRecomendEmotion.setId(0x17000001);
        viewMap.put("recommendImageView", (int) ivRecomendEmotion.getId());
        RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 120), DensityUtils.dip2px(context, 120));
        rllp2.addRule(RelativeLayout.CENTER_VERTICAL);
        ivRecomendEmotion.setLayoutParams(rllp2);
        recommendRelativeLayout.addView(ivRecomendEmotion);

        LinearLayout recommendRightLineLayout = new LinearLayout(context);
        // A wrap-size column placed RIGHT_OF the image with a 20dp gap; the image's id must be set
        // before this anchor can resolve.
        RelativeLayout.LayoutParams rllp3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rllp3.addRule(RelativeLayout.RIGHT_OF, ivRecomendEmotion.getId());
        rllp3.addRule(RelativeLayout.CENTER_VERTICAL);
        rllp3.setMargins(DensityUtils.dip2px(context, 20), 0, 0, 0);
        recommendRightLineLayout.setLayoutParams(rllp3);
        recommendRightLineLayout.setGravity(Gravity.CENTER);
        recommendRightLineLayout.setOrientation(LinearLayout.VERTICAL);

        TextView recommendPicName = new TextView(context);
        recommendPicName.setId(0x17000002);
        viewMap.put("recommendTextViewName", (int) recommendPicName.getId());
        RelativeLayout.LayoutParams rllp4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recommendPicName.setLayoutParams(rllp4);
        // At most 6 ems wide, so longer names wrap onto more lines instead of widening the column.
        recommendPicName.setMaxEms(6);
        recommendPicName.setGravity(Gravity.CENTER);
        recommendPicName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        recommendPicName.setTextColor(0xff000000);
        recommendRightLineLayout.addView(recommendPicName);

        DownloadButton recommendPicDownLoad = new DownloadButton(context);
        // 80 by 35dp with a 10dp gap above it, separating it from the name.
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 80), DensityUtils.dip2px(context, 35));
        recommendPicDownLoad.setId(0x17000003);
        viewMap.put("recommendButtonDownLoad", (int) recommendPicDownLoad.getId());
        lllp.setMargins(0, DensityUtils.dip2px(context, 10), 0, 0);
        // The normal text color is fixed; only the text color shown over the progress fill can be
        // themed.
        recommendPicDownLoad.setTextColor(0xff36cab6);
        int downloadingTextColor = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_text_color_downloading");
        if (downloadingTextColor == 0) {
            recommendPicDownLoad.setTextCoverColor(0xffffffff);
        } else {
            recommendPicDownLoad.setTextCoverColor(context.getResources().getColor(downloadingTextColor));
        }
        recommendPicDownLoad.setGravity(Gravity.CENTER);
        recommendPicDownLoad.setBackgroundDrawable(BqmmDrawables.getPlainBackground(context));
        recommendPicDownLoad.setLayoutParams(lllp);
        recommendRightLineLayout.addView(recommendPicDownLoad);

        recommendRelativeLayout.addView(recommendRightLineLayout);

        // As with the other builders, the tag maps the image, name and button names to their ids.
        recommendRelativeLayout.setTag(viewMap);
        return recommendRelativeLayout;
    }
}
