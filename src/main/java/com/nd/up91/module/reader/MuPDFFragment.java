/*
 * Embedded PDF reader fragment. onCreate reads the document info, record key and path from saved
 * state or the arguments. onCreateView builds the pager and the mini control overlay and opens the
 * file through PdfPagerAdapter, and onActivityCreated adds the reading timer into the overlay's
 * bottom container. The current page is saved on pause, when state is saved and before maximizing,
 * and it is reread on resume. After setMaximizable, a maximize button reopens the document full
 * screen with the same record key and document info.
 */
package com.nd.up91.module.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.module.manager.IModuleCallback;
import com.nd.up91.module.manager.IReaderConnectable;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.timer.ReaderTimerFragment;

import java.io.File;
import java.io.IOException;

/**
 * 课程页中的小窗 PDF 阅读器。参数: ReaderModule.PDF_TAG (ReaderInfoDTO), ReaderModule.URI (本地文件路径),
 * ReaderModule.CUSTOM_RECORD_TAG (阅读位置记录的 key)。页面由 PdfRenderer 绘制;
 * 底部控制条(reader_ctrl_mini)带页码、跳页滑块、阅读计时(ReaderTimerFragment, 标签 "ReaderTimerFragment")、
 * 返回与放大按钮。
 */
public class MuPDFFragment extends Fragment {

    /**
     * Shared with MuPDFActivity, which finds the same timer fragment under this tag.
     */
    private static final String TIMER_TAG = "ReaderTimerFragment";

    private ReaderModule.ReaderInfoDTO mReaderInfo;
    private String mCustomRecordKey;
    private String mFilePath;

    /**
     * Set only by setMaximizable. makeButtonsView reads it to decide whether the maximize button
     * is shown.
     */
    private boolean canMaximize = false;
    /**
     * The context, callback and connectable are kept only for the maximize button and the module
     * registration. They are not saved in the bundle, so after recreation they are null and the
     * button stays hidden.
     */
    private Context mContext;
    private IModuleCallback mCallback;
    private IReaderConnectable mConnectable;

    private PdfPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private View mButtonsView;
    private SeekBar mPageSlider;
    private TextView mPageNumberView;
    private ViewGroup mBottomContainer;
    private ViewAnimator mTopBarSwitcher;
    private boolean mButtonsVisible = true;

