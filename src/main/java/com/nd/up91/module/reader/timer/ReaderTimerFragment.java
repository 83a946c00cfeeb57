/*
 * Tracks reading time for one document against its rated time. The document ids come from saved
 * state, intent extras or arguments. A background task first merges the server's learning data
 * into the local record and then starts the timer. startReading reloads the record and runs a
 * Chronometer offset by the seconds already finished. stopReading adds the session's whole seconds
 * to both the record and a running total, and saves the record. The fragment starts timing in
 * onResume and stops in onPause; when its view is destroyed, it may report progress and sends the
 * total off as a stat update.
 */
package com.nd.up91.module.reader.timer;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.SweetFragment;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.R;
import com.nd.up91.module.reader.model.LearningInfo;

/**
 * 阅读计时: 显示所需学时与已读时间, 并在本地和服务器之间同步学习记录
 */
public class ReaderTimerFragment extends SweetFragment implements ReaderTimer, View.OnClickListener,
        Chronometer.OnChronometerTickListener {

    /**
     * Null until startReading loads it, and reloaded from the database on every startReading call.
     */
    private LearningInfo mPdfLearningInfo;
    private String mDocumentId;
    private String mTrainId;
    private String mCourseId;
    private String mCurrentFileType;

    /**
     * mLastIn and mLastOut are elapsedRealtime marks, in milliseconds, for the start and end of
     * the current session.
     */
    private long mLastIn;
    private long mLastOut;
    private UpdateLocalUserDocumentTask mUpdateLocalUserDocumentTask; // 跟新本地和服务器获得LearningInfo表用的异步, 本地和服务器都作比较

    private ReaderModule.ReaderInfoDTO mInfoDTO;
    private Chronometer mChronometer;
    private TextView mTvRatedSeconds;
    private ImageButton mBtnReaderInfo;
    private View mViewLayout;

    /**
     * The sum of seconds counted by each stopReading call over this fragment's life;
     * UpdateDocumentStatTask sends it.
     */
    private int mTotalSecondsWhenExit;
    
    /**
     * Set once stopReading has counted the current session, so a second stop adds nothing;
     * startReading and readyToStart clear it.
     */
    public boolean mHasStop = false;
    
    @Override
    protected View onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_timer, container, false);
        mViewLayout = view;
        
        mChronometer = (Chronometer) view.findViewById(R.id.chr_reader_finished_timer);
        mTvRatedSeconds = (TextView) view.findViewById(R.id.tv_reader_rated_seconds);
        mBtnReaderInfo = (ImageButton) view.findViewById(R.id.ib_reader_info);
        return view;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        mBtnReaderInfo.setOnClickListener(this);
        mChronometer.setOnChronometerTickListener(this);
    }

    @Override
    protected RequestProxy createRequestProxy() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The timer stays hidden until startReading finds a record that is not yet finished.
        mViewLayout.setVisibility(View.GONE);
        Bundle bundle;
        // The saved state comes first, then the intent extras, then the arguments; the DTO is
        // looked up under the PDF key, then under the image key and then under the html key.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getActivity().getIntent().getExtras();
        }
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            mInfoDTO = (ReaderModule.ReaderInfoDTO) bundle.getSerializable(ReaderModule.PDF_TAG);
            // mCurrentFileType follows the key the DTO was found under, so onSaveInstanceState
            // writes it back under that same key and a restore finds it again.
            mCurrentFileType = ReaderModule.PDF_TAG;
            if (mInfoDTO == null) {
                mInfoDTO = (ReaderModule.ReaderInfoDTO) bundle.getSerializable(ReaderModule.IMAGE_TAG);
                mCurrentFileType = ReaderModule.IMAGE_TAG;
            }
            if (mInfoDTO == null) {
                mInfoDTO = (ReaderModule.ReaderInfoDTO) bundle.getSerializable(ReaderModule.HTML_TAG);
                mCurrentFileType = ReaderModule.HTML_TAG;
            }
            // If no key holds a DTO this throws a null pointer exception.
            mDocumentId = mInfoDTO.getArtcleId();
            mCourseId = mInfoDTO.getCourseId();
            mTrainId = mInfoDTO.getTrainId();
        }
        
        mUpdateLocalUserDocumentTask = new UpdateLocalUserDocumentTask();
        // Without both module hooks, the sync task does not run, and the timer starts only from
        // onResume.
        if (ReaderModule.getModuleCallback() != null && ReaderModule.getReaderConnectable() != null) {
            mUpdateLocalUserDocumentTask.execute();
        }
    }

    /**
     * 保存阅读信息, 防止异常退出后丢失
     * 
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mInfoDTO != null) {
            outState.putSerializable(mCurrentFileType, mInfoDTO);
        }
    }

    public View getViewLayout() {
        return mViewLayout;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (isCompletedRead(chronometer)) { // 变成完成相应的显示
            mViewLayout.setVisibility(View.GONE);

            // Invalidates the activity's bottom bar after the timer view has been hidden.
            getActivity().findViewById( R.id.vg_reader_bottom).invalidate();
        }
    }

    private boolean isCompletedRead(Chronometer chronometer) {
        // The base is set to now minus the finished seconds, so this is the total read time,
        // earlier sessions included. For example, with 100 s finished and 120 s rated, after 20 s
        // of ticking 120000 >= 120000 gives true.
        long finishMilliSeconds = SystemClock.elapsedRealtime() - chronometer.getBase();
        int ratedMilliSeconds = mPdfLearningInfo.getRatedSeconds() * 1000;

        return finishMilliSeconds >= ratedMilliSeconds;
    }

    @Override
    public void onResume() {
        super.onResume();
        // startReading can also run from the sync task's onSuccess; each call reloads the record
        // and resets mLastIn.
        startReading();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopReading();
    }

    public void readyToStart() {
        mUpdateLocalUserDocumentTask.execute();
        // Clearing the flag lets the next stopReading count the new document's session.
        mHasStop = false;   // 由于在销毁时,stop的性质,需要构造方案转入下一个电子书时,reset这个参数
        startReading();
    }

    @Override
    public void startReading() {
        if(ReaderModule.getReaderConnectable() == null) {
            return;
        }
        
        // mDocumentId must be numeric, because Integer.parseInt throws otherwise.
        mPdfLearningInfo = ReaderModule.getReaderConnectable()
                .loadLearningInfoFromDb(mTrainId, mCourseId, Integer.parseInt(mDocumentId));
        if (isStartTimer(mPdfLearningInfo)) {
            mViewLayout.setVisibility(View.VISIBLE);

            StringBuilder recycle = new StringBuilder(8);
            String text = DateUtils.formatElapsedTime(recycle, mPdfLearningInfo.getRatedSeconds());
            mTvRatedSeconds.setText(text);
            // For example, 90 finished seconds puts the base 90000 ms in the past, so the display
            // starts at 01:30.
            mChronometer.setBase(SystemClock.elapsedRealtime() - mPdfLearningInfo.getFinishSeconds() * 1000);
            mChronometer.start();

            mLastIn = SystemClock.elapsedRealtime();
            mHasStop = false;
        } else {
            mViewLayout.setVisibility(View.GONE);
        }
    }

    private boolean isStartTimer(LearningInfo pdfLearningInfo) {
        // Timing runs only while the rated time is positive and not yet reached; with rated 600
        // and finished 600 this returns false and the view is hidden.
        return pdfLearningInfo != null && pdfLearningInfo.getRatedSeconds() > 0
                && pdfLearningInfo.getFinishSeconds() < pdfLearningInfo.getRatedSeconds();
    }

    @Override
    public void stopReading() {
        // onPause and onDestroyView both call this, and the flag makes sure one session is counted
        // once.
        if (isStartTimer(mPdfLearningInfo) && !mHasStop) {
                mChronometer.stop();

                mLastOut = SystemClock.elapsedRealtime();
                // Integer division drops part seconds; for example, 2500 ms counts as 2.
                int secondsWhenPause = (int) ((mLastOut - mLastIn) / 1000L);

                mTotalSecondsWhenExit += secondsWhenPause;
                mHasStop = true;
                //mTotalSecondsWhenExit 是在全部停止时所有的学时，mTotalSecondsWhenExit is all secondes in one time stop.
                mPdfLearningInfo.setFinishSeconds( mPdfLearningInfo.getFinishSeconds() + secondsWhenPause);

                ReaderModule.getReaderConnectable().updateLearningInfo(mPdfLearningInfo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Progress is reported as done when the stored seconds reach the rated time.
        // stopReading has already added the session to the stored seconds in onPause.
        if (isUpdateResList() && mPdfLearningInfo.getFinishSeconds() >= mPdfLearningInfo.getRatedSeconds()) {
            // Passes the document id with the value 3 to the module callback.
            ReaderModule.getModuleCallback().updateProgress(mInfoDTO.getArtcleId(), 3);
        }
        // ---以下是读取学时控件及线程部分的销毁操作

        stopReading();

        // The stat task is sent even when no seconds were counted.
        if (mTotalSecondsWhenExit >= 0 && ReaderModule.getReaderConnectable() != null) {
            new UpdateDocumentStatTask().execute();
        }
    }

    private boolean isUpdateResList() {
        return NetStateManager.onNet(false) && mPdfLearningInfo != null && ReaderModule.hasModuleCallback() && mInfoDTO != null;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_reader_info) {
            // Uses whatever rated-time text was last shown; it is empty if startReading never
            // showed the timer.
            ToastHelper.toast(getActivity(), String.format("此文档需要学习%s才可获得学时", mTvRatedSeconds.getText().toString()));
        }
    }

    /**
     * 异步上报本次阅读的学时统计
     */
    private class UpdateDocumentStatTask extends SafeAsyncTask<Integer> {
        @Override
        public Integer call() throws Exception {

            // mTotalSecondsWhenExit is read when the task runs, not when the task is created.
            ReaderModule.getReaderConnectable().updateDocumentStat(mTrainId, mCourseId, Integer.parseInt(mDocumentId),
                mTotalSecondsWhenExit);
            return null;
        }
    }

    /**
     * 联网时用服务器的学习数据更新本地数据库, 完成后启动计时器
     */
    private class UpdateLocalUserDocumentTask extends SafeAsyncTask<String> {

        @Override
        public String call() throws Exception {

            int documentId = Integer.parseInt(mDocumentId);

            if (NetStateManager.onNet2() && ReaderModule.getReaderConnectable() != null) {
                LearningInfo pdfLocal = ReaderModule.getReaderConnectable().loadLearningInfoFromDb(mTrainId,
                    mCourseId, documentId);
                LearningInfo pdfServer = ReaderModule.getReaderConnectable().loadDocumentInfo(mTrainId, mCourseId,
                    documentId);

                // The local record is overwritten when the server has more finished seconds or a
                // different rated time. Finished keeps the larger value, and rated takes the
                // server's value. For example, local 300/600 with server 200/900 becomes 300/900.
                if (pdfLocal != null && pdfServer != null
                        && (pdfLocal.getFinishSeconds() < pdfServer.getFinishSeconds() || pdfServer.getRatedSeconds() != pdfLocal.getRatedSeconds())) { // 覆盖本地数据
                    pdfLocal.setFinishSeconds(Math.max(pdfLocal.getFinishSeconds(), pdfServer.getFinishSeconds()));
                    pdfLocal.setRatedSeconds(pdfServer.getRatedSeconds());
                    ReaderModule.getReaderConnectable().updateLearningInfo(pdfLocal);
                }
            }
            return null;
        }

        // 数据同步完成后再开启计时器
        @Override
        protected void onSuccess(String t) throws Exception{
            super.onSuccess(t);
            // Starting here means the Chronometer base uses the merged finished seconds.
            startReading();
        }
    }

    
}
