/*
 * Backs a list of EmojiPackages whose rows come from SortLayoutFactory, each with a cover image, a
 * name, a sort image and a split line. The list passed in is used directly, and getPackages
 * returns that same list. removePackage and addPackage therefore change the caller's data and then
 * notify the view to redraw. Only the cover and the name are bound on each row.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.layout.SortLayoutFactory;
import com.ixdetec.bqmmsdk.config.ResourceHelper;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class SortAdapter extends BaseAdapter {

    /**
     * Returns the backing list itself; changes made through it do not notify the view unless the
     * caller calls notifyDataSetChanged.
     */
    public List<EmojiPackage> getPackages() {
        return packages;
    }

    private List<EmojiPackage> packages;

    public SortAdapter(List<EmojiPackage> list, Context context) {
        this.context = context;
        this.packages = list;
    }

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * position must lie between 0 and size minus 1, or List.remove throws.
     */
    public void removePackage(int position) {
        packages.remove(position);
        notifyDataSetChanged();

    }

    private Context context;

    /**
     * Holds only the holder from the most recent getView call; each bind overwrites it.
     */
    private SortViewHolder holder;

    /**
     * index may range from 0 to size, and size appends; for example index 3 in a list of 3 adds at
     * the end.
     */
    public void addPackage(EmojiPackage emojiPackage, int index) {
        packages.add(index, emojiPackage);
        notifyDataSetChanged();
    }


    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Overwrites the field on each call; for a recycled view, the holder from the tag replaces
        // it below.
        holder = new SortViewHolder(this);
        EmojiPackage item = (EmojiPackage) getItem(position);
        if (convertView == null) {
            convertView = SortLayoutFactory.createSortItemView(context);

            Map<String, Integer> tags = (Map<String, Integer>) convertView.getTag();
            holder.image = (ImageView) convertView.findViewById(tags.get("sortItemImageView"));
            holder.name = (TextView) convertView.findViewById(tags.get("sortItemTextViewName"));
            holder.sortImage = (ImageView) convertView.findViewById(tags.get("sortItemImagesort"));
            holder.splitLine = (TextView) convertView.findViewById(tags.get("sortItemSpliteline"));
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        Glide.with(context).load(item.getCover()).placeholder(ResourceHelper.getResourceId(context, "drawable", "bqmm_pic_bg")).into(holder.image);
        // A null name clears the recycled view's previous text.
        if (item.getName() != null) {
            holder.name.setText(item.getName());
        } else {
            holder.name.setText("");
        }
        return convertView;
    }


}
