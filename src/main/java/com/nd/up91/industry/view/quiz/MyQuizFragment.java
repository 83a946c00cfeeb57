/*
 * Hosts the quiz screen: a course header child fragment above a ViewPager with three
 * MyQuizBaseFragment tabs (my quizzes, all quizzes, frequent quizzes). Selecting a page reloads
 * that tab and stamps refreshModule. When this fragment is shown again, refreshModule.visit is
 * given this fragment as its listener, and onVisit re-runs onResumeFg on the current tab. The
 * header's right button is enabled or disabled according to whether a current train exists.
 */
package com.nd.up91.industry.view.quiz;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.main.SlidingPaneController;
import com.nd.up91.industry.view.note.RefreshModule;
import com.nd.up91.industry.view.quiz.Adapter.MyQuizViewPagerAdapter;
import com.nd.up91.industry.view.quiz.CourseHeader.CourseHeaderFragment;
import com.nd.up91.ui.indicator.TabPageIndicator;

import java.util.ArrayList;

public class MyQuizFragment extends BaseLevelsFragment implements ViewPager.OnPageChangeListener,RefreshModule.OnVisitListener {
    @InjectView(id = R.id.vp_fg_quiz_container)
    private ViewPager mViewPager;
    @InjectView(id = R.id.tpi_myquiz_indicator)
    private TabPageIndicator mViewPagerIndicator;

    /**
     * The tabs are kept in insertion order, so list index equals ViewPager position in
     * onPageSelected and onVisit.
     */
    private ArrayList<MyQuizBaseFragment> mMyQuizFramgments = new ArrayList<MyQuizBaseFragment>();
    private MyQuizViewPagerAdapter mMyQuizViewPagerAdapter;
    private CourseHeaderFragment mCourseHeaderFragment;

    //在页面切换的时候需要刷新数据
    private RefreshModule refreshModule = new RefreshModule();

    private Handler mHandler = new Handler();

    @Override
    public void initHeader() {
        // Hides the activity's own header so that only the course header shows.
        if(getActivity() instanceof SlidingPaneController){
            ((SlidingPaneController)getActivity()).hideHeaderFg();
        }
        if (mCourseHeaderFragment != null && mCourseHeaderFragment.getCenterTextView() != null) {
            mCourseHeaderFragment.getCenterTextView().setText(R.string.menu_disabuse);
        }
    }

    @Override
    public void onResumeFg(){
        initHeader();
        //延迟后让展开的课程头部获取焦点
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mCourseHeaderFragment != null && mCourseHeaderFragment.isExpanded()){
                    mCourseHeaderFragment.requestFocus();
                }
            }
        }, 500);
        // Relies on bindView having created the header, so it is non-null here.
        mCourseHeaderFragment.reload();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_quiz, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The header is created with the menu title and the event name it uses when the selected
        // course changes.
        mCourseHeaderFragment = CourseHeaderFragment.newInstance(getString(R.string.menu_disabuse), "courseHeaderQuizCourseIdChanged");
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.vg_myquiz_header_container, mCourseHeaderFragment);
        transaction.commit();
        mMyQuizFramgments.add(MyQuizBaseFragment.newInstance(MyQuizBaseFragment.QuizType.MYQUIZ));
        mMyQuizFramgments.add(MyQuizBaseFragment.newInstance(MyQuizBaseFragment.QuizType.ALLQUIZ));
        mMyQuizFramgments.add(MyQuizBaseFragment.newInstance(MyQuizBaseFragment.QuizType.FREQUENTLYQUIZ));
        mMyQuizViewPagerAdapter = new MyQuizViewPagerAdapter(getChildFragmentManager(), mMyQuizFramgments);
        mViewPager.setAdapter(mMyQuizViewPagerAdapter);
        mViewPagerIndicator.setViewPager(mViewPager);
        mViewPagerIndicator.setOnPageChangeListener(this);
        // A limit of 3 covers all three tabs, so none is destroyed when swiping away from it.
        mViewPager.setOffscreenPageLimit(3);

        initHeader();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab gets its own position, then reloads, and the visit time is recorded.
        mMyQuizFramgments.get(position).setClickPos(position);
        mMyQuizFramgments.get(position).reload();

        refreshModule.setLastVisit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @ReceiveEvents(name = "trainChanged")
    public void onTrainChanged(Train train) {
        // The right button is enabled only when a train exists; the course selection is always
        // cleared, and the title becomes "all courses" for a non-null train.
        mCourseHeaderFragment.getRightButton().setEnabled(train != null);
        mCourseHeaderFragment.clearSelectedCourse();
        if (train != null) {
            mCourseHeaderFragment.getCenterTextView().setText(R.string.course_all);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A missing train or an empty train id disables the button; otherwise a title still
        // showing the initial menu text is replaced with "all courses".
        if (TrainDao.getCurrTrain() == null || TrainDao.getCurrTrain().getId().length() == 0) {
            mCourseHeaderFragment.getRightButton().setEnabled(false);
        } else {
            if (mCourseHeaderFragment.getCenterTextView().getText().toString().equals(getResources().getString(R.string.menu_disabuse))) {
                mCourseHeaderFragment.getCenterTextView().setText(R.string.course_all);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the fragment triggers the visit check; hiding it does nothing.
        if (!hidden) {
            refreshModule.visit(this,false);
        }
    }

    @Override
    public void onVisit() {
        // Refreshes only the tab at the pager's current index.
        mMyQuizFramgments.get(mViewPager.getCurrentItem()).onResumeFg();
    }
}
