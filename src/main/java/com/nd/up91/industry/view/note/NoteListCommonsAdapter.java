/*
 * Turns a flat list of notes into an expandable list with one group per month, holding that
 * month's notes as children. setData buckets the notes by the year-month prefix of their time and
 * sorts the month keys newest first. The group and child lookups then read the shared map and key
 * list by position. Group headers show the month and its note count and keep their group open.
 * Child rows show the course title and an HTML line built from relative time, chapter and content.
 * Row clicks and delete-button clicks are posted as EventBus events carrying the note item.
 */
package com.nd.up91.industry.view.note;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.view.inject.ViewInjectUtils;
import com.nd.up91.industry.biz.model.Note;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.train.TrainViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 通用笔记列表适配器
 */
public class NoteListCommonsAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    protected LayoutInflater mInflater;
    /**
     * This field is static because ChildViewHolder is a static nested class and can reach the
     * resources only through it. Each new adapter overwrites it for every instance.
     */
    private static Context mContext;
    protected HashMap<String, List<Note.NoteItem>> mItemListHashMap;
    protected List<String> mGroupItemList;
    /**
     * Size of the last list passed to setData, returned by getAllChildrenCount. Grouping does not
     * change it.
     */
    protected int allChildrenCount;

    public NoteListCommonsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * 数据替换
     * 自动根据NoteItem.noteTime分组
     *
     * @param noteItemList
     */
    public void setData(final List<Note.NoteItem> noteItemList) {
        allChildrenCount = noteItemList.size();
        HashMap<String, List<Note.NoteItem>> tempItemListHasMap = new HashMap<String, List<Note.NoteItem>>();
        for (Note.NoteItem noteItem : noteItemList) {
            // The key is the first seven characters of the note time, which is the yyyy-MM part of
            // a time such as yyyy-MM-dd HH:mm. Notes from one month therefore share a group, and
            // the input order is kept within each group.
            final String dateTag = noteItem.getNoteTime().substring(0, 7);
            if (tempItemListHasMap.containsKey(dateTag)) {
                tempItemListHasMap.get(dateTag).add(noteItem);
            } else {
                List<Note.NoteItem> noteItems = new ArrayList<Note.NoteItem>();
                noteItems.add(noteItem);
                tempItemListHasMap.put(dateTag, noteItems);
            }
        }
        setData(tempItemListHasMap);
    }

    /**
     * 直接替换数据
     *
     * @param itemListHashMap HashMap< 按组 key, 每组的条目 List< 条目实体 > >
     */
    private void setData(HashMap<String, List<Note.NoteItem>> itemListHashMap) {
        // A null map gives zero groups. Otherwise the group list is rebuilt from the keys, since a
        // HashMap keeps no order.
        mItemListHashMap = itemListHashMap;
        if (mItemListHashMap == null) {
            mGroupItemList = null;
        } else {
            mGroupItemList = new ArrayList<String>();
            for (String dateGroupItem : itemListHashMap.keySet()) {
                mGroupItemList.add(dateGroupItem);
            }
            /*排序按时间降序*/
            Collections.sort(mGroupItemList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // This is reversed string order. With zero-padded year-month keys it puts the
                    // latest month first, so a key ending in -11 sorts before one ending in -09 of
                    // the same year.
                    return rhs.compareTo(lhs);
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupItemList == null ? 0 : mGroupItemList.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // A missing map, key list, key or bucket counts as zero children instead of failing.
        return mItemListHashMap == null || mGroupItemList == null || mGroupItemList.get(groupPosition) == null
                || mItemListHashMap.get(mGroupItemList.get(groupPosition)) == null ?
                0 : mItemListHashMap.get(mGroupItemList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        Object group = null;
        // A position past the end logs an error and returns null instead of throwing. getChild and
        // GroupViewHolder.populateView treat null as no data.
        if (mGroupItemList == null || mGroupItemList.size() <= groupPosition) {
            Ln.e("getGroup return null");
        } else {
            group = mGroupItemList.get(groupPosition);
        }
        return group;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        final String dateGroupItem = (String) getGroup(groupPosition);
        final List<Note.NoteItem> noteItemList = dateGroupItem == null || mItemListHashMap == null ?
                null : mItemListHashMap.get(dateGroupItem);
        Object child = null;
        if (noteItemList == null) {
            Ln.e("getChild return null");
        } else {
            // Only the group is checked here. childPosition is expected to be below
            // getChildrenCount for this group.
            child = noteItemList.get(childPosition);
        }
        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever the data changes; that is why
        // hasStableIds reports false.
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
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_note_group, null, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.populateView((String) getGroup(groupPosition));
        ((ExpandableListView)parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected class GroupViewHolder {
        TextView tvDate;
        TextView tvSize;

        public GroupViewHolder(View contentView) {
            tvDate = (TextView) contentView.findViewById(R.id.tv_note_item_group_date);
            tvSize = (TextView) contentView.findViewById(R.id.tv_note_item_group_size);
        }

        public void populateView(String dateGroupItem) {
            if (dateGroupItem != null) {
                tvDate.setText(dateGroupItem);
                // The count is the size of the key's bucket in the map. A key with no bucket shows
                // 0.
                if (mItemListHashMap.containsKey(dateGroupItem)) {
                    tvSize.setText(String.valueOf(mItemListHashMap.get(dateGroupItem).size()));
                } else {
                    tvSize.setText(String.valueOf(0));
                }
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only rows built by getChildView carry a ChildViewHolder tag, and the event sends the
        // note last bound to that row. Returning false leaves the click unconsumed, so the list's
        // default handling still runs.
        if(v.getTag() instanceof ChildViewHolder){
            EventBus.postEvent("noteItemSelected",((ChildViewHolder)v.getTag()).getNoteItem());
        }
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_note_content, null, false);
            childViewHolder = new ChildViewHolder();
            // Fills the holder's @InjectView fields from the inflated row before the holder is
            // stored as the tag.
            ViewInjectUtils.inject(convertView, childViewHolder);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.populateView((Note.NoteItem) getChild(groupPosition, childPosition));
        return convertView;
    }

    public int getAllChildrenCount() {
        return allChildrenCount;
    }

    static class ChildViewHolder {
        @InjectView(id=R.id.front)
        private View frontView;
        @InjectView(id = R.id.btn_item_delete)
        private Button btnNoteDelete;
        @InjectView(id = R.id.tv_note_item_content)
        private TextView tvContent;
        @InjectView(id = R.id.tv_note_item_id)
        private TextView tvNoteId;
        @InjectView(id = R.id.tv_note_item_course_id)
        private TextView tvCourseId;
        @InjectView(id = R.id.tv_note_item_course_title)
        private TextView tvCourseTitle;

        /**
         * The note last shown by this holder, read by onChildClick through getNoteItem.
         */
        private Note.NoteItem noteItem;

        void populateView(final Note.NoteItem noteItem) {
            final String content = noteItem.getNoteContent();
            final String catalogName = noteItem.getChapter();
            String pubTime = noteItem.getNoteTime();
            final int noteId = noteItem.getNoteId();
            final int courseId = noteItem.getCourseId();
            String curseTitle = noteItem.getCourseTitle();
            tvCourseTitle.setText(curseTitle);
            boolean isAfter12 = false;
            try {
                String format ;
                // A 16-character time has no seconds, since yyyy-MM-dd HH:mm is exactly 16
                // characters. Any other length is parsed with seconds.
                if(pubTime.length() == 16 ){
                    format = "yyyy-MM-dd HH:mm";
                }else {
                    format = "yyyy-MM-dd HH:mm:ss";
                }
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                Date date = sdf.parse(pubTime);
                // On success, pubTime is replaced by the relative text from
                // TrainViewUtil.getPastDate. On a parse failure it keeps the raw string.
                pubTime = TrainViewUtil.getPastDate(date, new Date());
                Date nowDate = new Date();
                long getTime = date.getTime();
                long nowTime = nowDate.getTime();

                // 比较是否超过12小时
                if ((nowTime - getTime) / (1000 * 60 * 60) > 12) {
                    isAfter12 = true;
                } else {
                    isAfter12 = false;
                }
            } catch (ParseException e) {
                Ln.e("error CreateTimeForNative format:" + pubTime);
            }
            // Both templates take the time, chapter and content in that order and are rendered as
            // HTML. A parse failure leaves isAfter12 false, so it uses the second template.
            if (isAfter12) {
                tvContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.quiz_content_hint1), pubTime, catalogName, content)));
            } else {
                tvContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.quiz_content_hint), pubTime, catalogName, content)));
            }

            tvNoteId.setText(String.valueOf(noteId));
            tvCourseId.setText(String.valueOf(courseId));


            final Note.NoteItem noteTarget = noteItem;
            // The listener is set again on every bind. Otherwise a recycled row would delete the
            // note it showed before.
            btnNoteDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventBus.postEvent("noteItemDeleted", noteTarget);                    }
            });


            this.noteItem = noteItem;

        }

        public Note.NoteItem getNoteItem(){
            return noteItem;
        }
    }
}
