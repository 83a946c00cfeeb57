/*
 * Shows the user's quizzes in an expandable list, one group per creation month, with the newest
 * month first. setData(List) buckets items by the first seven characters of their create time and
 * passes the map to setData(HashMap). That method builds the sorted list of group keys that every
 * group and child lookup indexes into. Group views force each group open as they are drawn, and
 * child rows fill in content text, owner styling and reply count from a QuizInfo. Each bound row's
 * reply TextView is recorded by quiz id so updateReplyCount can change it later without a rebind,
 * and that map is emptied whenever a new group row is inflated.
 */
package com.nd.up91.industry.view.quiz.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.view.inject.ViewInjectUtils;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.CourseDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.QuizInfo;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.train.TrainViewUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyQuizListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Maps a quiz id to the reply-count TextView of the row most recently bound for that quiz;
     * ChildViewHolder.populateView fills it and updateReplyCount reads it.
     */
    private Map<Integer, TextView> replyTextMap = new HashMap<Integer, TextView>();
    private int mQuizType = 1;
    /**
     * Cache of courses already loaded by getCourseNameById, keyed by course id; only courses that
     * were found are stored.
     */
    private Map<String, Course> courseMap = new HashMap<String, Course>();
    private Context mContext;

    /**
     * Size of the flat list last passed to setData(List); calling setData(HashMap) directly does
     * not change it.
     */
    protected int allChildrenCount;
    protected LayoutInflater mInflater;
    protected List<String> mGroupItemList;
    protected HashMap<String, List<QuizInfo>> mItemListHashMap;

    public MyQuizListViewAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setQuizType(int type) {
        mQuizType = type;
    }

    /**
     * 更新提问的回复数
     *
     * @param uuizInfo
     */
    public void updateReplyCount(QuizInfo uuizInfo) {
        // Does nothing if no row for this quiz has been bound since the map was last cleared.
        TextView quizInfoTv = replyTextMap.get(uuizInfo.getQuizId());
        if (quizInfoTv == null) {
            return;
        }
        if (uuizInfo.getReplyCount() == 0) {
            quizInfoTv.setVisibility(View.GONE);
        } else {
            quizInfoTv.setVisibility(View.VISIBLE);
            // Writes the plain count, so 1234 shows as "1234" rather than in the thousands format
            // that populateView uses.
            replyTextMap.get(uuizInfo.getQuizId()).setText(uuizInfo.getReplyCount() + "");
        }
    }

    /**
     * 按创建时间的年月分组后设置数据
     *
     * @param noteItemList
     */
    public void setData(final List<QuizInfo> noteItemList) {
        allChildrenCount = noteItemList.size();
        HashMap<String, List<QuizInfo>> tempItemListHasMap = new HashMap<String, List<QuizInfo>>();
        // Declared outside the loop, so an item whose create time is null reuses the previous
        // item's tag and joins that group; if the first item has no time, it goes into a
        // null-keyed group, which HashMap allows.
        String dateTag = null;
        for (QuizInfo noteItem : noteItemList) {
            if (noteItem.getCreateTimeForNative() != null) {
                try {
                    // A "yyyy-MM-dd HH:mm:ss" time keeps only its "yyyy-MM" part as the group key;
                    // a string shorter than seven characters throws here and is then used whole as
                    // its own key.
                    dateTag = noteItem.getCreateTimeForNative().substring(0, 7);
                } catch (StringIndexOutOfBoundsException e) {
                    Ln.e(e);
                    dateTag = noteItem.getCreateTimeForNative();
                }
            }
            if (tempItemListHasMap.containsKey(dateTag)) {
                tempItemListHasMap.get(dateTag).add(noteItem);
            } else {
                List<QuizInfo> noteItems = new ArrayList<QuizInfo>();
                noteItems.add(noteItem);
                tempItemListHasMap.put(dateTag, noteItems);
            }
        }
        // Delegating lets both entry points share the key sorting and the change notification.
        setData(tempItemListHasMap);
    }

    /**
     * 为关联的对象设置数据
     *
     * @param itemListHashMap
     */
    public void setData(HashMap<String, List<QuizInfo>> itemListHashMap) {
        // Keeps the caller's map itself; a null map leaves the adapter with no groups.
        mItemListHashMap = itemListHashMap;
        if (mItemListHashMap == null) {
            mGroupItemList = null;
        } else {
            mGroupItemList = new ArrayList<String>();
            for (String dateGroupItem : itemListHashMap.keySet()) {
                mGroupItemList.add(dateGroupItem);
            }
            // Reverse string order; with "yyyy-MM" keys this puts the newest month first. A null
            // key sorts last.
            Collections.sort(mGroupItemList,new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    if (lhs == null || rhs == null) {
                        return lhs == null ? (rhs == null ? 0 : 1) : -1;
                    }
                    return rhs.compareTo(lhs);
                }
            });


        }
        // Lets the list query group and child counts again after the group key list is rebuilt.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupItemList == null ? 0 : mGroupItemList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 instead of failing when no data is set, when the group key is null, or when
        // the key has no list.
        if (mItemListHashMap == null || mGroupItemList == null
            || mGroupItemList.get(groupPosition) == null
            || mItemListHashMap.get(mGroupItemList.get(groupPosition)) == null) {
            return 0;
        } else {
            return mItemListHashMap.get(mGroupItemList.get(groupPosition)).size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Past the end, or with no data, this returns null, which getChild and GroupViewHolder
        // treat as an empty group.
        if (mGroupItemList == null || mGroupItemList.size() <= groupPosition) {
            Ln.e("getGroup return null");
            return null;
        } else {
            return mGroupItemList.get(groupPosition);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String dateGroupItem = (String) getGroup(groupPosition);
        List<QuizInfo> noteItemList = (dateGroupItem == null || mItemListHashMap == null) ? null
                : mItemListHashMap.get(dateGroupItem);

        if (noteItemList != null) {
            return noteItemList.get(childPosition);
        } else {
            Ln.e("getChild return null");
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions; with hasStableIds false, the list does not rely on them
        // surviving data changes.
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
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            // The reply map is cleared only when no recycled group view is available, so
            // registrations are dropped and then rebuilt as child rows bind again.
            replyTextMap.clear();
            convertView = mInflater.inflate(R.layout.list_item_quiz_group, null, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.populateView((String) getGroup(groupPosition));
        ((ExpandableListView) parent).expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_quiz_content, null, false);
            childViewHolder = new ChildViewHolder();
            // Nothing else assigns the holder's annotated view fields, so this injection must run
            // before populateView uses them.
            ViewInjectUtils.inject(convertView, childViewHolder);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // getChild may return null, in which case populateView leaves the row's views unchanged
        // and only clears the stored info.
        childViewHolder.populateView((QuizInfo) getChild(groupPosition, childPosition));
        return convertView;
    }

    /**
     * 获取组里所有child的数量
     *
     * @return
     */
    public int getAllChildrenCount() {
        return allChildrenCount;
    }

    protected class GroupViewHolder {
        TextView tvDate;
        TextView tvSize;

        public GroupViewHolder(View contentView) {
            tvDate = (TextView) contentView.findViewById(R.id.tv_quiz_item_group_date);
            tvSize = (TextView) contentView.findViewById(R.id.tv_quiz_item_group_size);
        }

        public void populateView(String dateGroupItem) {
            if (dateGroupItem != null) {
                tvDate.setText(dateGroupItem);
                // Reads mItemListHashMap directly, so a header for a key absent from the map shows
                // 0.
                if (mItemListHashMap.containsKey(dateGroupItem)) {
                    tvSize.setText(String.valueOf(mItemListHashMap.get(dateGroupItem).size()));
                } else {
                    tvSize.setText(String.valueOf(0));
                }
            }
        }
    }

    public class ChildViewHolder {
        @InjectView(id = R.id.tv_quiz_item_content)
        private TextView tvContent;
        @InjectView(id = R.id.tv_quiz_item_course)
        private TextView tvCourse;
        @InjectView(id = R.id.tv_quiz_item_reply)
        private TextView tvReply;

        private QuizInfo info;

        public QuizInfo getQuizInfo() {
            return info;
        }

        public void populateView(QuizInfo quizInfo) {
            if (quizInfo != null) {
                tvCourse.setText(getCourseNameById(quizInfo.getCourseId()));
                // Compares the quiz owner's id, as a string, with the signed-in user's id. Own
                // quizzes get a trailing icon and blue course text, and other quizzes have the
                // icon removed and black text, so a recycled row does not keep the previous row's
                // styling.
                if (quizInfo.getUserId().equals(String.valueOf(AuthProvider.INSTANCE.getUserId()))) {
                    tvCourse.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            mContext.getResources().getDrawable(R.drawable.ic_quiz_mine),
                            null);
                    tvCourse.setTextColor(mContext.getResources().getColor(com.nd.up91.ui.R.color.blue_1f));
                } else {
                    tvCourse.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null);
                    tvCourse.setTextColor(mContext.getResources().getColor(com.nd.up91.ui.R.color.black));
                }
                boolean isBefore;
                String time = quizInfo.getCreateTimeForNative();
                try {
                    // Expects "yyyy-MM-dd HH:mm:ss". If it fails, the raw string stays in time and
                    // the short template is used. A null time is handled the same way.
                    if (time == null) {
                        throw new ParseException("null", 0);
                    }
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date bDate = formatter.parse(time);
                    Date nowDate = new Date();
                    // time is replaced by the relative text from TrainViewUtil.getPastDate, and
                    // both templates receive that value.
                    time = TrainViewUtil.getPastDate(bDate, nowDate);
                    // Counts whole hours, truncated: 12 h 59 min gives 12 and picks the
                    // quiz_content_hint template, while 13 h gives 13 and picks
                    // quiz_content_hint1; a create time in the future gives a negative value and
                    // the same short template.
                    long diffHour = (nowDate.getTime() - bDate.getTime()) / (1000 * 60 * 60);
                    if (diffHour > 12) {
                        isBefore = true;
                    } else {
                        isBefore = false;
                    }
                } catch (ParseException e) {
                    isBefore = false;
                    Ln.e("error CreateTimeForNative format:" + time);
                }

                if (isBefore) {
                    tvContent.setText(Html.fromHtml(String.format(
                            mContext.getResources().getString(R.string.quiz_content_hint1),
                            time,
                            quizInfo.getCatalogTitle(),
                            quizInfo.getContent())));
                } else {
                    tvContent.setText(Html.fromHtml(String.format(
                            mContext.getResources().getString(R.string.quiz_content_hint),
                            time,
                            quizInfo.getCatalogTitle(),
                            quizInfo.getContent())));
                }

                // Registered on every bind so updateReplyCount can later reach this TextView by
                // quiz id.
                replyTextMap.put(quizInfo.getQuizId(), tvReply);
                if (quizInfo.getReplyCount() == 0) {
                    tvReply.setVisibility(View.GONE);
                } else {
                    tvReply.setVisibility(View.VISIBLE);
                    if (quizInfo.getReplyCount() >= 1000) {
                        // Counts of 1000 and up are shown in thousands with two decimals: 1234 /
                        // 1000.0 = 1.234 is formatted as "1.23" and inserted into the reply_num_k
                        // string.
                        tvReply.setText(String.format(mContext.getString(R.string.reply_num_k),
                                String.valueOf(new DecimalFormat(".00").format(quizInfo.getReplyCount() / 1000.0))));
                    } else {
                        tvReply.setText(String.valueOf(quizInfo.getReplyCount()));
                    }
                }
            }
            // Stored even when null, so getQuizInfo reflects the latest bind.
            info = quizInfo;
        }
    }

    public String getCourseNameById(String courseId) {
        // Defaults to the id itself, which is returned when neither the cache nor CourseDao knows
        // the course; such misses are not cached, so CourseDao is queried again on the next bind.
        String courseName = courseId;
        if (courseMap.containsKey(courseId)) {
            courseName = courseMap.get(courseId).getName();
        } else {
            Course course = new CourseDao(mContext).query(courseId);
            if (course != null) {
                courseMap.put(courseId, course);
                courseName = course.getName();
            }
        }
        return courseName;
    }

}
