/*
 * Hosts a swipeable pager of courses for the current train, with a collapsible mini player area
 * above it that shows one video, PDF reader or exercise at a time. On creation it starts four
 * loaders (course list, download info, resource status, course hour settings) whose listeners
 * update the pager, the shared ResourceStatusProvider and the header tip icon. Event-bus handlers
 * open or close content in the player area, and each open disables paging until closePlayer
 * re-enables it. While resumed, a handler refreshes download status every two seconds. Playing
 * video data is saved across recreation and reopened in startRestoreSavedData.
 */
package com.nd.up91.industry.view.course.home;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nd.hy.media.IPluginAppCallBack;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.data.Restore;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.util.device.ResourceUtils;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.biz.constants.Events;
import com.nd.up91.industry.biz.dao.PDFLearningInfoDao;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.event.ExerciseCallbackEvent;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.CourseHourSetting;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.operation.GetCourseHourSettingInfoOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.AsyncImgLoadThread;
import com.nd.up91.industry.view.base.BaseActivity;
import com.nd.up91.industry.view.course.loader.CourseHourTipLoader;
import com.nd.up91.industry.view.course.loader.CourseListLoader;
import com.nd.up91.industry.view.course.loader.DownloadInfoLoader;
import com.nd.up91.industry.view.course.loader.ResourceStatusLoader;
import com.nd.up91.industry.view.course.status.ResourceStatusProvider;
import com.nd.up91.industry.view.course.util.CatchDownloadStatusTask;
import com.nd.up91.industry.view.guide.Guide;
import com.nd.up91.industry.view.guide.GuideDialogFragment;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MainActivity;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.quiz.ExercisePrepareMiniFragmentV2;
import com.nd.up91.industry.view.study.module.ModuleCallbackImpl;
import com.nd.up91.industry.view.study.util.PDFDownloadedOpenHelper;
import com.nd.up91.industry.view.train.ChoiceTrainTypeFragment;
import com.nd.up91.industry.view.video.MediaData;
import com.nd.up91.industry.view.video.MediaProvider;
import com.nd.up91.industry.view.widget.ControlScrollViewPager;
import com.nd.up91.industry.view.widget.imbryk.viewPager.InfinitePagerAdapter;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.MuPDFFragment;
import com.nd.up91.ui.helper.UIUtils;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 课程Activity。<p/>
 *
 * {@link CourseListLoader},{@link DownloadInfoLoader},{@link ResourceStatusLoader},{@link CourseHourTipLoader}
 * 负责加载课程列表、下载信息、资源状态和课时提示。<p/>
 */
public class CourseStudyActivity extends BaseActivity implements InfinitePagerAdapter.IViewPagerProvider, IPluginAppCallBack{

    /**
     * Delay between download-status refreshes, in milliseconds (2000).
     */
    private static final long   REFRESH_TIME_DURATION           = 2 * 1000;

    /**
     * Each loader gets its own id from createLoaderId; restartLoader with the same id replaces the
     * earlier load.
     */
    private static final int    COURSE_HOUR_LOADER_ID           = createLoaderId();
    private static final int    COURSE_LIST_LOADER_ID           = createLoaderId();
    private static final int    COURSE_DOWNLOAD_INFO_LOADER_ID  = createLoaderId();
    private static final int    COURSE_RES_STATUS_LOADER_ID     = createLoaderId();

    /**
     * Header whose title shows the current course name and whose right icon opens the course hour
     * tip.
     */
    @InjectView(id = R.id.frg_course_study_header)
    private CustomHeaderFragment mFrgCourseStudyHeader;

    //课程播放器主布局
    @InjectView(id = R.id.vg_course_player)
    private FrameLayout   mVgCoursePlayer;

    /**
     * Course pager; its scrolling is switched off by resetScroll(true) while a resource is open in
     * the player area.
     */
    @InjectView(id = R.id.vp_course_study)
    private ControlScrollViewPager mVpCourseStudy;

    /**
     * Wraps the FragmentStatePagerAdapter built in setupViewPager and converts pager positions to
     * list indexes.
     */
    private CoursePagerAdapterV2 mCoursePagerAdapter;

    private InfinitePagerAdapter.AbsPageChangeListener mPageChangeListener;

