/*
 * Keeps one shared manager that listens on the app-local broadcast bus for start, redo-wrong and
 * check actions. It turns each broadcast or direct call into an exercise object shown in a quiz or
 * prepare screen, and every launch goes through start(). from() must run before the instance
 * methods are used. onExit() unregisters the listener, stops the download queue and drops the
 * instance. The static helpers build download tasks and cache video questions without the
 * instance.
 */
package com.nd.up91.module.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.up91.module.exercise.base.BundleKey;
import com.nd.up91.module.exercise.biz.BaseExercise;
import com.nd.up91.module.exercise.biz.IndustryExercise;
import com.nd.up91.module.exercise.biz.SerialExercise;
import com.nd.up91.module.exercise.biz.VideoExercise;
import com.nd.up91.module.exercise.biz.task.CatchVideoQuestionTask;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.DownloadController;
import com.nd.up91.module.exercise.common.DownloadListener;
import com.nd.up91.module.exercise.common.ExerciseRequire;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.common.IRequestExecutor;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.download.ExerciseDownloadExecutor;
import com.nd.up91.module.exercise.download.ExerciseDownloadManager;
import com.nd.up91.module.exercise.view.ExercisePrepareActivity;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.nd.up91.module.exercise.view.VideoQuizActivity;
import com.nd.up91.module.exercise.view.listener.ReceiverAction;

import java.io.Serializable;
import java.util.List;

/**
 * Function:  练习的管理类
 * 
 */
public final class ExerciseManager{
    /**
     * Created by from(); onExit() unregisters its receiver and clears this reference, so a later
     * from() creates a new instance that registers again.
     */
    private static ExerciseManager gExerciseManager;
    /**
     * Taken from the first context given to from(); the same instance registers mReceiver here and
     * unregisters it in exit().
     */
    private final LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Replaced on every later from() call, so broadcasts and instance launches use the most
     * recently supplied context.
     */
    private Context context;
    private ExerciseManager(Context context){
        this.context = context;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        // mReceiver is a field initializer, so it is already set when the constructor body runs.
        // One receiver is registered under three filters, and the single unregister in exit()
        // removes all three.
        mLocalBroadcastManager.registerReceiver(mReceiver,new IntentFilter(ReceiverAction.ACTION_START_EXERCISE));
        mLocalBroadcastManager.registerReceiver(mReceiver,new IntentFilter(ReceiverAction.ACTION_REDOWRONG_EXERCISE));
        mLocalBroadcastManager.registerReceiver(mReceiver,new IntentFilter(ReceiverAction.ACTION_CHECK_EXERCISE));
    }

    /**
     * 获取ExerciseManager的实例,需要在使用前调用
     * */
    public static synchronized ExerciseManager from(Context context){
        // Synchronized so two first callers cannot each build a manager and register the receiver
        // twice.
        if(gExerciseManager == null){
            gExerciseManager = new ExerciseManager(context);
        }else{
            //更新context
            gExerciseManager.context = context;
        }
        return gExerciseManager;
    }
    /** 模块退出部分 */
    public static void onExit(){
        if(gExerciseManager!=null){
            gExerciseManager.exit();
            gExerciseManager = null;
        }
    }

    /**
     * 接收开始作业、重做错题、检查作业的广播并启动作业页面
     * */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver(){
        public void onReceive(Context context , Intent intent){
            // These defaults serve the start action, a new exercise from the static entry; only
            // the redo and check actions read overrides from the extras.
            int action = Constants.START_NEW_EXERCISE; int from = Constants.START_FROM_STATIC;
            if(ReceiverAction.ACTION_REDOWRONG_EXERCISE.equals(intent.getAction())){
                // The literal keys "state", "from" and "exercise" equal BundleKey.STATE,
                // START_FROM and EXERCISE, so senders can reuse the layout that start() writes.
                action = intent.getIntExtra("state",Constants.REDO_WRONG_EXERCISE);
                from = intent.getIntExtra("from", Constants.START_FROM_STATIC);
            }else if(ReceiverAction.ACTION_CHECK_EXERCISE.equals(intent.getAction())){
                action = intent.getIntExtra("state",Constants.CHECK_EXERCISE);
                from = intent.getIntExtra("from", Constants.START_FROM_STATIC);
            }
            // The extra is read as Serializable and cast, so an object that is not an
            // IExerciseExecutor throws ClassCastException here.
            IExerciseExecutor executor = (IExerciseExecutor)intent.getSerializableExtra("exercise");
            // Uses the manager's stored context instead of the receiver's argument, and always
            // opens QuizActivity whatever the action.
            ExerciseManager.start(ExerciseManager.this.context,executor,action, from, QuizActivity.class);
        }
    };


