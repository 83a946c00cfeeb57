/*
 * Backs a list of courses in which one course id can be marked as selected.
 * notifyDataSetChanged(ArrayList) swaps in the data and, on the first non-empty load with nothing
 * selected, selects id "0". setSelectedCourse stores the id and refreshes the list. getView
 * inflates a landscape or portrait row according to the stored orientation, binds it through
 * ViewHolder, and hides rows whose course id is negative, while getSelectedCourseTitle resolves
 * the selected id to a name.
 */
package com.nd.up91.industry.view.quiz.CourseHeader;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.DefaulstImageDisplayStrategy;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件列表
 */
public class CourseHeaderAdapter extends BaseAdapter {

    /**
     * Holds one row's views and the Course last bound to them.
     */
    public class ViewHolder {
        Course courseInfo;

        TextView tvTitle;
        TextView tvNum;
        ImageView ivCourseType;
        ImageView ibStatus;
        ImageView networkImageView;

        ViewHolder(View view) {
            networkImageView = (ImageView) view.findViewById(R.id.iv_image);
            // The title view id comes from a different library's R class than the other views.
            tvTitle = (TextView) view.findViewById(com.nd.hy.media.R.id.tv_title);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            ivCourseType = (ImageView) view.findViewById(R.id.iv_course_type);
            ibStatus = (ImageView) view.findViewById(R.id.iv_course_status);
        }

        void populateView(Course course) {
            if (course == null) {
                Ln.e("course is null");
            } else {
                courseInfo = course;
                tvTitle.setText(course.getName());
                if (tvNum != null) {
                }

                if (networkImageView != null) {
                    UniversalImageLoaderHelper.showImage(course.getImageUrl(), networkImageView,
                            DefaulstImageDisplayStrategy.INSTANCE);
                }
                if (ivCourseType != null) {
                    ivCourseType.setImageLevel(course.getType());
                }

                // 课件状态
                if (mScreenConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mSelectedCourse != null && mSelectedCourse.equals(courseInfo.getId())) {
                        ibStatus.setBackgroundResource(R.color.bg_course_item_pressed);
                        ibStatus.setImageResource(R.drawable.ic_course_selected);
                    } else {
                        ibStatus.setImageResource(0);
                        ibStatus.setBackgroundResource(com.nd.up91.ui.R.color.transparent);
                    }
                } else {
                    if (mSelectedCourse != null && mSelectedCourse.equals(courseInfo.getId())) {
                        ibStatus.setImageResource(R.drawable.ic_course_selected);
                    } else {
                        ibStatus.setImageResource(R.drawable.course_train_arrow_normal);
                    }
                }
            }
        }

        public boolean isEnabled() {
            // Requires a bound course with a numeric id: "-1" counts as disabled, and getView then
            // makes the row invisible, while "0" and "12" are enabled.
            return Integer.parseInt(courseInfo.getId()) >= 0;
        }

        /**
         * 获取课件标题。
         *
         * @return
         */
        public String getTitle() {
            return tvTitle.getText().toString();
        }

        /**
         * @return 课件Id
         */
        public String getCourseId() {

            // Returns "0" when nothing is bound, the same id that is chosen as the default
            // selection.
            return courseInfo == null ? "0" : courseInfo.getId();
        }

        /**
         * @return the courseInfo
         */
        public Course getCourseInfo() {
            return courseInfo;
        }
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Course> mCourseAdapter;

    private String mSelectedCourse;
    /**
     * getView reads this only when it inflates a new row, while populateView reads it on every
     * bind.
     */
    private int mScreenConfiguration = Configuration.ORIENTATION_PORTRAIT;
    private int mScrolllPosition = 0;

    public CourseHeaderAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 刷新列表信息。
     *
     * @param data
     */
    public void notifyDataSetChanged(ArrayList<Course> data) {
        mCourseAdapter = data;
        // 首次加载默认选中id为"0"的课件
        if (mSelectedCourse == null && mCourseAdapter != null && data.size() > 0) {
            setSelectedCourse("0");
        } else {
            super.notifyDataSetChanged();
        }
    }

    /**
     * 设置手机的方向。
     *
     * @param screenOrig 手机的垂直或者水平方向。
     */
    public void setScreenConfigure(int screenOrig) {
        // Does not refresh the list; the layout choice applies only to rows inflated afterwards,
        // and recycled rows keep their earlier layout.
        mScreenConfiguration = screenOrig;
    }

    /**
     * 设置选中的课件，并刷新UI界面。
     *
     * @param courseId
     */
    public void setSelectedCourse(String courseId) {
        mSelectedCourse = courseId;
        notifyDataSetChanged();
    }

    /**
     * @return 当前选中的课件id
     */
    public String getSelectedCourseId() {
        return mSelectedCourse;
    }

    /**
     * 清除当前选中的课件。
     */
    public void clearSelectedCourse() {
        // No refresh happens here, so visible rows keep the selection styling until the next
        // notify.
        mSelectedCourse = null;
    }

    /**
     * @return 当前选中的课件标题
     */
    public String getSelectedCourseTitle() {
        if (mSelectedCourse != null) {
            // Linear search by id; with no selection or no match, the method falls back to the
            // course_all string.
            for (Course course : mCourseAdapter) {
                if (course.getId().equals(mSelectedCourse)) {
                    return course.getName();
                }
            }
        }
        return mContext.getResources().getString(R.string.course_all);
    }

    @Override
    public int getCount() {
        return mCourseAdapter == null ? 0 : mCourseAdapter.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseAdapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (mScreenConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
                convertView = mInflater.inflate(R.layout.list_item_quiz_course_h, null);
            } else {
                convertView = mInflater.inflate(R.layout.list_item_quiz_course, null);
            }
            convertView.setTag(new ViewHolder(convertView));
        }
        ((ViewHolder) convertView.getTag()).populateView(mCourseAdapter.get(position));
        boolean isEnabled = ((ViewHolder) convertView.getTag()).isEnabled();
        // INVISIBLE rather than GONE keeps the disabled row's space in the list.
        convertView.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public void setScrollPosition(int scrolllPosition) {
        // Only stored for getScrolllPosition; the adapter itself never scrolls.
        mScrolllPosition = scrolllPosition;
    }

    public int getScrolllPosition() {
        return mScrolllPosition;
    }
}
