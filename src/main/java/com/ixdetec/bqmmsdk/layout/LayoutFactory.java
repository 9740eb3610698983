/*
 * Builds the SDK's screens and list rows entirely in code, with no XML layouts. Each static method
 * creates a view tree from a Context and gives its important children fixed numeric IDs. It
 * records each ID under a string key in a HashMap and attaches that map to the returned root with
 * setTag, so code holding only the root can find children by name. Colours, dimensions and text
 * sizes are looked up through ResourceHelper first, and a result of 0 falls back to a hard-coded
 * default. createStoreListView reuses createTitleBarView as its first child, and every call
 * returns a fresh tree with no state shared between calls.
 */
package com.ixdetec.bqmmsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.ui.store.EmptyLayout;
import com.ixdetec.bqmmsdk.ui.store.FailedLoadLayout;
import com.ixdetec.bqmmsdk.widget.DownloadButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成代码工厂
 */
public class LayoutFactory {

    /**
     * Builds the title bar: a RelativeLayout with a back button on the left, a centred single-line
     * title, and on the right a FrameLayout holding a sort text and a settings image, both hidden
     * at creation. The root gets no ID of its own here; createStoreListView assigns one after
     * calling this.
     */
    @SuppressLint("NewApi")
    public static View createTitleBarView(Context context) {
        // Keys are lookup names and values are the same constants passed to setId. The map becomes
        // the root's tag at the end, so each key added here should match a setId call on a view
        // that is actually added to the tree.
        Map<String, Integer> viewIds = new HashMap<String, Integer>();
        RelativeLayout root = new RelativeLayout(context);
        int bgid = ResourceHelper.getResourceId(context, "color", "bqmm_titlebar_bg");
        int height = ResourceHelper.getResourceId(context, "dimen", "bqmm_titlebar_height");
        // ResourceHelper reports a missing resource as 0, which is not a valid Android resource
        // ID, so 0 selects the dark grey default instead of the host app's colour.
        if (bgid == 0) {
            root.setBackgroundColor(0xff2e2e2e);
        } else {
            root.setBackgroundResource(bgid);
        }

        // Without a bqmm_titlebar_height dimen the bar is 55dp tall; otherwise the dimen is read
        // in whole pixels. These are RelativeLayout params, and a parent of another type converts
        // them on addView, keeping the width and height.
        if (height == 0) {
            root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 55)));
        } else {
            root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(height)));
        }

        LinearLayout backButton = new LinearLayout(context);
        {
            // Title bar IDs sit in the 0x1E000000 range, and the other factories use 0x1F, 0x21,
            // 0x22 and 0x23 as their high byte. This keeps IDs distinct when one tree is nested in
            // another, as the title bar is inside the store list.
            backButton.setId(0x1E000001);
            viewIds.put("titleViewButtonBack", 0x1E000001);
            // 40dp wide minus the 10dp left padding set below leaves a 30dp by 30dp area for the
            // match_parent back icon.
            LayoutParams backButtonParams = new LayoutParams(DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 30));
            backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            {
                ImageView backButtonImageView = new ImageView(context);
                LinearLayout.LayoutParams backButtonImageViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                backButtonImageView.setImageDrawable(BqmmDrawables.loadAssetDrawable("bqmm_back.png",
                        context));
                backButtonImageViewParams.gravity = Gravity.CENTER_VERTICAL;
                backButtonImageView.setLayoutParams(backButtonImageViewParams);
                backButton.addView(backButtonImageView);
            }
            backButton.setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);
            backButton.setLayoutParams(backButtonParams);
            root.addView(backButton);
        }

        TextView titleTextView = new TextView(context);
        {
            LayoutParams titleTextViewParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleTextView.setId(0x1E000002);
            viewIds.put("titleViewTextViewText", 0x1E000002);

            // Text colour comes from bqmm_titletext_tc when that resource exists, white otherwise.
            int tc = ResourceHelper.getResourceId(context, "color", "bqmm_titletext_tc");
            if (tc == 0) {
                titleTextView.setTextColor(Color.WHITE);
            } else {
                titleTextView.setTextColor(context.getResources().getColor(tc));
            }

            // getDimensionPixelSize returns pixels, but the one-argument setTextSize reads its
            // value as sp. The pixel size is therefore converted back with px2sp, while the
            // fallback path names its unit explicitly as 19sp.
            int tsize = ResourceHelper.getResourceId(context, "dimen", "bqmm_title_text_size");
            if (tsize == 0) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {
                titleTextView.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(tsize)));
            }

            // Marquee scrolling only runs on a single-line TextView that is focused or selected.
            // That is why the title is made focusable, including in touch mode, and limited to one
            // line.
            titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleTextView.setFocusable(true);
            titleTextView.setFocusableInTouchMode(true);
            titleTextView.setGravity(Gravity.CENTER);
            titleTextView.setSingleLine();
            titleTextView.setLayoutParams(titleTextViewParams);
            root.addView(titleTextView);
        }

        // Both right-hand controls share this one FrameLayout slot, pinned to the right edge and
        // centred vertically with a 15dp right margin.
        FrameLayout addButtonContainer = new FrameLayout(context);
        {
            LayoutParams addButtonContainerParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addButtonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addButtonContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addButtonContainerParams.setMargins(0, 0, DensityUtils.dip2px(context, 15), 0);
            addButtonContainer.setLayoutParams(addButtonContainerParams);

            ImageView addButton = new ImageView(context);
            {
                addButton.setId(0x1E000003);
                viewIds.put("titleViewImageViewAdd", 0x1E000003);
                LayoutParams addButtonParams = new LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
                addButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
                addButtonParams.setMargins(0, 0, DensityUtils.dip2px(context, 15), 0);
                addButton.setImageDrawable(BqmmDrawables.loadAssetDrawable("bqmm_setting2x.png", context));
                // Starts hidden, as does the sort text below, so the right side of a new bar is
                // empty until one of them is made visible.
                addButton.setVisibility(View.GONE);
                addButton.setLayoutParams(addButtonParams);
            }

            TextView sortTextView = new TextView(context);
            {
                sortTextView.setId(0x1E000004);
                viewIds.put("titleViewTextViewSort", 0x1E000004);
                LayoutParams sortTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                sortTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                sortTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                sortTextViewParams.setMargins(0, 0, DensityUtils.dip2px(context, 15), 0);

                // Sort text size comes from bqmm_sort_button_text_size, converted from pixels to
                // sp as for the title, or defaults to 20sp.
                int tsize = ResourceHelper.getResourceId(context, "dimen", "bqmm_sort_button_text_size");
                if (tsize == 0) {
                    sortTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    sortTextView.setTextSize(DensityUtils.px2sp(context, context.getResources().getDimensionPixelSize(tsize)));
                }

                int tvc = ResourceHelper.getResourceId(context, "color", "bqmm_sort_button_color");
                if (tvc == 0) {
                    sortTextView.setTextColor(Color.WHITE);
                } else {
                    sortTextView.setTextColor(context.getResources().getColor(tvc));
                }

                sortTextView.setVisibility(View.GONE);
                sortTextView.setLayoutParams(sortTextViewParams);
                addButtonContainer.addView(sortTextView);
            }

            // Added after the sort text, so if both are made visible the FrameLayout draws this
            // image on top.
            addButtonContainer.addView(addButton);
            root.addView(addButtonContainer);
        }

        // Only the title bar's own child IDs are in this map; when nested, the store list keeps a
        // separate map on its own root.
        root.setTag(viewIds);
        return root;
    }

    /**
     * Builds a white, vertical LinearLayout screen with the title bar on top and a hidden
     * load-failure layout. Below them is a content area in which an ExpandableListView and an
     * EmptyLayout fill the same space. IDs use the 0x1F000000 range.
     */
    @SuppressLint("NewApi")
    public static View createStoreListView(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();
        LinearLayout root = new LinearLayout(context);
        {
            root.setId(0x1F000001);
            viewIds.put("storeListViewRoot", 0x1F000001);
            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setLayoutParams(rootParams);

            // The title bar's children are not copied into this screen's map; their keys stay in
            // the title bar view's own tag, and only the title bar itself gets an ID and key here.
            View titleBarView = createTitleBarView(context);
            {
                titleBarView.setId(0x1F000002);
                viewIds.put("storeListViewTitleView", 0x1F000002);
                root.addView(titleBarView);
            }

            FailedLoadLayout failedLoadLayout = new FailedLoadLayout(context);
            {
                failedLoadLayout.setId(0x1F000003);
                viewIds.put("storeListFailedlLoadLayout", 0x1F000003);
                LinearLayout.LayoutParams failedLoadLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                failedLoadLayout.setLayoutParams(failedLoadLayoutParams);
                // Starts GONE so the content area fills the space under the title bar. Because
                // this layout is also match_parent and comes first in the vertical LinearLayout,
                // making it visible lets it claim that height ahead of the content area.
                failedLoadLayout.setVisibility(View.GONE);
                root.addView(failedLoadLayout);
            }

            RelativeLayout contentLayout = new RelativeLayout(context);
            {
                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                contentLayout.setLayoutParams(contentLayoutParams);

                ExpandableListView storeListView = new ExpandableListView(context);
                {
                    LayoutParams storeListViewParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    // No row dividers, no scroll bar and no built-in expand/collapse arrows (null
                    // group indicator). The row layouts in this class draw their own 2px divider
                    // lines.
                    storeListView.setDivider(null);
                    storeListView.setVerticalScrollBarEnabled(false);
                    storeListView.setScrollingCacheEnabled(true);
                    storeListView.setGroupIndicator(null);
                    storeListView.setId(0x1F000004);
                    viewIds.put("storeListExpandableListView", 0x1F000004);
                    storeListView.setLayoutParams(storeListViewParams);
                    contentLayout.addView(storeListView);
                }

                // Added after the list, so this RelativeLayout draws it over the list when both
                // are visible.
                EmptyLayout emptyLayout = new EmptyLayout(context);
                {
                    LayoutParams emptyLayoutdParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    emptyLayout.setId(0x1F000005);
                    viewIds.put("storeListEmptyLayout", 0x1F000005);
                    emptyLayout.setLayoutParams(emptyLayoutdParams);
                    contentLayout.addView(emptyLayout);
                }

                root.addView(contentLayout);
            }
        }

        root.setTag(viewIds);
        return root;
    }

    /**
     * Builds a banner: a RelativeLayout holding a grey placeholder image and a ViewPager of the
     * same height over it. A caption and a dot indicator are aligned to the pager's bottom edge.
     * IDs use the 0x21000000 range.
     */
    public static View createBannerView(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();
        RelativeLayout root = new RelativeLayout(context);
        {
            // AbsListView.LayoutParams is the type a ListView or GridView expects on its rows and
            // header views.
            root.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ImageView errorImage = new ImageView(context);
            {
                errorImage.setId(0x21000001);
                viewIds.put("bannerImageViewError", 0x21000001);
                // Height is the value from getScreenW divided by 1.8 and truncated; for example,
                // 1080 gives 600, so the banner keeps roughly a 1.8:1 width-to-height shape. The
                // pager below uses the same formula, so the two coincide.
                LayoutParams errorImageParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (DensityUtils.getScreenW(context) / 1.8));
                errorImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                errorImage.setLayoutParams(errorImageParams);
                // Semi-opaque light grey fill. It shows wherever the pager, which is added after
                // it and drawn on top, has nothing to display.
                errorImage.setBackgroundColor(0xddbcbcbc);
                root.addView(errorImage);
            }

            ViewPager viewPager = new ViewPager(context);
            {
                LayoutParams viewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (DensityUtils.getScreenW(context) / 1.8));
                viewPager.setId(0x21000002);
                viewIds.put("bannerViewPager", 0x21000002);
                viewPager.setLayoutParams(viewPagerParams);
                root.addView(viewPager);
            }

            LinearLayout indicatorLayout = new LinearLayout(context);
            {
                LayoutParams indicatorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The pager's ID must be set before this rule is built, because the rule stores
                // the ID value. The indicator block's bottom then lines up with the pager's
                // bottom, and since it is added last it is drawn over the pager.
                indicatorLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, viewPager.getId());
                indicatorLayout.setOrientation(LinearLayout.VERTICAL);
                indicatorLayout.setLayoutParams(indicatorLayoutParams);

                TextView textView = new TextView(context);
                {
                    textView.setId(0x21000003);
                    viewIds.put("bannerTextViewText", 0x21000003);
                    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    // The caption starts hidden, so only the dot row is visible at creation.
                    textView.setVisibility(View.GONE);
                    textView.setLayoutParams(textViewParams);
                    indicatorLayout.addView(textView);
                }

                RadioGroup pointViewGroup = new RadioGroup(context);
                {
                    pointViewGroup.setId(0x21000004);
                    viewIds.put("bannerRadioGroupPoints", 0x21000004);
                    // A fixed 10dp strip for the page dots, laid out horizontally and centred.
                    LinearLayout.LayoutParams pointViewGroupParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 10));
                    pointViewGroup.setGravity(Gravity.CENTER_HORIZONTAL);
                    pointViewGroup.setOrientation(RadioGroup.HORIZONTAL);
                    pointViewGroup.setLayoutParams(pointViewGroupParams);
                    indicatorLayout.addView(pointViewGroup);
                }

                root.addView(indicatorLayout);
            }
        }

        root.setTag(viewIds);
        return root;
    }

    /**
     * Builds one list row: a cover image on the left with a badge image over it and a download
     * button on the right. Title, introduction and expiry texts sit between the image and the
     * button, with a divider under the image. IDs run from 0x22000001 to 0x22000008.
     */
    @SuppressLint("NewApi")
    public static View createListItemView(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();
        RelativeLayout root = new RelativeLayout(context);
        {
            AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The row background is a gradient drawable from BqmmDrawables; setBackgroundDrawable
            // is the older platform name for setBackground.
            Drawable gd = BqmmDrawables.getGradientBackground(context);

            root.setBackgroundDrawable(gd);
            root.setId(0x22000001);
            viewIds.put("listItemRoot", 0x22000001);
            root.setLayoutParams(rootParams);

            ImageView imageView = new ImageView(context);
            {
                // A 63dp image plus 15dp margins above and below makes the row at least 93dp tall.
                // The divider placed BELOW it also sits past the 15dp bottom margin, because
                // RelativeLayout adds the anchor's bottom margin.
                LayoutParams imageViewParams = new LayoutParams(
                        DensityUtils.dip2px(context, 63), DensityUtils.dip2px(context, 63));
                imageViewParams.setMargins(
                        DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15),
                        DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15));
                imageView.setLayoutParams(imageViewParams);
                imageView.setId(0x22000002);
                viewIds.put("listItemImageView", 0x22000002);
                root.addView(imageView);
            }

            ImageView newImageView = new ImageView(context);
            {
                newImageView.setId(0x22000003);
                viewIds.put("listItemImageViewNewEmoji", 0x22000003);
                // The badge is 40dp square, 10dp from the left at the top of the row, so it
                // overlaps the cover's top-left corner, which starts 15dp in. It is added after
                // the cover, so it is drawn over it.
                LayoutParams avatarImageViewParams = new LayoutParams(
                        DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 40));
                avatarImageViewParams.setMargins(
                        DensityUtils.dip2px(context, 10), 0, 0, 0);
                avatarImageViewParams.addRule(RelativeLayout.ALIGN_TOP);
                newImageView.setLayoutParams(avatarImageViewParams);
                newImageView.bringToFront();
                newImageView.setImageDrawable(BqmmDrawables.loadAssetDrawable("bqmm_new3x.png", context));
                root.addView(newImageView);
            }


            DownloadButton downloadButton = new DownloadButton(context);
            {
                LayoutParams downloadButtonParams = new LayoutParams(
                        DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
                downloadButton.setId(0x22000004);
                viewIds.put("listItemButtonDownload", 0x22000004);
                downloadButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                downloadButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
                downloadButtonParams.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
                // Normal text uses this teal. The cover colour shown while downloading comes from
                // the colour resource bqmm_download_button_text_color_downloading, held in tsize,
                // or defaults to white.
                downloadButton.setTextColor(0xff36cab6);
                downloadButton.setGravity(Gravity.CENTER);

                int tsize = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_text_color_downloading");
                if (tsize == 0) {
                    downloadButton.setTextCoverColor(Color.WHITE);
                } else {
                    downloadButton.setTextCoverColor(context.getResources().getColor(tsize));
                }
                downloadButton.setBackgroundDrawable(BqmmDrawables.getPlainBackground(context));
                downloadButton.setLayoutParams(downloadButtonParams);
                root.addView(downloadButton);
            }

            TextView divider = new TextView(context);
            {
                // The line is 2 pixels, not dp, so its thickness does not scale with screen
                // density. The image's ID must already be set for the BELOW rule to find it.
                LayoutParams dividedViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
                dividedViewParams.addRule(RelativeLayout.BELOW, imageView.getId());
                dividedViewParams.setMargins(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
                divider.setBackgroundColor(0xffbcbcbc);
                divider.setLayoutParams(dividedViewParams);
                root.addView(divider);
            }

            LinearLayout textsLayout = new LinearLayout(context);
            {
                LayoutParams textsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textsLayout.setId(0x22000005);
                viewIds.put("listItemLinearLayoutContent", 0x22000005);
                // Anchored RIGHT_OF the image and LEFT_OF the button, so the texts stay in the gap
                // between them with 5dp kept before the button. Both anchors' IDs are set above,
                // which these rules depend on.
                textsLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textsLayoutParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
                textsLayoutParams.addRule(RelativeLayout.LEFT_OF, downloadButton.getId());
                textsLayoutParams.setMargins(0, 0, DensityUtils.dip2px(context, 5), 0);
                textsLayout.setOrientation(LinearLayout.VERTICAL);
                textsLayout.setLayoutParams(textsLayoutParams);

                TextView emojiTitle = new TextView(context);
                {
                    LinearLayout.LayoutParams emojiTitleParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // One line ending in an ellipsis, so a long title is cut rather than wrapped
                    // or pushed under the button.
                    emojiTitle.setSingleLine(true);
                    emojiTitle.setEllipsize(TextUtils.TruncateAt.END);
                    emojiTitle.setId(0x22000006);
                    viewIds.put("listItemTextViewTitle", 0x22000006);
                    emojiTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    emojiTitle.setTextColor(0xff303030);
                    emojiTitle.setLayoutParams(emojiTitleParams);
                    textsLayout.addView(emojiTitle);
                }

                TextView emojiIntro = new TextView(context);
                {
                    final LinearLayout.LayoutParams emojiIntroParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    emojiIntro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    emojiIntro.setTextColor(0xffbcbcbc);
                    // The introduction may take up to two lines before further text is cut.
                    emojiIntro.setMaxLines(2);
                    emojiIntro.setId(0x22000007);
                    viewIds.put("listItemTextViewIntroduction", 0x22000007);
                    emojiIntroParams.setMargins(0, DensityUtils.dip2px(context, 5), 0, 0);
                    emojiIntro.setLayoutParams(emojiIntroParams);
                    textsLayout.addView(emojiIntro);
                }

                TextView expireTime = new TextView(context);
                {
                    final LinearLayout.LayoutParams expireTimeParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    expireTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    expireTime.setTextColor(0xff9a9a9a);
                    // The expiry text starts hidden, so a new row shows only the title and
                    // introduction.
                    expireTime.setVisibility(View.GONE);
                    expireTime.setId(0x22000008);
                    viewIds.put("listItemTextViewTime", 0x22000008);
                    expireTimeParams.setMargins(0, DensityUtils.dip2px(context, 5), 0, 0);
                    expireTime.setLayoutParams(expireTimeParams);
                    textsLayout.addView(expireTime);
                }

                root.addView(textsLayout);
            }
        }

        root.setTag(viewIds);
        return root;
    }

    /**
     * Builds a group row: a white background, a grey 16sp title with 14dp margins on every side,
     * and a 2px divider under it. Its one ID, 0x22000009, continues the list item's 0x22 sequence
     * rather than starting a new range.
     */
    public static View createGroupItemView(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();
        RelativeLayout root = new RelativeLayout(context);
        {
            AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            root.setBackgroundColor(Color.WHITE);
            root.setLayoutParams(rootParams);

            TextView textView = new TextView(context);
            {
                LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(0xff6f6f6f);
                textView.setId(0x22000009);
                viewIds.put("groupItmeTextViewTitle", 0x22000009);
                textViewParams.setMargins(
                        DensityUtils.dip2px(context, 14),
                        DensityUtils.dip2px(context, 14),
                        DensityUtils.dip2px(context, 14),
                        DensityUtils.dip2px(context, 14));
                textView.setLayoutParams(textViewParams);
                root.addView(textView);
            }

            TextView divider = new TextView(context);
            {
                LayoutParams dividedly = new LayoutParams(
                        LayoutParams.MATCH_PARENT, 2);
                // The divider anchors to the title's ID, which is set just above, and its margins
                // keep it 10dp in from each side.
                dividedly.addRule(RelativeLayout.BELOW, textView.getId());
                dividedly.setMargins(
                        DensityUtils.dip2px(context, 10),
                        0,
                        DensityUtils.dip2px(context, 10),
                        0);
                divider.setBackgroundColor(0xffbcbcbc);
                divider.setLayoutParams(dividedly);
                root.addView(divider);
            }
        }

        root.setTag(viewIds);
        return root;
    }

    /**
     * Builds a full-screen loading and failure panel on a light grey background. A centred column
     * holds a visible spinner, a hidden failure image in the same slot, and a two-line message
     * below. IDs use the 0x23000000 range.
     */
    @SuppressLint("NewApi")
    public static View createErrorView(Context context) {
        Map<String, Integer> viewIds = new HashMap<String, Integer>();
        RelativeLayout root = new RelativeLayout(context);
        {
            root.setId(0x23000001);
            viewIds.put("errorLayoutRoot", 0x23000001);
            // Plain ViewGroup.LayoutParams are used because the parent type is not fixed here; a
            // parent of another type converts them when the view is added.
            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            root.setBackgroundColor(0xffebebeb);
            root.setLayoutParams(rootParams);

            LinearLayout tipLayout = new LinearLayout(context);
            {
                LayoutParams tipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tipLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                tipLayout.setOrientation(LinearLayout.VERTICAL);
                tipLayout.setLayoutParams(tipLayoutParams);

                RelativeLayout loadLayout = new RelativeLayout(context);
                {
                    LinearLayout.LayoutParams loadLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    loadLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    loadLayout.setLayoutParams(loadLayoutParams);

                    ImageView load = new ImageView(context);
                    {
                        load.setId(0x23000002);
                        viewIds.put("errorLayoutImageView", 0x23000002);
                        RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // The failure image starts GONE and the progress bar below starts visible,
                        // so a new panel shows the loading state. Switching to the failure state
                        // means hiding the bar and showing this image.
                        load.setContentDescription(null);
                        load.setBackgroundDrawable(BqmmDrawables.loadAssetDrawable("bqmm_failload.png", context));
                        load.setVisibility(View.GONE);
                        load.setLayoutParams(loadParams);
                        loadLayout.addView(load);
                    }

                    ProgressBar progressBar = new ProgressBar(context);
                    {
                        progressBar.setId(0x23000003);
                        viewIds.put("errorLayoutProgress", 0x23000003);
                        // A 30dp spinner, centred horizontally in the shared slot.
                        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
                        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        progressBar.setLayoutParams(progressBarParams);
                        loadLayout.addView(progressBar);
                    }

                    tipLayout.addView(loadLayout);
                }

                TextView tipTextView = new TextView(context);
                {
                    LinearLayout.LayoutParams tipTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tipTextViewParams.gravity = Gravity.CENTER;
                    tipTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    tipTextView.setId(0x23000004);
                    viewIds.put("errorLayoutTextView", 0x23000004);
                    tipTextViewParams.setMargins(0, DensityUtils.dip2px(context, 10), 0, 0);
                    // Always two lines tall, even for a short message, so the column keeps the
                    // same height as the text changes.
                    tipTextView.setLines(2);
                    tipTextView.setTextColor(0xffbcbcbc);
                    tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tipTextView.setLayoutParams(tipTextViewParams);
                    tipLayout.addView(tipTextView);
                }

                root.addView(tipLayout);
            }
        }

        root.setTag(viewIds);
        return root;
    }
}