    /**
     * Restored list that backs the pager; setupViewPager reads its size, so it must already hold a
     * list when bindView runs.
     */
    @Restore("courseArray")
    private List<Course> courseList;
    /**
     * Id of the course shown; indexCourse locates the page by it, and setCourseItem overwrites it
     * on each page change.
     */
    @Restore("courseId")
    private String mCurrCourseId;

    @Restore("from_splash")
    private boolean fromSplash = false;

    /**
     * Last non-null setting from the course hour loader; stays null until that loader delivers.
     */
    private CourseHourSetting mCourseHourSetting;

    @Restore("taskId")
    private String taskId;

    private LoaderManager.LoaderCallbacks<Cursor> mCourseHourLoader;
    private LoaderManager.LoaderCallbacks<Cursor> mCourseListLoader;
    
    private LoaderManager.LoaderCallbacks<Cursor> mCourseDownloadInfoLoader;
    private LoaderManager.LoaderCallbacks<Cursor> mResourceStatusLoader;

    /**
     * Drives the repeating download-status refresh; onPause removes its pending messages.
     */
    private final UpdateHandler mUpdateHandler = new UpdateHandler();

    /**
     * Passed to every CourseStudyFragment the pager creates.
     */
    @Restore("RESOURCE_ID")
    private String resourceId;

    private boolean isLastVideoPlayError = false;
    private View backGroundView;
    /**
     * Non-null only while a video is open; startVideoPlayer sets it and closeVideoPlayer stops and
     * clears it.
     */
    private MediaProvider provider;

    private IUpdateListener<List<Course>> courseListListener = new IUpdateListener<List<Course>>() {
        @Override
        public void onUpdate(List<Course> result) {
            // A two-course list is doubled in place to four entries, e.g. [A, B] becomes [A, B, A,
            // B], the same padding setupViewPager applies.
            if(result.size() == 2){
                result.add(result.get(0));
                result.add(result.get(1));
            }
            courseList = result;
            mCoursePagerAdapter.setData(result);
            mCoursePagerAdapter.notifyDataSetChanged();
            // Relocates the page by mCurrCourseId and asks the adapter for the current item only
            // when there are courses.
            if(result != null && !result.isEmpty()){
                locationPager();
                remotePagerItem(getCurrentItem());
            }
        }

    };

    /**
     * Fires when the resource status loader reports; onCatalogStatusChanged in this class receives
     * the event and asks the page to refresh.
     */
    private IUpdateListener<Void> resourceStatusListener = new IUpdateListener<Void>() {
        @Override
        public void onUpdate(Void result) {
            EventBus.postEvent("onCatalogStatusChanged");
        }
    };


    private IUpdateListener<List<DownloadInfo>> downloadInfoListener = new IUpdateListener<List<DownloadInfo>>() {
        @Override
        public void onUpdate(List<DownloadInfo> result) {
            // Stores the loaded download infos in the shared provider before announcing the
            // change, so receivers see the new data.
            ResourceStatusProvider.INSTANCE.putDownloadInfoList(result);
            EventBus.postEvent("onCatalogStatusChanged");
        }
    };

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        backGroundView = LayoutInflater.from(this).inflate(R.layout.activity_course_study, null);
        setContentView(backGroundView);
        // A new screen starts with the tip closed and no PDF marked current, so openPDFMini is not
        // blocked by stale state.
        CourseTipRef.setCourseTipState(CourseStudyActivity.this, false);
        PdfRef.setCurrPdf(this, null);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // The order matters: the pager needs courseList, and setCourseItem needs the header.
        setupHeader();   //顶部标题
        setupViewPager();   // viewPage 课程内容的主界面
        resetCoursePlayerSize();   //课程播放视频播放器大小

