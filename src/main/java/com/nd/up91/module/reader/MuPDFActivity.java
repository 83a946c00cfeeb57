/*
 * Full-screen PDF reader activity. onBaseCreate reads the document info, record key, menu flag and
 * file path from saved state or from the launch Intent. createUI then lays the inflated control
 * overlay over a ViewPager and opens the file through PdfPagerAdapter. Taps on a page toggle the
 * top bar and bottom container unless the menu flag is off. The current page is written back
 * through the adapter on pause and when state is saved, and the adapter is closed in onDestroy.
 * The back key is intercepted while the timer fragment found under TIMER_TAG shows a visible
 * layout.
 */
package com.nd.up91.module.reader;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.SweetActivity;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.timer.ReaderTimeTipDlgFragment;
import com.nd.up91.module.reader.timer.ReaderTimerFragment;

import java.io.File;
import java.io.IOException;

/**
 * 全屏 PDF 阅读界面 (ReaderModule.openPDF): Intent 的 data 为本地文件 Uri,
 * extras 为 ReaderModule.PDF_TAG、CUSTOM_RECORD_TAG、DISPLAY_MENU。
 * 页面由 PdfRenderer 绘制, 点击页面显示/隐藏控制条(reader_ctrl: 标题、页码、跳页滑块、批注与提问),
 * 阅读计时(ReaderTimerFragment, 标签 "ReaderTimerFragment")放在控制条底部。
 */
public class MuPDFActivity extends SweetActivity {

    /**
     * onBackPressed looks the timer up by this tag. It matches the tag MuPDFFragment uses when it
     * adds the timer.
     */
    private static final String TIMER_TAG = "ReaderTimerFragment";

    private ReaderModule.ReaderInfoDTO mReaderInfo;
    private String mCustomRecordKey;
    /**
     * Local path of the PDF. When it is null, openDocument shows a toast and no adapter is
     * created.
     */
    private String mFilePath;
    /**
     * When false, setButtonsVisible does nothing, so the overlay keeps the visibility it had when
     * inflated.
     */
    private boolean menuSwitch = true;

