/*
 * Shows a header with a title and a course picker, fed from the course table for the current train
 * and user. A CursorLoader runs the query, and onLoadFinished puts an "all" entry with id "0"
 * first before handing the list to the shared CourseHeaderAdapter. The right button reloads the
 * data and toggles the picker. In landscape the picker is an inline horizontal list; in portrait
 * it is a full-screen HeaderQuickDialog that reuses the same adapter and item listener. Picking a
 * course updates the title, marks it in the adapter and posts the Course on the EventBus under the
 * event name passed in the "message" argument.
 */
package com.nd.up91.industry.view.quiz.CourseHeader;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.base.FormatLogHelper;
import com.nd.up91.ui.helper.UIUtils;

import java.util.ArrayList;

public class CourseHeaderFragment extends BaseLevelsFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = CourseHeaderFragment.class.getName();

    @InjectView(id = R.id.rl_course)
    private RelativeLayout mLlCourse;
    @InjectView(id = R.id.iv_header_left)
    private ImageButton mIvHeaderLeft;
    @InjectView(id = R.id.iv_header_right)
    private ImageButton mIvHeaderRight;
    @InjectView(id = R.id.ll_header_container)
    private LinearLayout mLlHeaderContainer;
    @InjectView(id = R.id.tv_select_label)
    private TextView mTvSelectLabel;
    @InjectView(id = R.id.hlv_courses)
    private HorizontalListView mHlvCourse;
    @InjectView(id = com.nd.hy.media.R.id.tv_title)
    private TextView mTvTitle;

    private CourseHeaderAdapter mCourseAdapter;
    private HeaderQuickDialog mHeaderQuickDialog;
    /**
     * Decides how showCourseListView presents the picker; it is overwritten in bindView and on
     * every configuration change.
     */
    private int mScreenConfiguration = Configuration.ORIENTATION_LANDSCAPE;
    /**
     * Id under which this fragment's course loader is registered; reload swaps in a fresh id when
     * the old loader is gone or not started.
     */
    private int mLoaderId;
    private FormatLogHelper mLogger = new FormatLogHelper(this);
    /**
     * Event name read from the "message" argument in onActivityCreated; selections are posted
     * under this name, so it must be set before the first item click.
     */
    private String mCourseIdChangedEvent;

    /**
     * Stores only the event name, so bindView sets the title from a missing "tag" argument.
     */
    public static CourseHeaderFragment newInstance(String courseIdChangedEvent) {
        CourseHeaderFragment fragment = new CourseHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", courseIdChangedEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CourseHeaderFragment newInstance(String title, String courseIdChangedEvent) {
        CourseHeaderFragment fragment = new CourseHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", title);
        bundle.putString("message", courseIdChangedEvent);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The data is refreshed before toggling so the picker opens on current courses. In
            // portrait mLlCourse stays GONE, so this always passes true and the dialog toggle in
            // showCourseListView decides open or close.
            reload();
            showCourseListView(mLlCourse.getVisibility() != View.VISIBLE);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each item view must carry a CourseHeaderAdapter.ViewHolder as its tag. This listener
            // also handles clicks forwarded from the dialog's list.
            final CourseHeaderAdapter.ViewHolder holder = (CourseHeaderAdapter.ViewHolder) view.getTag();
            mTvTitle.setText(holder.getTitle());
            mCourseAdapter.setSelectedCourse(holder.getCourseId());
            onCourseSelectedChanged(holder.getCourseInfo());
            showCourseListView(false);
        }
    };

    private View.OnClickListener onCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCourseListView(false);
        }
    };

    @Override
    protected View createView(LayoutInflater inflater
            , ViewGroup container
            , Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_course_header, null);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Orientation is captured here so that the first toggle picks the right presentation
        // before any configuration change arrives.
        mLoaderId = createLoaderId();
        mScreenConfiguration = getActivity().getResources().getConfiguration().orientation;
        String title = getArguments().getString("tag");
        mTvTitle.setText(title);
        mCourseAdapter = new CourseHeaderAdapter(getActivity().getApplicationContext());
        mHlvCourse.setAdapter(mCourseAdapter);
        mHlvCourse.setOnItemClickListener(mOnItemClickListener);

        mIvHeaderRight.setOnClickListener(onFilterClickListener);
        mIvHeaderLeft.setOnClickListener(onCancelClickListener);
        // Starts the first query; rows arrive in onLoadFinished, and until then the adapter is
        // empty.
        getLoaderManager().initLoader(mLoaderId, null, this);
    }

    private boolean isSelectedMode(){
        return true;
    }

    private void setSelectedMode(boolean isSelected){
    }

    // 设置返回键监听
    private void setBackPressedListener(final View rootView){
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener( new View.OnKeyListener() {
                @Override
                public boolean onKey( View v, int keyCode, KeyEvent event ) {
                    if( keyCode == KeyEvent.KEYCODE_BACK && isExpanded() ) {
                        showCourseListView(false);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Reflects only the inline landscape panel; an open portrait dialog does not count as
     * expanded.
     */
    public boolean isExpanded() {
        return mLlCourse.getVisibility() == View.VISIBLE;
    }

    public void requestFocus() {
        // 设置返回键监听
        setBackPressedListener(getView());
    }

    public void clearFocus() {
        if (getView() != null) {
            getView().clearFocus();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        recoverData();
    }

    private void recoverData() {
        mCourseIdChangedEvent = getArguments().getString("message");
    }

    /**
     * Bounds of the inline panel within its parent, or 0 when it is hidden. The other three
     * getters below work the same way.
     */
    public int getTop() {
        return mLlCourse.getVisibility() == View.VISIBLE ? mLlCourse.getTop() : 0;
    }

    public int getLeft() {
        return mLlCourse.getVisibility() == View.VISIBLE ? mLlCourse.getLeft() : 0;
    }

    public int getBottom() {
        return mLlCourse.getVisibility() == View.VISIBLE ? mLlCourse.getBottom() : 0;
    }

    public int getRight() {
        return mLlCourse.getVisibility() == View.VISIBLE ? mLlCourse.getRight() : 0;
    }

    public String getSelectedCourse() {
        // "0" is the same id the "all" entry uses, so callers see "all" before bindView has
        // created the adapter.
        return mCourseAdapter != null ? mCourseAdapter.getSelectedCourseId() : "0";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScreenConfiguration = newConfig.orientation;
    }

    private void onCourseSelectedChanged(Course course) {
        EventBus.postEvent(mCourseIdChangedEvent, course);
    }

    public void clearSelectedCourse(){
        mCourseAdapter.clearSelectedCourse();
    }

    /**
     * In landscape both inline views follow isVisible. In portrait the inline views are always
     * hidden and the argument is ignored: an open dialog is dismissed and dropped, otherwise a new
     * dialog is built on the shared adapter. Orientations other than these two leave everything
     * unchanged.
     */
    private  void showCourseListView(boolean isVisible) {
        setSelectedMode(isVisible);
        mCourseAdapter.setScreenConfigure(mScreenConfiguration);
        // Re-armed on each toggle so that back keeps reaching the root view after focus has moved.
        setBackPressedListener(getView());      // 设置返回键监听
        if(mScreenConfiguration == Configuration.ORIENTATION_LANDSCAPE) {   // 横屏统一表现为Expand的弹性布局
            mHlvCourse.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mLlCourse.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if(mScreenConfiguration == Configuration.ORIENTATION_PORTRAIT) {    // 竖屏统一表现为Quick的对话框
            mLlCourse.setVisibility(View.GONE);
            mHlvCourse.setVisibility(View.GONE);
            if(mHeaderQuickDialog != null && mHeaderQuickDialog.isShowing()) {
                mHeaderQuickDialog.dismiss();
                mHeaderQuickDialog = null;
            } else {
                mHeaderQuickDialog = new HeaderQuickDialog(getActivity(), R.style.HeaderQuickDialog, mCourseAdapter, mOnItemClickListener);
                mHeaderQuickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        setSelectedMode(false);
                    }
                });
                mHeaderQuickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        setSelectedMode(false);
                    }
                });

                if(isSelectedMode()) {
                    mHeaderQuickDialog.showDialog();
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        // Returns null when there is no current train, so no query runs. Otherwise rows are
        // filtered by the current train id and the logged-in user id as selection arguments.
        CursorLoader cursorLoader = null;

        if(TrainDao.getCurrTrain() != null)
        {
            // Paired with mLogger.end in onLoadFinished to time the load.
            mLogger.start(FormatLog.SimpleType.DATA_LOAD_START);
            cursorLoader = new CursorLoader(getActivity()
                    , IndustryEduContent.DBCourse.CONTENT_URI
                    , IndustryEduContent.DBCourse.PROJECTION
                    , SelectionUtil.getSelectionByColumns(IndustryEduContent.DBCourse.Columns.TRAIN_ID.getName(), IndustryEduContent.DBCourse.Columns.USER_ID.getName())
                    , new String[]{TrainDao.getCurrTrain().getId(), String.valueOf(AuthProvider.INSTANCE.getUserId())}
                    , null);
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<Course> courses = null;
        // An empty or null cursor leaves courses null, so the adapter gets null and no "all" entry
        // appears. With 3 rows the capacity is 4, and the list becomes ["all", row1, row2, row3].
        if(cursor != null && cursor.moveToFirst()) {
            courses = new ArrayList<Course>(cursor.getCount() + 1);
            appendCourseItemAll(courses);

            do {
                courses.add(Course.fromCursor(cursor));
            } while(cursor.moveToNext());
        }

        mCourseAdapter.notifyDataSetChanged(courses);
        mLogger.end(FormatLog.SimpleType.DATA_LOAD_END);
        // The log entry is cleared after each load, so every reload starts a new timing.
        mLogger.removeLog();
    }

    /**
     * 为下拉添加一个全部选项
     * @param courses 下拉项表
     */
    private void appendCourseItemAll(ArrayList<Course> courses) {
        // Inserted at index 0 before any rows are added; id "0" matches the fallback in
        // getSelectedCourse.
        int position = 0;
        Course courseItemAll = new Course();
        courseItemAll.setId("0");
        courseItemAll.setName(UIUtils.getStringById(R.string.course_all));
        courseItemAll.setImageUrl(null);

        courses.add(position, courseItemAll);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the list when the loader's cursor goes away, so the adapter holds no stale rows.
        mCourseAdapter.notifyDataSetChanged(null);
    }

    /**
     * 刷新数据
     */
    public void reload() {
        // A missing or stopped loader gets a new id and initLoader; a running one is restarted
        // under the same id, which re-runs onCreateLoader and its train check.
        Loader<Cursor> loader = getLoaderManager().getLoader(mLoaderId);

        if(loader == null || !loader.isStarted()) {
            mLoaderId = createLoaderId();
            getLoaderManager().initLoader(mLoaderId, null, this);
        } else {
            getLoaderManager().restartLoader(mLoaderId, null, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "message" key, while recoverData reads the value back from the
        // arguments.
        outState.putSerializable("message", mCourseIdChangedEvent);
    }

    /**
     * 当培训过期时，需要隐藏显示课程列表的面板
     */
    @ReceiveEvents(name = "currTrainExpire")
    private void onEventTrainExpire(String eventName, String trainId) {
        showCourseListView(false);
    }

    @Override
    public void initHeader() {
    }

    /**
     * Every resume re-queries, so changes in the current train or user are picked up.
     */
    @Override
    public void onResumeFg() {
        reload();
    }

    public View getRightButton() {
        return mIvHeaderRight;
    }

    public TextView getCenterTextView() {
        return mTvTitle;
    }

}
