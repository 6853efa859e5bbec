/*
 * Generic adapter for an ExpandableListView in which every item in mItemDataList is one group with
 * exactly one child, and the group row and the child row show the same item. Building and filling
 * the views is left to a ViewHolderBase made by the ViewHolderCreator given to the constructor.
 * Each new row view stores its holder as its tag, and a recycled view gets its holder back from
 * that tag. Callers change the rows by editing the list from getDataList and then notifying the
 * adapter themselves.
 */
package com.beltatix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

public class ExpandableListAdapter<ItemDataType> extends BaseExpandableListAdapter{

    /**
     * Called once for each newly inflated group or child view, so each view gets its own holder.
     */
    public interface ViewHolderCreator<ItemDataType> {
        ViewHolderBase<ItemDataType> createViewHolder();
    }

    /**
     * One holder instance serves either a group view or a child view, and both show methods
     * receive the group position.
     */
    public static abstract class ViewHolderBase<ItemDataType> {
        public abstract View createGroupView(LayoutInflater layoutInflater);
        public abstract View createChildView(LayoutInflater layoutInflater);
        public abstract void showGroupData(View groupView, int position, ItemDataType itemData);
        public abstract void showChildData(View childView, int position, ItemDataType itemData);

    }

    protected ViewHolderCreator<ItemDataType> mViewHolderCreator;
    protected ArrayList<ItemDataType> mItemDataList = new ArrayList<>();

    public ExpandableListAdapter(ViewHolderCreator<ItemDataType> viewHolderCreator) {
        mViewHolderCreator = viewHolderCreator;
    }

    private ViewHolderBase<ItemDataType> createViewHolder() {
        return mViewHolderCreator.createViewHolder();
    }

    /**
     * Returns the live backing list, not a copy, so edits to it change what the adapter shows.
     */
    public ArrayList<ItemDataType> getDataList() {
        return mItemDataList;
    }

    @Override
    public int getGroupCount() {
        return mItemDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one child per group; getChild returns the group's own item for that child.
        return 1;
    }

    @Override
    public ItemDataType getGroup(int groupPosition) {
        return mItemDataList.get(groupPosition);
    }

    @Override
    public ItemDataType getChild(int groupPosition, int childPosition) {
        return mItemDataList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The only child position is 0, so every child gets id 0; hasStableIds returns false, so
        // the list does not rely on ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemDataType itemData = getGroup(groupPosition);
        ViewHolderBase<ItemDataType> viewHolder = null;
        // A null convertView means no recycled view: a fresh holder builds the view and is stored
        // as its tag for later reuse.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            viewHolder = createViewHolder();
            convertView = viewHolder.createGroupView(layoutInflater);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        }
        // A recycled view with no holder in its tag gets no data and is returned as it is.
        if (viewHolder != null) {
            viewHolder.showGroupData(convertView, groupPosition, itemData);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child shows the same item as its group, looked up by group position; childPosition
        // is not used.
        ItemDataType itemData = getGroup(groupPosition);
        ViewHolderBase<ItemDataType> viewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            viewHolder = createViewHolder();
            convertView = viewHolder.createChildView(layoutInflater);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        }
        if (viewHolder != null) {
            viewHolder.showChildData(convertView, groupPosition, itemData);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes every child row unselectable.
        return false;
    }

}
