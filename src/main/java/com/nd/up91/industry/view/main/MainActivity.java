/*
 * Main tabbed screen. A RadioGroup built from the main_menu titles decides which tab fragment the
 * content frame shows, and each button's id equals its tab index. Selecting a tab hides the
 * others, creates the chosen fragment on first use and starts a train-list query whose callback
 * may open the train list. Train results from CheckCurrTrainTask, the currTrainFetched event and
 * onResumeFragments are combined through isFetched, isResume and currentCheckedId to decide when
 * to open the train picker or jump between the first and last tabs. Exiting needs a second back
 * press within two seconds, or confirmation while downloads run.
 */
package com.nd.up91.industry.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.log.FormatLog;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.base.Config;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.common.Callback;
import com.nd.up91.industry.biz.constants.Events;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.biz.operation.AddUserLoginLogOperation;
import com.nd.up91.industry.biz.task.CheckCurrTrainTask;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseAfficheActivity;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.course.CourseFragment;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.login.UserLoginActivity;
import com.nd.up91.industry.view.more.MineFragment;
import com.nd.up91.industry.view.note.MyNoteFragment;
import com.nd.up91.industry.view.quiz.MyQuizFragment;
import com.nd.up91.module.exercise.download.ExerciseDownloadManager;
import com.nd.up91.ui.helper.UIUtils;

import java.util.List;