        ResourceStatusProvider.INSTANCE.clearAll();   // 清除全部本地资源的状态
        loadCourseList();  // 加载远程课程列表的数据
        // Positions on the restored list right away; courseListListener repeats this when the
        // loader delivers its list.
        locationPager();
        loadDownloadInfo();  // 加载分类列表中的下载信息
        loadResourceStatus();  //加载资源列表的状态信息
        initCourseHourLoader(); //加载课时资源信息
        remoteCourseHourSettingList();   // 再次加载课时的资源信息
        // Runs last so a restored video opens after the player area has its size.
        startRestoreSavedData(savedInstanceState);
    }


    private void startRestoreSavedData(Bundle data) {
        try {
            // On a first launch data is null; the resulting exception is caught below and nothing
            // is restored.
            Serializable serializable = data.getSerializable("tag");

            if (serializable instanceof MediaData){
                // A restored video always reopens in portrait with the mini player size.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                resetCoursePlayerSize();
                openVideo((MediaData) serializable);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (provider != null){
            // Saves only video state; an open PDF or exercise is not saved under "tag".
            outState.putSerializable("tag", provider.getMediaData());
        }
    }

    private void startChoiceType() {
        ViewUtil.safeShowDialogFragment(
                getSupportFragmentManager(),
                new ViewUtil.IDialogBuilder<ChoiceTrainTypeFragment>() {
                    @Override
                    public ChoiceTrainTypeFragment build() {
                        return ChoiceTrainTypeFragment.newInstance(0,null);
                    }
                },
                ChoiceTrainTypeFragment.class.getName());
    }

    private void setupHeader() {
        HeaderHelper.setGrayStyle(mFrgCourseStudyHeader, false);
        // Tapping the icon marks the tip as visible, which keeps openPDFMini from opening a PDF,
        // then shows the tip dialog with the current setting.
        HeaderHelper.setHeaderRightIcon(mFrgCourseStudyHeader, R.drawable.bg_train_course_tip_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseTipRef.setCourseTipState(CourseStudyActivity.this, true);
                ViewUtil.safeShowDialogFragment(
                        getSupportFragmentManager(),
                        new ViewUtil.IDialogBuilder<DialogFragment>() {
                            @Override
                            public DialogFragment build() {
                                return CourseTipFragment.newInstance(mCourseHourSetting);
                            }
                        },
                        CourseTipFragment.class.getSimpleName());
            }
        });

        // Hidden until the course hour loader reports a non-zero limit.
        mFrgCourseStudyHeader.getRightView().setVisibility(View.INVISIBLE);

        // The back arrow is overridden only when a task id was passed; from the splash path it
        // goes to MainActivity's first page, otherwise it finishes.
        if (!StringUtils.isEmpty(taskId))
        {
            mFrgCourseStudyHeader.setDefaultLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromSplash){
                        Bundle data = new Bundle();
                        data.putInt("pageIndex",0);
                        UIUtils.move2Activity(MainActivity.class,CourseStudyActivity.this,data,true);
                    }else {
                        finish();
                    }
                }
            });
        }
    }

    private void setupViewPager() {
        // Doubles a two-course list the same way courseListListener does.
        if(courseList.size() == 2){
            courseList.add(courseList.get(0));
            courseList.add(courseList.get(1));
        }
        PagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Pages are created on demand for each list index, each bound to the current
                // train, its course and resourceId.
                return CourseStudyFragment.newInstance(TrainDao.getCurrTrain().getId(), courseList.get(i),i,resourceId);
            }
            @Override
            public int getCount() {
                return courseList.size();
            }
        };

        mCoursePagerAdapter = new CoursePagerAdapterV2(mVpCourseStudy, adapter, courseList);
        mVpCourseStudy.setAdapter(mCoursePagerAdapter);
        setupPageChangeListener(mCoursePagerAdapter);
    }

    private void resetCoursePlayerSize(){

        int dimen[] = AndroidUtil.getScreenDimention(this);
        int width = dimen[0];
        // Player height follows a 16:9-like ratio of the screen width using integer math, e.g.
        // width 1080 gives 7560 / 16 = 472 pixels before the 44 dp extra is added.
        int height = width * 7 /16;

        // Adds 44 dp to that height, converted to pixels by ResourceUtils.dpToPx.
        height += ResourceUtils.dpToPx(this, 44);
        resetViewSize(mVgCoursePlayer, height);
    }

    private void resetViewSize(View v, int height){

        // Changes only the height and reassigns the params so the layout applies them.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
    }

    private String getTrainId() {
        return TrainDao.getCurrTrain().getId();
    }

    //课程列表
    private void loadCourseList() {
        // Results arrive in courseListListener, which replaces courseList and relocates the page.
        mCourseListLoader = new CourseListLoader(this, courseListListener);
        getSupportLoaderManager().restartLoader(COURSE_LIST_LOADER_ID, null, mCourseListLoader);
    }

    /**
     * 加载分类列表中的下载信息.
     */
    private void loadDownloadInfo() {
        mCourseDownloadInfoLoader = new DownloadInfoLoader(downloadInfoListener);
        getSupportLoaderManager().restartLoader(COURSE_DOWNLOAD_INFO_LOADER_ID,
                DownloadInfoLoader.generateArguments(getTrainId()), mCourseDownloadInfoLoader);
    }

    /**
     *  加载资源列表的状态信息.
     */
    private void loadResourceStatus() {
        // The loader receives the shared provider as well as the listener; on completion the
        // listener only posts onCatalogStatusChanged.
        mResourceStatusLoader = new ResourceStatusLoader(resourceStatusListener, ResourceStatusProvider.INSTANCE);
        getSupportLoaderManager().restartLoader(COURSE_RES_STATUS_LOADER_ID,
                ResourceStatusLoader.generateArguments(getTrainId()), mResourceStatusLoader);
    }

    /////////---------课时提示
    private void remoteCourseHourSettingList() {
        // Requests course hour settings from the server for the current train and course; unlike
        // the local loader, it is not re-run on page change.
        sendRequest(GetCourseHourSettingInfoOperation.createRequest(TrainDao.getCurrTrain().getId(), mCurrCourseId));
    }

    private void initCourseHourLoader() {
        IUpdateListener<CourseHourSetting> listener = new IUpdateListener<CourseHourSetting>() {
            @Override
            public void onUpdate(CourseHourSetting result) {
                if (result != null) {
                    mCourseHourSetting = result;
                    float videoLimit = result.getVideoLimit();
                    float docLimit = result.getDocLimit();
                    float practiceLimit=result.getPracticeLimit();
                    // The practice-to-class-hour value is cut to an int first, so a fractional
                    // value such as 0.5 counts as zero in the check below.
                    float limit = mCourseHourSetting.getPracticeToClassHour().intValue();

                    // The icon appears if video is required with a non-zero video limit, a
                    // document minimum is required with a non-zero doc limit, or both practice
                    // values are non-zero; the flags are compared as the string "true".
                    if((mCourseHourSetting.getHasVideo().equals("true") && videoLimit != 0)
                            || (mCourseHourSetting.getDocNeedMin().equals("true") && docLimit != 0 )
                            || ( limit != 0 && practiceLimit!=0 ) )
                    {
                        mFrgCourseStudyHeader.getRightView().setVisibility(View.VISIBLE);
                        //课时提示图标
                        GuideDialogFragment.showMiniGuide(getSupportFragmentManager(), Guide.CourseMain);
                    }else
                    {
                        mFrgCourseStudyHeader.getRightView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
        mCourseHourLoader = new CourseHourTipLoader(this, listener);
        // Arguments carry mCurrCourseId as it is now, so the settings match the course shown.
        getSupportLoaderManager().restartLoader(COURSE_HOUR_LOADER_ID, CourseHourTipLoader.generateArguments(mCurrCourseId), mCourseHourLoader);
    }


    private void reloadCourseTipData() {
        // Does nothing before initCourseHourLoader has set the callbacks.
        if (mCourseHourLoader != null) {
            getSupportLoaderManager().restartLoader(COURSE_HOUR_LOADER_ID, CourseHourTipLoader.generateArguments(mCurrCourseId), mCourseHourLoader);
        }
    }

    @ReceiveEvents(name = "onRemoteCourseHour")
    private void getRemoteCourseHour() {
        // Lets other screens trigger a new server request for course hour settings through the
        // event bus.
        remoteCourseHourSettingList();
    }


    /**
     * 根据mCurrCourseId重新定位当前课程页. mCurrCourseId是唯一的.
     */
    private void locationPager() {
        // A course id not in the list gives -1, which setCourseItem clamps to 0, so the first
        // course is shown.
        setCourseItem(indexCourse());
    }

    private int indexCourse() {
        if (mCurrCourseId != null) {
            // Scans from the end, so with a padded list [A, B, A, B] and current id A the match is
            // index 2.
            for (int i = courseList.size(); --i >= 0;) {
                if (mCurrCourseId.equals(courseList.get(i).getId())) {
                    IndustryEduApp app = IndustryEduApp.getInstance();
                    // Shows the task guide only when the app flags one for this course;
                    // showTrainTip clears the flag so it shows once.
                    if(app.isNeedShowTask() && !StringUtils.isEmpty(app.getCourseId()) && mCurrCourseId.equals(app.getCourseId()))
                    {
                        showTrainTip();
                    }
                    // Moves the pager to the match as a side effect before the index is returned.
                    setCoursePagerItem(i);
                    return i;
                }
            }
            return -1;
        }

        return -1;
    }


    // 引导显示  当前的学习任务
    private void showTrainTip() {
        ViewUtil.safeShowDialogFragment(
                getSupportFragmentManager(),
                new ViewUtil.IDialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        return CourseTaskFragment.newInstance();
                    }
                },
                CourseTaskFragment.class.getSimpleName());

        // Clears the app-wide flag so later calls to indexCourse do not show the dialog again.
        IndustryEduApp.getInstance().setNeedShowTask(false);
    }


    private void showCurrCourseInfo(Course c) {
        mFrgCourseStudyHeader.setCenterText(c.getName());
    }

    private void setCourseItem(int index) {
        // Leaves mCurrCourseId and the header unchanged when there are no courses.
        if (this.courseList == null || this.courseList.isEmpty())
            return;

        // Maps -1 from indexCourse to the first course.
        index = Math.max(index, 0);
        Course c = this.courseList.get(index);
        // Updates the id before other steps read it; reloadCourseTipData depends on this order in
        // the page listener.
        mCurrCourseId = c.getId();
        showCurrCourseInfo(c);
    }



    @Override
    protected boolean onCustomResume() {

        PDFDownloadedOpenHelper.INSTANCE.onStart(this);
        // Starts the two-second refresh loop again after a pause.
        updateDownloadStatus();
        return super.onCustomResume();
    }

    @Override
    protected void onPause() {

        PDFDownloadedOpenHelper.INSTANCE.onLeave(this);
        super.onPause();
        // Drops the pending refresh so the loop stops while paused; a task already started still
        // runs.
        mUpdateHandler.removeMessages(0);
    }

    @ReceiveEvents(name = "onCatalogStatusChanged")
    private void onCatalogStatusChanged() {
        // Skips the broadcast until the pager has an adapter.
        if (mVpCourseStudy != null && mVpCourseStudy.getAdapter() != null) {
            EventBus.postEvent("onRefreshList", getCurrentVirtualItem());
        }
    }

    private void setCoursePagerItem(int i) {
        // The adapter is asked to load the item only when there is more than one page; the pager
        // moves either way.
        if (mCoursePagerAdapter.getCount() > 1) {
            mCoursePagerAdapter.remoteItem(i);
        }
        mVpCourseStudy.setCurrentItem(i);
    }



    private void setupPageChangeListener(InfinitePagerAdapter coursePagerAdapter) {

        mPageChangeListener = new InfinitePagerAdapter.AbsPageChangeListener(coursePagerAdapter,this){
            @Override
            public void onCustomPageSelected(int position) {

                // Converts the raw pager position to the index in courseList before it is used.
                position = mCoursePagerAdapter.toVirtualPosition(position);
                setCourseItem(position);

                EventBus.postEvent("onRefreshList", position);
                // Must follow setCourseItem so the tip loader gets the newly selected course id.
                reloadCourseTipData();

                mCoursePagerAdapter.remoteItem(position);
            }
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

        };
        mVpCourseStudy.setOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public int getCurrentItem() {
        return mVpCourseStudy.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int position) {
        // Jumps without smooth scrolling.
        mVpCourseStudy.setCurrentItem(position,false);
    }

    private void resetScroll(boolean stop) {
        if(stop){
            mVpCourseStudy.setScrollable(false);
        }else{
            // Re-enabling allows swiping only when there is more than one page.
            mVpCourseStudy.setScrollable(mCoursePagerAdapter.getCount()>1);
        }
    }

    @Override
    public void finish(int exitLevel) {
        // Level 0 closes and hides the player; other levels only return to portrait and the mini
        // size.
        if(exitLevel == 0){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            resetCoursePlayerSize();
            closePlayer();
            mVgCoursePlayer.setVisibility(View.GONE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            resetCoursePlayerSize();
        }
    }

    @Override
    public void setOrientation(int orientation){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVgCoursePlayer.getLayoutParams();
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE; the player then fills the full display
        // size.
        if(orientation == 2){
            DisplayMetrics dm = com.nd.hy.car.framework.core.common.ViewUtil.getDisplayMetrics(getApplicationContext());
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
        }else{
            resetCoursePlayerSize();
        }

        mVgCoursePlayer.setLayoutParams(layoutParams);
    }

    private void updateDownloadStatus() {

        // Each call starts a new task that reads download status into the shared provider, then
        // schedules the next call.
        new CatchDownloadStatusTask(
                ResourceStatusProvider.INSTANCE, ResourceStatusProvider.INSTANCE).execute();

        mUpdateHandler.sendEmptyMessageDelayed(0, REFRESH_TIME_DURATION);
    }

    // 定时刷新下载状态
    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 0 fires two seconds after the last call, so this and updateDownloadStatus
            // form a loop until onPause removes it.
            updateDownloadStatus();
        }
    }

    @Override
    public void onBackPressed() {

        // In landscape with a video open, back hands landscape to the provider and the activity
        // stays.
        if(provider != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            provider.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }else {
            // Otherwise back first closes whatever is open in the player area; only with nothing
            // open does it leave, going to MainActivity when started from the splash.
            if (closePlayer()){
                mVgCoursePlayer.setVisibility(View.GONE);
            }else{
            		if(fromSplash){
					UIUtils.move2Activity(MainActivity.class,CourseStudyActivity.this,null,true);
				}else{
					super.onBackPressed();
				}
            }
        }
    }

    private void showPlayer(){
        // Only a hidden player area gets the slide-in animation and has its views removed; an
        // already visible area is left as is.
        boolean needPlayerAnimation = mVgCoursePlayer.getVisibility() != View.VISIBLE;
        if(needPlayerAnimation){
            mVgCoursePlayer.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
            mVgCoursePlayer.startAnimation(a);
            mVgCoursePlayer.removeAllViews();
        }
    }

    /**
     * 课程安排页面练习, 打开Mini模式.
     *
     * @param data
     */
    @ReceiveEvents(name = "studyExerciseMini")
    private void openExerciseMini(Bundle data) {
        // Clears the current PDF so a later openPDFMini for the same file is not skipped.
        PdfRef.setCurrPdf(this, null);
        showPlayer();
        closePlayer();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.vg_course_player,
                ExercisePrepareMiniFragmentV2.newInstance(data),
                ExercisePrepareMiniFragmentV2.TAG);
        // Allows state loss because the event may arrive after the state is saved.
        ft.commitAllowingStateLoss();
        afterOpenResource();
    }
    /**
     * 课程安排页面视频, 打开Mini模式.
     *
     * @param mediaData
     */
    @ReceiveEvents(name = "studyCourseOpenVideo")
    private void openVideo(MediaData mediaData) {
        // Reopening the video already playing does nothing.
        if (provider == null || !provider.isSameMedia(mediaData)){
            PdfRef.setCurrPdf(this, null);
            // Closes before showing, so showPlayer sees the area's visibility after the old
            // content is gone.
            closePlayer();
            showPlayer();
            startVideoPlayer(mediaData);
            afterOpenResource();
            GuideDialogFragment.showMiniGuide(getSupportFragmentManager(), Guide.Reader);
        }
    }

    /**
     * 课程安排页面PDF, 打开Mini模式.
     *
     * @param cmd 来源
     * @param data
     */
    @ReceiveEvents(name = "studyCourseOpenReaderMini")
    private void openPDFMini(String cmd, Bundle data) {
        // 课时提示处于开启状态，不允许打开pdf
        if(!CourseTipRef.isCourseTipVisible(this)){
            // Skips the open when the same PDF is already marked current.
            if (!PdfRef.isSamePdf(this, data)){
                    closePlayer();
                    showPlayer();
                // Records the PDF before the fragment is created so the same-file check above sees
                // it.
                PdfRef.setCurrPdf(this, (ReaderModule.ReaderInfoDTO) data.getSerializable(ReaderModule.PDF_TAG));

                MuPDFFragment fragment = MuPDFFragment.newInstance(data);
                // The course id comes from the event bundle, not mCurrCourseId.
                String courseId = data.getString("courseId");
                fragment.setMaximizable(
                        this,
                        new ModuleCallbackImpl(
                                getTrainId(),
                                courseId),
                        new PDFLearningInfoDao(this));

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.vg_course_player, fragment, MuPDFFragment.class.getSimpleName());
                ft.commitAllowingStateLoss();
                afterOpenResource();
                GuideDialogFragment.showMiniGuide(getSupportFragmentManager(), Guide.Reader);
            }
        }
    }


    private void afterOpenResource() {
        if (this.isLastVideoPlayError){
            this.isLastVideoPlayError = false;
        }
        // Scrolling stays off until closePlayer runs.
        resetScroll(true);
    }

    public void onMiniCloseBtnClick(View clicked){
        closePlayer();
        // Uses INVISIBLE, unlike back and finish which use GONE.
        mVgCoursePlayer.setVisibility(View.INVISIBLE);
    }

    private boolean closeVideoPlayer() {

        boolean isClosed = false;
        if (provider != null){
            provider.stop();
            provider = null;
            isClosed = true;
        }
        return isClosed;
    }

    private void startVideoPlayer(MediaData mediaData) {

        // The video is built into the player container and started at once, and the provider is
        // kept for later stop and state saving.
        provider = new MediaProvider.Builder(getSupportFragmentManager())
                .setMediaData(mediaData)
                .setResourceId(R.id.vg_course_player)
                .setPluginPath("widgets_media.xml")
                .build();

        provider.start(null);
    }


    @ReceiveEvents(name = "closeMiniExercise")
    private void closeMiniExercise() {

        FragmentManager fm = getSupportFragmentManager();
        // Removes only the exercise fragment; paging and the visibility of the player area are
        // left unchanged.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ExercisePrepareMiniFragmentV2.TAG);

        if (fragment != null) {

            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    private boolean closePlayer(){

        // Returns true if a video, PDF or exercise was closed, checked in that order; with nothing
        // open it returns false.
        boolean isClosed = true;
        // Re-enables paging even when nothing was open.
        resetScroll(false);

        FragmentManager fm = getSupportFragmentManager();
        if (!closeVideoPlayer()){
            Fragment fragment = fm.findFragmentByTag(MuPDFFragment.class.getSimpleName());

            if (fragment != null){
                PdfRef.setCurrPdf(this, null);
                FragmentTransaction ft = fm.beginTransaction();

                // The reader's timer fragment is removed in the same transaction as the reader.
                final Fragment timeFragment = fm.findFragmentByTag("ReaderTimerFragment");
                if (timeFragment != null){
                    ft.remove(timeFragment);
                }
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }else {
                fragment = getSupportFragmentManager().findFragmentByTag(ExercisePrepareMiniFragmentV2.TAG);

                if (fragment != null) {

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commitAllowingStateLoss();
                } else {
                    isClosed = false;
                }
            }
        }
        return isClosed;
    }

    @ReceiveEvents(name = "downalodCourseImg")
    private void downloadVideoImgDodument(AsyncImgLoadThread imgLoadThread) {
        // The thread is started here, on the event, rather than by the sender.
        imgLoadThread.start();
    }


    private void refreshStatus() {
        if (mCoursePagerAdapter != null) {
            // Clears what the adapter tracks as requested, so the current item is requested again.
            mCoursePagerAdapter.clearRemoteList();
            remotePagerItem(getCurrentItem());
        }
    }

    @ReceiveEvents(name = "studyExerciseCallback")
    private void onExerciseCallback(ExerciseCallbackEvent event) {
    	Ln.d("ExerciseCallbackEvent %s %d %d", event.getCatalogId(), event.getDone(), event.getTotal());
    	// Only a callback with at least one finished question refreshes; the sticky events are
    	// cleared so this callback is handled once.
    	if (event.getDone() > 0) { // 真正做过练习
            refreshStatus();
            Events.clearStickyEvents("studyExerciseCallback");
        }
    }


    private void remotePagerItem(int position) {
        mCoursePagerAdapter.remoteItem(position);
    }

    private int getCurrentVirtualItem() {
        if (mCoursePagerAdapter != null && mVpCourseStudy != null) {
            // ControlScrollViewPager already gives the virtual index, as onCustomPageSelected
            // computes it. It returns 0 before the pager is set up.
            return mVpCourseStudy.getCurrentItem();
        }
        // Without a pager and adapter the broadcast index is the first page.
        return 0;
    }

    @ReceiveEvents(name = "pageDownloadManager")
    private void onPageDownloadManager() {
        // Opens the download manager screen in the container activity.
        ContainerActivity.start(this, MenuFragmentTag.DownloadManagerFragment);
    }

}
