package com.beltatix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Single-type list adapter. A holder from the creator builds each row view and fills it on every
 * bind.
 */
public class ListAdapter<ItemDataType> extends BaseAdapter {

    public interface ViewHolderCreator<ItemDataType> {
        ViewHolderBase<ItemDataType> createViewHolder();
    }

    public static abstract class ViewHolderBase<ItemDataType> {
        public abstract View createView(LayoutInflater layoutInflater);
        public abstract void showData(View convertView, int position, ItemDataType itemData);
    }

    protected ViewHolderCreator<ItemDataType> mViewHolderCreator;
    /**
     * Handed out live by getDataList and never copied. Callers change it in place and must call
     * notifyDataSetChanged afterwards.
     */
    protected ArrayList<ItemDataType> mItemDataList = new ArrayList<>();
    private int selectedPosition = -1;
    public boolean flage=false;

    public ListAdapter(ViewHolderCreator<ItemDataType> viewHolderCreator) {
        mViewHolderCreator = viewHolderCreator;
    }

    private ViewHolderBase<ItemDataType> createViewHolder() {
        return mViewHolderCreator.createViewHolder();
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public ArrayList<ItemDataType> getDataList() {
        return mItemDataList;
    }

    @Override
    public int getCount() {
        return mItemDataList.size();
    }

    @Override
    public ItemDataType getItem(int position) {
        return mItemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and hasStableIds is false, so an item's id shifts when items before it
        // are added or removed.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemDataType itemData = getItem(position);
        ViewHolderBase<ItemDataType> viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            viewHolder = createViewHolder();
            convertView = viewHolder.createView(layoutInflater);
            // The holder rides on the view's tag, so a recycled view is refilled without calling
            // the creator again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        }
        // A recycled view with no tag is returned without being filled.
        if (viewHolder != null) {
            viewHolder.showData(convertView, position, itemData);
        }

        return convertView;
    }

}