public class MainActivity extends BaseAfficheActivity implements IMenuStateListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Time of the last back press that showed the exit toast. Because it starts at zero, the first
     * press always shows the toast.
     */
    private long mLastBackPressedTime = 0;
    @InjectView(id = R.id.rg_main_ctrl)
    private RadioGroup mRgMainCtrl;
    @InjectView(id = R.id.vg_main_content)
    private FrameLayout mVgContent;
    /**
     * Indexed by tab, using the same index as the button ids and the "main_tab_" fragment tags. An
     * entry stays null until its tab is first shown.
     */
    private Fragment[] mFragments;
    private String[] mMenuTitles;

    /**
     * Set once a train count above zero arrives. Both train-list callbacks act only after that.
     */
    private boolean isFetched = false;
    /**
     * Set on each resume that has network, and cleared by listCallback after it redirects, so that
     * redirect happens at most once per resume.
     */
    private boolean isResume = false;
    private int currentCheckedId = 0;
    private boolean isTrainList = false;

    /**
     * Must have at least as many entries as there are main_menu titles, because bindCtrlButtons
     * indexes it once per title.
     */
    private static final int[] TAB_ICONS = { R.drawable.ic_menu_course,//当前课程
                                        R.drawable.ic_menu_disabuse,//协同提问
                                        R.drawable.ic_menu_note,//我的笔记
                                        R.drawable.ic_menu_mine};//我的
    FormatLog log = new FormatLog();
    /**
     * Receives the train query started on each tab selection; the checked position is read from
     * the buttons themselves.
     */
    private Callback<List<Train>> listCallback = new Callback<List<Train>>() {
        @Override
        public void onComplete(List<Train> result) {
            Train train = TrainDao.getCurrTrain();
            int position = 0;
            for(int i = 0;i < mRgMainCtrl.getChildCount(); i++){
                RadioButton button = (RadioButton)mRgMainCtrl.getChildAt(i);
                if(button.isChecked()){
                    position = i;
                    break;
                }
            }
            // Redirects only when trains exist but none is current, the last tab is not selected
            // and isResume is set. Example: on tab 0 with two trains and four titles, the train
            // list opens and tab 3 is checked 200 ms later.
            if(isFetched&&train == null&&result != null&&!result.isEmpty()&&position != mFragments.length - 1&&isResume){
                ContainerActivity.start(MainActivity.this, MenuFragmentTag.MyTrainFragment);
                mRgMainCtrl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRgMainCtrl.check(mFragments.length - 1);
                    }
                },200);
                isResume = false;
            }
        }
    };


    @Override
    protected void setContentLayout(final Bundle savedInstanceState) {
        log.start("MainActivity.baseCreate start");
        setContentView(com.nd.hy.android.R.layout.activity_main);
    }

    @Override
    protected void bindView(final Bundle savedInstanceState) {
        log.end("MainActivity.bindView start");
        mMenuTitles = getResources().getStringArray(R.array.main_menu);
        // There is one slot per menu title, so the title count sets the number of tabs.
        mFragments = new Fragment[mMenuTitles.length];

        Intent intent = getIntent();
        int curIndex = 0;
        if(intent != null && intent.getExtras() != null){
            // A "pageIndex" extra picks the starting tab and defaults to 0.
            curIndex = intent.getExtras().getInt("pageIndex", 0);
        }

        // Restored fragments are collected before the buttons and listener exist, so the first
        // selection reuses them instead of adding duplicates.
        bindFragments();

        bindCtrlButtons();

        // check fires onCheckedChanged, which already selects this tab; the explicit selectItem
        // then runs a second time for the same index.
        mRgMainCtrl.check(curIndex);
        selectItem(curIndex);

        doUpdateCheck(false);

        checkCurrTrainAsync();

        showAfficheIfNeed(null);
        log.end("MainActivity.bindView end");
    }

    @Override
    public void onAttachFragment(final Fragment fragment) {
        super.onAttachFragment(fragment);
        log.end("MainActivity.onAttachFragment " + fragment.getClass().getSimpleName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        log.end("MainActivity.onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.end("MainActivity.onStart");
        // Sent on every start, including returns from other screens, but only when a current train
        // is known.
        addLoginLog();
    }

    private void addLoginLog() {
        if(TrainDao.getCurrTrain() != null){
            sendRequest(AddUserLoginLogOperation.createRequest(TrainDao.getCurrTrain().getId()));
        }
    }

    private void checkCurrTrainAsync() {
        // The task reports a train count, which goes to the same handler the currTrainFetched
        // event calls.
        new CheckCurrTrainTask(this, new IUpdateListener<Integer>() {

            @Override
            public void onUpdate(final Integer result) {
                onTrainFetched(result);
            }
        }).execute();
    }

    @ReceiveEvents(name = "currTrainFetched")
    private void onTrainFetched(final int trainCount){
        // The count is rebroadcast as "studyCatchTrainNum" for any value, including zero.
        EventBus.postEvent("studyCatchTrainNum", Integer.valueOf(trainCount));
        if( trainCount > 0 ){
            isFetched = true;
            Train curr = TrainDao.getCurrTrain();
            // Trains exist but none is current, so the train list opens with a flag asking the
            // user to choose one.
            if(curr == null){
                Bundle b = new Bundle();
                b.putBoolean("wheather_need_2_chose_train", true);
                ContainerActivity.start(this, MenuFragmentTag.MyTrainFragment, b);
            }
        }
    }

    private void bindFragments(){
        // Tabs restored with a recreated activity are taken back instead of added again.
        for (int i = 0; i < mFragments.length; i++) {
            // These tags match the ones showSubFragment uses when adding, so a null entry means
            // that tab was never added.
            mFragments[i] = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
        }
    }

    private void bindCtrlButtons() {
        // The buttons are rebuilt from scratch on each bind, and each gets id i so that checkedId
        // doubles as the tab index.
        mRgMainCtrl.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < mMenuTitles.length; i++) {
            inflater.inflate(R.layout.tab_item_main, mRgMainCtrl, true);
            RadioButton btn = (RadioButton) mRgMainCtrl.getChildAt(mRgMainCtrl.getChildCount() - 1);
            btn.setText(mMenuTitles[i]);
            btn.setId(i);
            btn.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i], 0, 0);
        }

        mRgMainCtrl.setOnCheckedChangeListener(this);
    }

    @Override
    public void selectSubFragment(final int index) {
        // The bounds come from TAB_ICONS, so an index past the icon list is ignored.
        if(index>=0&&index<TAB_ICONS.length){
            mRgMainCtrl.check(index);
        }
    }

    /**
     * While Config.IS_MONKEY_RUNNER is true, back does nothing at all.
     */
    @Override
    public void onBackPressed() {
        // 双击退出系统
        if (Config.IS_MONKEY_RUNNER == false) {
            int downloadingCount = getDownloadingCount();
            // If either download manager has running tasks, the confirm dialog replaces the
            // double-press flow.
            if(downloadingCount > 0){
                showExitDialog(downloadingCount);
                return;
            }else{
                long pressTime = System.currentTimeMillis() - mLastBackPressedTime;
                // Example: a press 5000 ms after the last toast shows the toast and stores the
                // time; a second press 1500 ms later falls through and exits.
                if (pressTime > 2000) {
                    ToastHelper.toast(this, "继续按返回键退出");
                    mLastBackPressedTime = System.currentTimeMillis();
                    return;
                }
            }

            super.onBackPressed();
            // After this activity finishes, the whole application is exited too.
            App.getApplication().exit();
        }
    }

    public void showExitDialog(final int downloadCount) {
        ViewUtil.safeShowDialogFragment(getSupportFragmentManager(), new ViewUtil.IDialogBuilder<ExitAppDialogFragment>() {
            @Override
            public ExitAppDialogFragment build() {
                return ExitAppDialogFragment.newInstance(downloadCount);
            }
        }, ExitAppDialogFragment.FRAGMENT_TAG);
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Only one case skips selectItem: isResume is set and both the new tab and the current tab
        // are 0. Every other change calls it.
        if(!isResume||checkedId != 0||currentCheckedId != checkedId){
            selectItem(checkedId);
        }
    }

    private void selectItem(final int position) {
        currentCheckedId = position;

        // An id past the fragment array shows a toast instead of a fragment.
        if (position >= mFragments.length) {
            ToastHelper.toast(this, "本页未添加");
            return;
        }else {
            // Each valid selection reruns the train query, so listCallback may redirect after any
            // tab change.
            new TrainDao().queryListAsync(AuthProvider.INSTANCE.getUserId(),listCallback);
        }

        // A newly added fragment gets its own lifecycle callbacks. An existing one is hidden and
        // shown again, so it is refreshed by hand here; one whose add is still pending (a second
        // call from RadioGroup.check) is not attached yet and gets its callbacks when it is.
        if (showSubFragment(position) == false) { //补充没有add的fragment的刷新机制
            Fragment fragment = mFragments[position];
            if (fragment != null && fragment instanceof BaseLevelsFragment && fragment.isAdded())
                ((BaseLevelsFragment) fragment).onResumeFg();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Without network nothing is queried, and isResume keeps its previous value.
        if(AndroidUtil.networkStatusOK(getApplicationContext())){
            isResume = true;
            TrainDao dao = new TrainDao();
            dao.queryListAsync(AuthProvider.INSTANCE.getUserId(), new Callback<List<Train>>() {
                @Override
                public void onComplete(List<Train> result) {
                    Train currTrain = TrainDao.getCurrTrain();
                    // With no current train, the last tab is checked. With a current train, the
                    // last tab selected and a course fragment with no data, tab 0 is checked
                    // instead.
                    if(isFetched&&currTrain==null&&result!=null&&!result.isEmpty()){
                        mRgMainCtrl.check(mFragments.length - 1);
                    }else if(isFetched&&currTrain!=null&&result!=null&&!result.isEmpty()&&currentCheckedId == mFragments.length - 1&&mFragments[0] instanceof CourseFragment&&!((CourseFragment)mFragments[0]).isHasData()){
                        mRgMainCtrl.check(0);
                    }
                }
            });
        }
    }

    private boolean showSubFragment(final int index) {
        boolean isAdd = false;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A single transaction hides every other visible tab and shows the chosen one, so after
        // commit only that tab is visible.
        for (int i = mFragments.length; --i >= 0; ) {
            Fragment fragment = mFragments[i];
            if (i != index) {
                if (fragment != null && fragment.isHidden() == false)
                    transaction.hide(fragment);
            } else {
                if (fragment == null) {
                    fragment = generateFragment(index);
                    if (fragment != null) {
                        isAdd = true;
                        // The tag lets bindFragments find this fragment again after the activity
                        // is recreated.
                        transaction.add(R.id.vg_main_content, fragment, "main_tab_" + index);
                    }

                    // The result is stored even when null, so a failed creation is tried again on
                    // the next selection; in that case nothing is shown and false is returned.
                    mFragments[index] = fragment;
                }

                if (fragment != null) {
                    transaction.show(fragment);
                }
            }
        }

        transaction.commit();
        return isAdd;
    }

    private Fragment generateFragment(final int index) {
        // The order must match the tab indices and TAB_ICONS. An index of 4 or more throws instead
        // of returning null.
        @SuppressWarnings("rawtypes")
        final
        Class[] fragmentClazz = { CourseFragment.class, //当前课程
                                            MyQuizFragment.class, //协同提问
                                            MyNoteFragment.class, //我的笔记
                                            MineFragment.class};//我的

        try {
            return (Fragment) fragmentClazz[index].newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reflection failures are printed and return null, which showSubFragment treats as nothing
        // to show.
        return null;
    }

    public int getDownloadingCount() {
        int downloadCenterCount = DownloadManagerPro.getInstance(App.getApplication()).getDownloadingCount();

        int downloadExamCount = ExerciseDownloadManager.queryRunningTaskNum();

        // Sums the download-center count and the running exercise downloads; any positive total
        // makes back open the exit dialog.
        return downloadCenterCount + downloadExamCount;
    }
    /**
     * 用户退出登录
     */
    @ReceiveEvents(name = "onUserLogout")
    private void onUserLogout(){
        // Logs out, pauses exercise downloads, clears cached trains and moves to the login screen,
        // then clears the sticky "onUserLogout" event last.
        AuthProvider.INSTANCE.logout();
        ExerciseDownloadManager.pauseAllTask();
        TrainDao.cleanOnLogout();
        UIUtils.move2Activity(UserLoginActivity.class, this, null, true);
        Events.clearStickyEvents("onUserLogout");
    }

    @ReceiveEvents(name = "trainRemindCourse")
    private void onReceiveTrain(){
        // The sticky event is cleared first, and tab 0 is checked after a 150 ms delay.
        Events.clearStickyEvents("trainRemindCourse");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRgMainCtrl.check(0);
            }
        }, 150);
    }
}