    public static MuPDFFragment newInstance(Bundle data) {
        MuPDFFragment fragment = new MuPDFFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * 允许放大到全屏阅读(MuPDFActivity), 并为阅读计时、批注提供模块接口。须在添加到界面前调用。
     */
    public void setMaximizable(Context context, IModuleCallback callback, IReaderConnectable connectable) {
        // canMaximize is read in makeButtonsView, and the callback and connectable are read in
        // onCreate.
        canMaximize = true;
        mContext = context;
        mCallback = callback;
        mConnectable = connectable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments. ReaderModule state is restored only when the
        // fragment is recreated.
        Bundle data = savedInstanceState != null ? savedInstanceState : getArguments();
        if (savedInstanceState != null) {
            ReaderModule.onLoadState(savedInstanceState);
        }
        if (data != null) {
            mReaderInfo = (ReaderModule.ReaderInfoDTO) data.getSerializable(ReaderModule.PDF_TAG);
            mCustomRecordKey = data.getString(ReaderModule.CUSTOM_RECORD_TAG);
            mFilePath = data.getString(ReaderModule.URI);
        }
        // Same default record key as MuPDFActivity, so both readers build the same page key for a
        // document.
        if (mCustomRecordKey == null) {
            mCustomRecordKey = "0";
        }
        // Registration happens only when setMaximizable supplied a value. A fragment without one
        // leaves any earlier registration untouched.
        if (mCallback != null || mConnectable != null) {
            ReaderModule.setCallBackAndConnectable(mCallback, mConnectable);
        }

        // 阅读计时(ReaderTimerFragment)从 Activity 的 Intent 中读取文档信息
        Intent intent = new Intent();
        intent.putExtra(ReaderModule.PDF_TAG, mReaderInfo);
        // The host activity's Intent is replaced by a new one that carries only PDF_TAG, so any
        // extras the host had are no longer available from getIntent().
        getActivity().setIntent(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setBackgroundColor(Color.rgb(51, 51, 51));

        mViewPager = new ViewPager(getActivity());
        // A generated id lets the ViewPager save and restore its state.
        mViewPager.setId(View.generateViewId());
        layout.addView(mViewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The controls are inflated before openDocument because attach needs the slider and the
        // page number view. They are added after the pager so they draw above it.
        makeButtonsView();
        layout.addView(mButtonsView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs each time the view is created. onDestroyView closes the adapter, so every new view
        // gets a fresh one.
        openDocument();
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 阅读计时放在控制条底部, 由 Activity 管理(关闭小窗时与本界面一同移除)
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The timer is added only when absent, so creating the view again, or a timer restored
        // with the activity, does not produce a second one. This runs after onCreateView, so the
        // overlay that holds the container already exists.
        if (fm.findFragmentByTag(TIMER_TAG) == null) {
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved, but then the add is not kept in that saved state.
            fm.beginTransaction().add(R.id.vg_reader_bottom, new ReaderTimerFragment(), TIMER_TAG)
                    .commitAllowingStateLoss();
        }
    }

    private void openDocument() {
        if (mFilePath == null) {
            ToastHelper.toast(getActivity(), "文档不存在");
            return;
        }
        try {
            mAdapter = new PdfPagerAdapter(getActivity(), new File(mFilePath), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonsVisible(!mButtonsVisible);
                }
            });
        } catch (IOException e) {
            // When the file cannot be opened mAdapter stays null, so savePage, onResume and
            // onDestroyView skip it.
            ToastHelper.toast(getActivity(), "无法打开文档");
            return;
        }
        mAdapter.attach(mViewPager, mPageSlider, mPageNumberView,
                PdfPagerAdapter.pageKey(mCustomRecordKey, mReaderInfo, mFilePath));
    }

    private void makeButtonsView() {
        // The mini layout is used here, and no document name is set on it.
        mButtonsView = getActivity().getLayoutInflater().inflate(R.layout.reader_ctrl_mini, null);
        mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);
        mPageNumberView = (TextView) mButtonsView.findViewById(R.id.pageNumber);
        mBottomContainer = (ViewGroup) mButtonsView.findViewById(R.id.vg_reader_bottom);
        mTopBarSwitcher = (ViewAnimator) mButtonsView.findViewById(R.id.switcher);

        mButtonsView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 宿主的返回处理会关闭小窗
                getActivity().onBackPressed();
            }
        });

        Button maxButton = (Button) mButtonsView.findViewById(R.id.maxSizeBtn);
        // A null path leaves nothing to reopen, so the button is hidden in that case too.
        if (canMaximize && mFilePath != null) {
            maxButton.setVisibility(View.VISIBLE);
            maxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current page is saved before the full-screen reader is opened with the
                    // same record key and document info.
                    savePage();
                    ReaderModule.openPDF(mContext, mCustomRecordKey, mCallback, mReaderInfo,
                            new File(mFilePath), mConnectable, true);
                }
            });
        } else {
            maxButton.setVisibility(View.GONE);
        }
    }

    private void setButtonsVisible(boolean visible) {
        // There is no menu flag here, so every tap on a page toggles the controls.
        mButtonsVisible = visible;
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        mTopBarSwitcher.setVisibility(visibility);
        mBottomContainer.setVisibility(visibility);
    }

    private void savePage() {
        if (mAdapter != null) {
            mAdapter.savePage(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // The page is reread from preferences on each resume, so a page saved under the same
            // key by another reader is picked up on return.
            mViewPager.setCurrentItem(mAdapter.getSavedPage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePage();

        // 暂停时停止阅读计时
        ReaderTimerFragment readerTimerFragment = (ReaderTimerFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(TIMER_TAG);
        // The timer is stopped only when its layout exists and is visible. Setting mHasStop marks
        // it as stopped.
        if (readerTimerFragment != null && readerTimerFragment.getViewLayout() != null
                && readerTimerFragment.getViewLayout().getVisibility() == View.VISIBLE) {
            readerTimerFragment.stopReading();
            readerTimerFragment.mHasStop = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ReaderModule.onSaveInstance(outState);
        if (mReaderInfo != null) {
            outState.putSerializable(ReaderModule.PDF_TAG, mReaderInfo);
        }
        outState.putString(ReaderModule.CUSTOM_RECORD_TAG, mCustomRecordKey);
        outState.putString(ReaderModule.URI, mFilePath);
        // This saves the page a second time, in addition to onPause, in case state is saved first.
        savePage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is tied to this view's pager, so it is closed together with the view.
        // Clearing the field turns savePage into a no-op until a new view opens the document
        // again.
        if (mAdapter != null) {
            mAdapter.close();
            mAdapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 宿主没有一并移除阅读计时时, 随本界面移除
        if (getActivity() != null && !getActivity().isFinishing()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            Fragment timer = fm.findFragmentByTag(TIMER_TAG);
            // The isRemoving check avoids queuing a second removal for a timer that is already
            // being removed.
            if (timer != null && timer.isAdded() && !timer.isRemoving()) {
                fm.beginTransaction().remove(timer).commitAllowingStateLoss();
            }
        }
    }
}