    private PdfPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private View mButtonsView;
    private TextView mFilenameView;
    private SeekBar mPageSlider;
    private TextView mPageNumberView;
    private ViewGroup mBottomContainer;
    private ViewAnimator mTopBarSwitcher;
    /**
     * Starts true because the inflated overlay is shown at first. The page click listener flips
     * it.
     */
    private boolean mButtonsVisible = true;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The bundle is handed over even when it is null, as on a first launch.
        ReaderModule.onLoadState(savedInstanceState);
        // Saved state takes priority over the Intent extras, so the values written in
        // onSaveInstanceState survive recreation.
        Bundle args = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (args != null) {
            mReaderInfo = (ReaderModule.ReaderInfoDTO) args.getSerializable(ReaderModule.PDF_TAG);
            mCustomRecordKey = args.getString(ReaderModule.CUSTOM_RECORD_TAG);
            // The menu defaults to enabled when the extra is missing.
            menuSwitch = args.getBoolean(ReaderModule.DISPLAY_MENU, true);
            mFilePath = args.getString(ReaderModule.URI);
        }
        Uri data = getIntent().getData();
        // A path from the extras or from saved state wins. The Intent's data Uri is used only when
        // neither supplied one.
        if (mFilePath == null && data != null) {
            mFilePath = data.getPath();
        }
        // Default record key. Example: pageKey("0", null, "/sdcard/a.pdf") gives
        // "0_page_/sdcard/a.pdf".
        if (mCustomRecordKey == null) {
            mCustomRecordKey = "0";
        }
        createUI();
    }

    @Override
    protected RequestProxy createRequestProxy() {
        return null;
    }

    private void createUI() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.rgb(51, 51, 51));
        mViewPager = new ViewPager(this);
        // A generated id lets the ViewPager save and restore its own state.
        mViewPager.setId(View.generateViewId());
        layout.addView(mViewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The controls are added after the pager so they draw above the pages.
        makeButtonsView();
        layout.addView(mButtonsView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        // The title is the document info's title, else the file name taken from the path, else
        // empty.
        mFilenameView.setText(mReaderInfo != null ? mReaderInfo.getTitle()
                : (mFilePath == null ? "" : new File(mFilePath).getName()));
        // This must run after makeButtonsView, because attach needs the slider and the page number
        // view.
        openDocument();
    }

    private void openDocument() {
        if (mFilePath == null) {
            ToastHelper.toast(this, "文档不存在");
            return;
        }
        try {
            // Every page view gets this listener, so a tap on any page toggles the controls.
            mAdapter = new PdfPagerAdapter(this, new File(mFilePath), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setButtonsVisible(!mButtonsVisible);
                }
            });
        } catch (IOException e) {
            // A file that cannot be opened leaves mAdapter null. savePage and onDestroy then skip
            // it, and the pager stays empty.
            ToastHelper.toast(this, "无法打开文档");
            return;
        }
        // The key combines the record key with the title or path, so each document keeps its own
        // last page.
        mAdapter.attach(mViewPager, mPageSlider, mPageNumberView,
                PdfPagerAdapter.pageKey(mCustomRecordKey, mReaderInfo, mFilePath));
    }

    private void makeButtonsView() {
        // Inflated with no parent. Its layout params are supplied when createUI adds it.
        mButtonsView = getLayoutInflater().inflate(R.layout.reader_ctrl, null);
        mFilenameView = (TextView) mButtonsView.findViewById(R.id.docNameText);
        mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);
        mPageNumberView = (TextView) mButtonsView.findViewById(R.id.pageNumber);
        mBottomContainer = (ViewGroup) mButtonsView.findViewById(R.id.vg_reader_bottom);
        mTopBarSwitcher = (ViewAnimator) mButtonsView.findViewById(R.id.switcher);

        // 批注与提问需要模块回调
        Button btNote = (Button) mButtonsView.findViewById(R.id.btn_reader_note);
        Button btAddQuiz = (Button) mButtonsView.findViewById(R.id.btn_reader_quiz);
        // The note and question buttons are hidden unless a module callback is registered and
        // document info is present, because both handlers read its catalog id.
        if (!ReaderModule.hasModuleCallback() || mReaderInfo == null) {
            btNote.setVisibility(View.GONE);
            btAddQuiz.setVisibility(View.GONE);
        } else {
            btNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnSubmitNoteClick(v);
                }
            });
            btAddQuiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnSubmitQuizClick(v);
                }
            });
        }
    }

    private void setButtonsVisible(boolean visible) {
        if (!menuSwitch) {
            return;
        }
        mButtonsVisible = visible;
        // INVISIBLE keeps the hidden controls' space in the layout, unlike GONE.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        mTopBarSwitcher.setVisibility(visibility);
        mBottomContainer.setVisibility(visibility);
    }

    private void savePage() {
        if (mAdapter != null) {
            // Stores the pager's current item under the key that was given to attach.
            mAdapter.savePage(mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause records the page even when the activity is closed without saving state.
        savePage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every value read in onBaseCreate is written back here under the same key.
        super.onSaveInstanceState(outState);
        ReaderModule.onSaveInstance(outState);
        if (mReaderInfo != null) {
            outState.putSerializable(ReaderModule.PDF_TAG, mReaderInfo);
        }
        outState.putString(ReaderModule.CUSTOM_RECORD_TAG, mCustomRecordKey);
        outState.putBoolean(ReaderModule.DISPLAY_MENU, menuSwitch);
        outState.putString(ReaderModule.URI, mFilePath);
        savePage();
    }

    @Override
    protected void onDestroy() {
        // Closing the adapter stops rendering and releases the file. Clearing the field turns any
        // later savePage call into a no-op.
        if (mAdapter != null) {
            mAdapter.close();
            mAdapter = null;
        }
        super.onDestroy();
    }

    public void OnBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * 提问: 打开提问, 同时关闭批注
     */
    public void OnSubmitQuizClick(View v) {
        if (ReaderModule.hasModuleCallback() && mReaderInfo != null) {
            ReaderModule.getModuleCallback().callAddNote(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), true);
            // The button's tag is absent on the first tap and true afterwards, so the last
            // argument for the question panel is false only on this button's first tap. The note
            // panel always gets true.
            boolean tag = v.getTag() != null && (Boolean) v.getTag();
            ReaderModule.getModuleCallback().callAddDisabuse(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), tag);
            v.setTag(true);
        }
    }

    /**
     * 批注: 打开批注, 同时关闭提问
     */
    public void OnSubmitNoteClick(View v) {
        if (ReaderModule.hasModuleCallback() && mReaderInfo != null) {
            ReaderModule.getModuleCallback().callAddDisabuse(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), true);
            // This mirrors the question button: the note panel's last argument is false only on
            // this button's first tap, and the question panel always gets true.
            boolean tag = v.getTag() != null && (Boolean) v.getTag();
            ReaderModule.getModuleCallback().callAddNote(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(), tag);
            v.setTag(true);
        }
    }

    @Override
    public void onBackPressed() {
        // 阅读计时进行中时先提示并停止计时, 不直接退出
        ReaderTimerFragment readerTimerFragment = (ReaderTimerFragment) getSupportFragmentManager()
                .findFragmentByTag(TIMER_TAG);
        if (readerTimerFragment != null && readerTimerFragment.getViewLayout() != null
                && readerTimerFragment.getViewLayout().getVisibility() == View.VISIBLE) {
            // The dialog gets the document info as it stands, which is null when none was
            // supplied.
            ReaderTimeTipDlgFragment readerTimeTipDlgFragment = ReaderTimeTipDlgFragment.newInstance(mReaderInfo);
            readerTimeTipDlgFragment.show(getSupportFragmentManager(), "ReaderTimeTipDlgFragment");
            readerTimerFragment.stopReading();
            readerTimerFragment.mHasStop = true;
        } else {
            super.onBackPressed();
        }
    }
}
