/*
 * Feeds picture cells to a horizontal strip. Positions below list.size() load the stored path,
 * from the web if it starts with "http" or else from a local file. The extra last position shows
 * the add icon.
 */
package com.beltatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beltatix.R;

import java.io.File;
import java.util.List;

/**
 * Picture strip: one cell per path, then one "add" cell at position list.size(). The list is
 * the caller's own; it calls notifyDataSetChanged() after changing it.
 */
public class HorizontalListViewAdapter1 extends BaseAdapter {
    private Context context;
    private List<String> list;

    public HorizontalListViewAdapter1(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // One more than the list, for the trailing add cell; an empty list still yields one cell.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no data, so it returns null.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_list, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (position == list.size()) {
            // A recycled cell may still have a load pending; clearing it stops that picture from
            // covering the add icon.
            Glide.clear(holder.img);
            holder.img.setImageResource(R.drawable.ic_add_picture);
        } else {
            String path = list.get(position);
            // Only a prefix check: "https" also matches, and anything else is treated as a file
            // path.
            if (path != null && path.startsWith("http")) {
                Glide.with(context).load(path).centerCrop().into(holder.img);
            } else {
                Glide.with(context).load(new File(path)).centerCrop().into(holder.img);
            }
        }
        return convertView;
    }

    class Holder {
        ImageView img;
    }
}
