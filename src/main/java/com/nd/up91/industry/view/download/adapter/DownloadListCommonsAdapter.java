/*
 * Turns a map from group items to lists of download infos into a two-level expandable list, with
 * one header row per map key and that key's infos as its children. setData copies the map's keys
 * into a list so each group gets a position, and drops selection marks for infos no longer shown.
 * An edit flag and a per-info selection map support multi-select: toggling one info, selecting
 * all, clearing, and deleting the checked infos. Deleting passes the checked infos to a delete
 * callback and then tells the edit-pane controller. Subclasses must supply the child views and the
 * abstract operation hook.
 */
package com.nd.up91.industry.view.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.biz.model.DownloadGroupItem;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.download.IEditPaneController;
import com.nd.up91.industry.view.download.OnDownloadInfoDeleteCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DownloadListCommonsAdapter extends BaseExpandableListAdapter{

    /**
     * Groups are looked up by DownloadGroupItem key, so lookups depend on that type's equals and
     * hashCode.
     */
    protected HashMap<DownloadGroupItem, List<DownloadInfo>> mItemListHashMap;
    /**
     * Group order is the HashMap's key iteration order at the time of setData, so positions are
     * not sorted and can change between calls.
     */
    protected List<DownloadGroupItem> mGroupItemList;

    private Context mContext;
    protected LayoutInflater mInflater;
    protected DownloadManagerPro mDownloadManagerPro;
    /**
     * Checked flag for each info. A missing entry reads as unchecked, and entries set to false
     * stay in the map until cleared or trimmed.
     */
    protected HashMap<DownloadInfo, Boolean> mIsSelectMap;
    private boolean mIsEditting;
    private IEditPaneController mIEditPaneController;
    protected OnDownloadInfoDeleteCallback mDownloadInfoDeleteCallback;

    /**
     * Action defined by the subclass for a view in the given group; nothing in this class calls
     * it.
     */
    public abstract void operation(View view, int groupPositon);

    protected class GroupViewHolder{
        TextView tvTitle;

        public GroupViewHolder(View contentView) {
            tvTitle = (TextView) contentView.findViewById(R.id.tv_group_title);
        }

        /**
         * Uses the course title, or the catalog title when the course title is null or blank,
         * formatted through the download_group_item string. A null item leaves the old text on a
         * recycled view.
         */
        public void populateView(DownloadGroupItem downloadGroupItem) {
            if(downloadGroupItem != null) {
                String title = downloadGroupItem.getCourseTitle();
                if(title == null || title.trim().length()==0) {
                    title = downloadGroupItem.getCatalogTitle();
                }
                tvTitle.setText(App.getApplication().getString(R.string.download_group_item, title));
            }
        }
    }

    public DownloadListCommonsAdapter(Context context, DownloadManagerPro downloadManagerPro, IEditPaneController iEditPaneController, OnDownloadInfoDeleteCallback onDownloadInfoDeleteCallback) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDownloadManagerPro = downloadManagerPro;
        mIsSelectMap = new HashMap<DownloadInfo, Boolean>();
        mIEditPaneController = iEditPaneController;
        mDownloadInfoDeleteCallback = onDownloadInfoDeleteCallback;
    }

    public void setData(HashMap<DownloadGroupItem, List<DownloadInfo>> itemListHashMap) {
        mItemListHashMap = itemListHashMap;
        // Passing null clears both fields, so the list shows zero groups.
        if(mItemListHashMap == null) {
            mGroupItemList = null;
        } else {
            mGroupItemList = new ArrayList<DownloadGroupItem>();
            for(DownloadGroupItem downloadGroupItem : itemListHashMap.keySet()) {
                mGroupItemList.add(downloadGroupItem);
            }
        }
        // Selection marks in mIsSelectMap are kept across setData only for items still shown.
        HashSet<DownloadInfo> shownInfos = new HashSet<DownloadInfo>();
        if(mItemListHashMap != null) {
            for(List<DownloadInfo> downloadInfoList : mItemListHashMap.values()) {
                if(downloadInfoList != null) {
                    shownInfos.addAll(downloadInfoList);
                }
            }
        }
        // Removing through the keySet view deletes the map entries themselves.
        mIsSelectMap.keySet().retainAll(shownInfos);
        notifyDataSetChanged();
    }

    public IEditPaneController getmIEditPaneController() {
        return mIEditPaneController;
    }

    @Override
    public int getGroupCount() {
        return mGroupItemList == null ? 0 : mGroupItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when no data is set, the group key is null, or its list is null; otherwise
        // returns the size of that group's list.
        return (mItemListHashMap == null || mGroupItemList == null || mGroupItemList.get(groupPosition) == null || mItemListHashMap.get(mGroupItemList.get(groupPosition)) == null) ? 0 : mItemListHashMap.get(mGroupItemList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A position at or past the end logs an error and returns null instead of throwing.
        if(mGroupItemList != null && mGroupItemList.size() > groupPosition) {
            return mGroupItemList.get(groupPosition);
        } else {
            Ln.e("getGroup return null");
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        DownloadGroupItem downloadGroupItem = (DownloadGroupItem) getGroup(groupPosition);
        List<DownloadInfo> downloadInfoList = null;
        if(downloadGroupItem != null && mItemListHashMap != null) {
            downloadInfoList = mItemListHashMap.get(downloadGroupItem);
        }

        if(downloadInfoList != null) {
            return downloadInfoList.get(childPosition);
        } else {
            Ln.e("getChild return null");
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds returns false. Child ids repeat across
        // groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DownloadListCommonsAdapter.GroupViewHolder groupViewHolder;
        // A recycled view is reused only if its tag is this holder type; otherwise a fresh group
        // layout is inflated and tagged.
        if(convertView != null && convertView.getTag() instanceof DownloadListCommonsAdapter.GroupViewHolder) {
            groupViewHolder = (DownloadListCommonsAdapter.GroupViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.downloader_expandablelist_group, null, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }
        groupViewHolder.populateView((DownloadGroupItem) getGroup(groupPosition));
        // groups are always shown expanded
        ((ExpandableListView)parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Refreshes every row so subclasses can show or hide edit controls. Existing selections are
     * kept.
     */
    public void setEditStatus(boolean isEdit) {
        mIsEditting = isEdit;
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return mIsEditting;
    }

    public void onCheckedChange(DownloadInfo downloadInfo) {
        // The first toggle of an info marks it checked, and later toggles flip it: no entry, then
        // true, then false, then true.
        if(mIsSelectMap.get(downloadInfo) == null) {
            mIsSelectMap.put(downloadInfo, true);
        } else {
            mIsSelectMap.put(downloadInfo, !mIsSelectMap.get(downloadInfo));
        }
        // The controller is told before the rows redraw, so it can read the new count.
        mIEditPaneController.onItemSelectOperation();
        notifyDataSetChanged();
    }

    public boolean getItemSelectedStatusById(DownloadInfo downloadInfo) {
        return mIsSelectMap.get(downloadInfo) == null ? false : mIsSelectMap.get(downloadInfo);
    }

    /**
     * Rebuilds the map so every shown info gets the same flag; with no groups the map is simply
     * emptied. It does not refresh views itself, so selectAll and cleanSelected call
     * notifyDataSetChanged afterward.
     */
    public synchronized void changeAllStatus(boolean isSelected) {
        mIsSelectMap.clear();
        if(getGroupCount() > 0) {
            Set<DownloadGroupItem> downloadGroupItems = mItemListHashMap.keySet();
            for(DownloadGroupItem downloadGroupItem : downloadGroupItems) {
                List<DownloadInfo> downloadInfoList = mItemListHashMap.get(downloadGroupItem);
                for(DownloadInfo downloadInfo : downloadInfoList) {
                    mIsSelectMap.put(downloadInfo, isSelected);
                }
            }
        }
    }

    public void selectAll() {
        changeAllStatus(true);
        notifyDataSetChanged();
    }

    public void cleanSelected() {
        changeAllStatus(false);
        notifyDataSetChanged();
    }

    public void deleteSelect() {
        ArrayList<DownloadInfo> checkedDownloadInfos = getSelectedList();

        // Does nothing when nothing is checked. This method neither removes the infos from the
        // shown data nor calls notifyDataSetChanged.
        if(checkedDownloadInfos.size() != 0) {
            DownloadInfo[] downloadInfos = new DownloadInfo[checkedDownloadInfos.size()];
            mDownloadInfoDeleteCallback.onDownlaodInfoDelete(checkedDownloadInfos.toArray(downloadInfos));

            for(DownloadInfo downloadInfo : checkedDownloadInfos) {
                // Drops the marks of the handed-off infos so they don't count as selected
                // afterward.
                mIsSelectMap.remove(downloadInfo);
            }
            mIEditPaneController.onItemSelectOperation();
        }
    }

    public ArrayList<DownloadInfo> getSelectedList() {
        ArrayList<DownloadInfo> checkedDownloadInfos = new ArrayList<DownloadInfo>();
        for(DownloadInfo downloadInfo : mIsSelectMap.keySet()) {
            // Unboxing is fine here because this class only ever stores non-null flags.
            if(mIsSelectMap.get(downloadInfo)) {
                checkedDownloadInfos.add(downloadInfo);
            }
        }
        return checkedDownloadInfos;
    }

    public Integer getSelectedCount() {
        // Builds the full selected list on each call just to count it.
        return getSelectedList().size();
    }

    public HashMap<DownloadInfo, Boolean> getmIsSelectMap() {
        // Returns the live map, so changes made by the caller alter the selection state directly.
        return mIsSelectMap;
    }

}
