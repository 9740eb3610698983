/*
 * Drives the emoticon shop's expandable list. Each PackageCategory is a group row showing its
 * name, and each of its EmoticonPackages is a child row with a cover, promotion badge, name,
 * intro, creation time and download button. The button's look follows the package's downstate
 * string: "0" shows a tappable download label, "2" shows downloading with the stored progress, and
 * "1" shows a disabled downloaded label. DownloadClickListener switches a package to "2" when
 * tapped. Each child row gets an id from getFlatPosition so that listener can find the row again.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.layout.LayoutFactory;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageExpandableAdapter extends BaseExpandableListAdapter {

    private Map<String, Integer> idMap;

    public PackageExpandableAdapter(Context context, List<PackageCategory> list) {

        this.context = context;
        this.categories = list;
        idMap = new HashMap<String, Integer>();
    }

    /**
     * Package-private so DownloadClickListener and ShopPackageItemClickListener can read the
     * context and the category list by position.
     */
    Context context;
    List<PackageCategory> categories;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Logs every call; getChildView calls this once per bind.
        Log.d("ExpandAdapter", "in child get ");
        return categories.get(groupPosition).getEmoticonPackages().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so they repeat across groups; hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        // A fresh holder is built on every call and replaced by the tag's holder when the view is
        // recycled.
        PackageViewHolder holder = new PackageViewHolder(this);
        EmoticonPackage item = (EmoticonPackage) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = LayoutFactory.createListItemView(context);
            Map<String, Integer> tags = (Map<String, Integer>) convertView.getTag();
            holder.packageIcon = (ImageView) convertView.findViewById(tags.get("listItemImageView"));
            holder.badgeIcon = (ImageView) convertView.findViewById(tags.get("listItemImageViewNewEmoji"));
            holder.container = (RelativeLayout) convertView.findViewById(tags.get("listItemRoot"));
            holder.nameText = (TextView) convertView.findViewById(tags.get("listItemTextViewTitle"));
            holder.introText = (TextView) convertView.findViewById(tags.get("listItemTextViewIntroduction"));
            holder.timeText = (TextView) convertView.findViewById(tags.get("listItemTextViewTime"));
            holder.progressView = (DownloadButton) convertView.findViewById(tags.get("listItemButtonDownload"));
            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
        }

        // Promotion values other than 0 and 1 leave the badge as the recycled row had it.
        if (item.getPromotion() == 0) {
            holder.badgeIcon.setVisibility(View.GONE);
        } else if (item.getPromotion() == 1) {
            holder.badgeIcon.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(item.getCover()).placeholder(ResourceHelper.getResourceId(context, "drawable", "bqmm_pic_bg")).into(holder.packageIcon);
        if (item.getName() != null) {
            holder.nameText.setText(item.getName());
        }
        if (item.getIntro() != null) {
            // The intro is held to two lines, with an ellipsis at the end.
            holder.introText.setLines(2);
            holder.introText.setEllipsize(TextUtils.TruncateAt.END);
            holder.introText.setText(item.getIntro());
        }
        // The time row shows the creation time, when the package has one.
        if (item.getCreatetime() != null) {
            holder.timeText.setText(item.getCreatetime());
        }
        // getDownstate must be non-null here, since equals is called on it. Values other than "1",
        // "0" and "2" leave the button styled as the recycled row had it.
        if (item.getDownstate().equals("1")) {
            // Clears the stored progress to -1, the value the "2" branch treats as no progress
            // yet.
            item.setDownloadpro(-1);
            holder.progressView.setEnabled(false);
            // The progress label is set to "download complete", then the visible text is replaced
            // by "downloaded". Each color below falls back to a hard-coded value when its resource
            // id is 0.
            holder.progressView.updateProgress("下载完成", 0);
            holder.progressView.setCurrentText("已下载");
            int downloadedTextColorId = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_text_color_downloaded");
            if (downloadedTextColorId == 0) {
                holder.progressView.setTextColor(0xffBCBCBC);
            } else {
                holder.progressView.setTextColor(context.getResources().getColor(downloadedTextColorId));
            }
            int downloadedBorderColorId = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_border_color_downloaded");
            if (downloadedBorderColorId == 0) {
                holder.progressView.setStockColor(0xffBCBCBC);
            } else {
                holder.progressView.setStockColor(context.getResources().getColor(downloadedBorderColorId));
            }
            int downloadedBackgroundColorId = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_background_color_downloaded");
            if (downloadedBackgroundColorId == 0) {
                holder.progressView.setBackgroundColor(0xffFFFFFF);
            } else {
                holder.progressView.setBackgroundColor(context.getResources().getColor(downloadedBackgroundColorId));
            }
            holder.progressView.setEnabled(false);
            holder.progressView.setState(0);
        } else if (item.getDownstate().equals("0")) {
            holder.progressView.setEnabled(true);
            holder.progressView.setState(0);
            holder.progressView.resetProgress();
            holder.progressView.setCurrentText("下载");
            int downloadTextColorId = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_text_color_download");
            if (downloadTextColorId == 0) {
                holder.progressView.setTextColor(0xff36CAB6);
            } else {
                holder.progressView.setTextColor(context.getResources().getColor(downloadTextColorId));
            }
            int downloadedBorderColorId = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_border_color_download");
            if (downloadedBorderColorId == 0) {
                holder.progressView.setStockColor(0xffBCBCBC);
            } else {
                holder.progressView.setStockColor(context.getResources().getColor(downloadedBorderColorId));
            }
            int downloadBackgroundColorId = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_background_color_download");
            if (downloadBackgroundColorId == 0) {
                holder.progressView.setBackgroundColor(0);
            } else {
                holder.progressView.setBackgroundColor(context.getResources().getColor(downloadBackgroundColorId));
            }
        } else if (item.getDownstate().equals("2")) {
            int downloadingButtonColorID = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_text_color_downloading");
            if (downloadingButtonColorID == 0) {
                holder.progressView.setTextCoverColor(0xffffffff);
            } else {
                holder.progressView.setTextCoverColor(context.getResources().getColor(downloadingButtonColorID));
            }
            int downloadTextColorId = ResourceHelper.getResourceId(context, "color", "bqmm_download_button_text_color_download");
            if (downloadTextColorId == 0) {
                holder.progressView.setTextColor(0xff36CAB6);
            } else {
                holder.progressView.setTextColor(context.getResources().getColor(downloadTextColorId));
            }
            holder.progressView.setState(1);
            holder.progressView.setEnabled(false);
            // -1 shows the downloading label with no progress value. Otherwise the stored value is
            // scaled by 100 and rounded; for example 0.375 becomes 37.5 and then 38.
            if (item.getDownloadpro() == -1) {
                holder.progressView.updateProgress("下载中", -1);
            } else {
                holder.progressView.updateProgress("下载中", (int) Math.round(item.getDownloadpro() * 100));
            }
        }
        // New listeners on each bind capture this row's group and child positions. The download
        // listener also needs parent to find the row again by id.
        holder.progressView.setOnClickListener(new DownloadClickListener(this, groupPosition, childPosition, parent));
        holder.container.setOnClickListener(new ShopPackageItemClickListener(this, groupPosition, childPosition));
        // This id must match what DownloadClickListener passes to findViewById for the same row.
        convertView.setId(getFlatPosition(groupPosition, childPosition));
        return convertView;
    }

    /**
     * Counts the rows before this child. Starting from 2, each earlier group adds one for its
     * header plus its child count, and then the child position is added. With groups of 3 and 5
     * children, group 1 child 4 gives 2 + (1 + 3) + 4 = 10. The ids stay distinct only while child
     * counts do not change between binding and lookup.
     */
    final int getFlatPosition(int groupPosition, int childPosition) {
        int flatPos = 2;
        for (int x = 0; x < groupPosition; x++) {
            flatPos++; // Group position.
            flatPos += getChildrenCount(x);
        }
        return flatPos + childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns the group's package count, and -1 only when categories is null.
        return ((categories != null) && (categories.size() >= 0)) ? categories.get(groupPosition).getEmoticonPackages().size()
                : -1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        PackageCategory item = (PackageCategory) getGroup(groupPosition);
        // As in getChildView, the new holder is kept only for a freshly created view.
        TitleHolder titleHolder = new TitleHolder(this);

        if (convertView == null) {
            convertView = LayoutFactory.createGroupItemView(context);
            titleHolder.title = (TextView) convertView.findViewById(((Map<String, Integer>) convertView.getTag())
                    .get("groupItmeTextViewTitle"));
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }

        // A null category name leaves the recycled row's previous title in place.
        if (item.getCategoryName() != null) {
            titleHolder.title.setText(item.getCategoryName());
        }
        // A clickable group view handles the touch itself, so ExpandableListView does not receive
        // a group click on this row.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the lists change, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so the list can deliver child clicks alongside
        // the row's own listeners.
        return true;
    }

}