    /** 模块退出部分 */
    private void exit(){

        // 反注册对broadCastReceiver的监听
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }

        // 停止所有正在下载的任务
        ExerciseDownloadExecutor.stopRequestQueue();
    }

    /**********作业缓存模块***********************************************************************************/
    /**
     * 缓存行业练习的流程
     * @param moduleRequire 模块依赖接口
     * @param serial 行业练习实体对象
     * @param listener 下载结果监听器
     * @return 返回下载组件的外观支持对象
     * */
    public static DownloadController createExerciseDownloadTask(ExerciseRequire moduleRequire, Serial serial,
            DownloadListener listener){
        IndustryExercise paper = new IndustryExercise(serial);
        paper.setModuleRequire(moduleRequire);
        String planId = moduleRequire.getInfo().getTrainId();
        String courseId = moduleRequire.getInfo().getCourseId();
        // The key is built from the train id, the course id and the serial's catalog id; the
        // resulting controller goes back to the caller.
        return ExerciseDownloadManager.buildDownloadTask(
                    ExerciseDownloadManager.genCacheKey(planId, courseId, serial.getCatalogId()),
                                                        paper, listener);
    }


    /**
     *  缓存视频作业需要下载的题目
     *  @param moduleRequire 模块依赖接口
     *  @param requestExecutor 缓存作业答案的请求逻辑
     *  @param serial 行业练习的作业对象
     * @param ids 题目ID集合
     * */
    public static void downExerciseQuestion(ExerciseRequire moduleRequire,IRequestExecutor requestExecutor,
                                                          Serial serial,List<Integer> ids){
        // The paper is built only to reach its DAO, which the task gets along with the question
        // ids; no screen is opened.
        SerialExercise paper = new SerialExercise(serial);
        paper.setModuleRequire(moduleRequire);
        new CatchVideoQuestionTask(moduleRequire, requestExecutor, ids, paper.getExerciseDao()).execute();
    }



    /**
     * 启动行业练习
     * */
    public void startIndustryExercise(ExerciseRequire moduleRequire,Serial serial){
        BaseExercise paper = new SerialExercise(serial);
        paper.setModuleRequire(moduleRequire);
        // Goes to ExercisePrepareActivity rather than the quiz, with state and entry both 0.
        start(context,paper, 0, 0, ExercisePrepareActivity.class);
    }
    /**
     * 启动行业练习
     * @param moduleRequire 模块依赖对象
     * @param serial 作业实体对象
     * @param state 作业启动的状态(继续上次作业,重做错题,检查作业,新作业)
     * */
    public void startIndustryExercise(ExerciseRequire moduleRequire,Serial serial,int state){
        BaseExercise exercise = new SerialExercise(serial);
        exercise.setModuleRequire(moduleRequire);
        start(context, exercise, state, Constants.START_FROM_COURSELIST, QuizActivity.class);
    }


    /**
     * 启动视频作业
     * */
    public void startVideoExercise(ExerciseRequire moduleRequire,String catalogTitle,Serial serial){
        // The title is written onto the caller's own Serial before wrapping, so the caller sees
        // the change too.
        serial.setTitle(catalogTitle);
        BaseExercise exercise = new VideoExercise(serial);
        exercise.setModuleRequire(moduleRequire);
        // State is 2 when the serial is flagged as a check exercise, otherwise 0.
        start(context, exercise, serial.isCheckExercise()? 2 : 0, Constants.START_FROM_COURSELIST, VideoQuizActivity.class);
    }

    /**
     * 启动作业组件的统一后门
     * @param context 应用程序的上下文对象
     * @param paper 作业实体类对象
     * @param clazz 页面展示组件
     * */
    private static void start(Context context,IExerciseExecutor paper,int state, int from, Class<?> clazz){
        Intent intent = new Intent(context,clazz);
        Bundle bundle = new Bundle();
        // The cast needs the executor to be Serializable; BaseExercise implements it, so exercises
        // built in this class pass.
        bundle.putSerializable(BundleKey.EXERCISE,(Serializable)paper);
        bundle.putInt(BundleKey.STATE, state);
        bundle.putInt(BundleKey.START_FROM, from);
        intent.putExtras(bundle);
        // NEW_TASK lets startActivity work when the stored context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
