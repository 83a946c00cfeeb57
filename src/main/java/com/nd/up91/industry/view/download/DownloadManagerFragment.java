/*
 * Shows the download manager as tabbed pages in a ViewPager, and drives a shared edit mode across
 * all of them. The adapter's IEditOperation pages receive edit-state changes, selection clears and
 * reloads from this fragment. The header's right button toggles edit mode, and
 * changeHeaderRightStatus shows or hides the bottom delete area to match. The selection count, and
 * so the delete button, reflects only the current page, so it is recounted on every page change
 * and checkbox change. Confirming deletion tells the current page to delete its selection and then
 * toggles edit mode.
 */
package com.nd.up91.industry.view.download;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.download.adapter.DownloadViewPagerAdapter;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.ui.helper.UIUtils;
import com.nd.up91.ui.indicator.TabPageIndicator;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadManagerFragment extends BaseLevelsFragment implements View.OnClickListener, IEditPaneController,
        DownloaderDeleteConfirmDlg.OnDownloaderDeleteDlgCallBack {
    @InjectView(id = R.id.vp_download_container)
    private ViewPager mViewPager;
    @InjectView(id = R.id.tpi_download_indicator)
    private TabPageIndicator mTabIndicator;

    @InjectView(id = R.id.btn_delete)
    private Button mBtnDelete;
    @InjectView(id = R.id.btn_clear)
    private Button mBtnCheckAll;
    @InjectView(id = R.id.area_operation)
    private ViewGroup mAreaBottomOperation;

    /**
     * Edit mode flag shared by all pages; every change goes through onHeaderRightBtnClicked, which
     * flips it and then applies it everywhere.
     */
    private boolean mIsEditting;
    private ImageButton mBtnHeaderRightOperation;
    private DownloadViewPagerAdapter mDownloadPagerAdapter;

    private List<Long> mOperationedDownloaderIds;
    private TextView mTvStatus;
    /**
     * Number of checked items on the current page only; it sets the delete button label and is
     * what the confirm dialog asks for through onToBeDeletedItemCount.
     */
    private int mSelectCount;

    public boolean ismIsEditting() {
        return mIsEditting;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_download_manager, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The list is kept if the view is rebound, so only the first bind allocates it; onHidePane
        // clears it.
        if (mOperationedDownloaderIds == null) {
            mOperationedDownloaderIds = new ArrayList<>();
        }

        initHeader();

        mDownloadPagerAdapter = new DownloadViewPagerAdapter(getChildFragmentManager(), this);
        mViewPager.setAdapter(mDownloadPagerAdapter);

        mTabIndicator.setViewPager(mViewPager);
        // Keeps pages up to two positions either side of the current one attached, so their edit
        // state and checks survive swiping between tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabIndicator.setOnPageChangeListener(new OnPageChangeListener());

        mBtnDelete.setOnClickListener(this);
        mBtnCheckAll.setOnClickListener(this);
    }

    @Override
    public void initHeader() {
        CustomHeaderFragment customHeaderFragment = getHeaderFragment();
        if (customHeaderFragment != null) {
            customHeaderFragment.setCenterText(R.string.main_download_manager);

            HeaderHelper.setGrayStyle(customHeaderFragment);
            // The right-side view is inflated again on each initHeader call, and since onResumeFg
            // calls initHeader, the button and status fields always point at the latest inflated
            // view.
            View headerRight = getActivity().getLayoutInflater().inflate(R.layout.header_right_delete, null);
            // 头部右侧按钮
            mBtnHeaderRightOperation = (ImageButton) headerRight.findViewById(R.id.iv_header_right);
            mTvStatus = (TextView) headerRight.findViewById(com.nd.up91.ui.R.id.tv_header_right);
            mBtnHeaderRightOperation.setOnClickListener(this);
            customHeaderFragment.setRightView(headerRight);
            // Syncs the new header view with the current edit flag; when not editing this also
            // clears selections on every page.
            changeHeaderRightStatus();
        }
    }

    private void changeHeaderRightStatus() {
        // Drawable level 1 shows the editing icon and level 0 the normal one.
        mBtnHeaderRightOperation.setImageLevel(mIsEditting ? 1 : 0);

        if (mIsEditting) {
            onShowPane();
            mTvStatus.setText(com.nd.up91.ui.R.string.umeng_common_action_cancel);
        } else {
            mTvStatus.setText("");
            onHidePane();
            // Leaving edit mode drops all checks, so re-entering starts with zero selected.
            clearSelected();
        }

        // Runs last, after the pane and selection are updated, so every page sees the final edit
        // flag.
        changeEditStatus();
    }

    private void changeEditStatus() {
        if(mDownloadPagerAdapter != null && mDownloadPagerAdapter.getItems() != null){
            for(IEditOperation iEditOperation : mDownloadPagerAdapter.getItems()) {
                iEditOperation.setEditing(mIsEditting);
            }
        }
    }

    @Override
    public void onResumeFg() {
        initHeader();
        // Calling the toggle rather than setting the flag also hides the pane and clears page
        // selections.
        if (mIsEditting) {  //进入当前界面则自动把编辑状态取消
            onHeaderRightBtnClicked();
        }

        clearSelected();
        // Pages are reloaded only when isTrainChanged reports true; the flag is then reset so
        // later resumes skip the reload.
        if (isTrainChanged()) {
            if (mDownloadPagerAdapter != null && mDownloadPagerAdapter.getItems() != null) {
                for (IEditOperation iEditOperation : mDownloadPagerAdapter.getItems()) {
                    iEditOperation.reload();
                }
            }

            setTrainStatus(false);
        }
    }

    private void clearSelected() {
        if (mDownloadPagerAdapter != null && mDownloadPagerAdapter.getItems() != null) {
            for (IEditOperation iEditOperation : mDownloadPagerAdapter.getItems()) {
                iEditOperation.clearSelected();
            }
            // Reset here only when pages exist; with no adapter the count and button text are left
            // as they were.
            mSelectCount = 0;
            setDeleteBtnText();
        }
    }

    @Override
    public void onShowPane() {
        mAreaBottomOperation.setVisibility(View.VISIBLE);
        setDeleteBtnText();
    }

    private void setDeleteBtnText() {
        mBtnDelete.setText(UIUtils.getStringById(R.string.downloader_delete, mSelectCount));
        // A count of 0 disables the button, and for example 3 checked items enables it with the
        // count shown in the label.
        if (mSelectCount > 0) {
            mBtnDelete.setEnabled(true);
        } else {
            mBtnDelete.setEnabled(false);
        }
    }

    @Override
    public void onHidePane() {
        mAreaBottomOperation.setVisibility(View.GONE);
        mOperationedDownloaderIds.clear();
    }

    @Override
    public void onItemSelectOperation() {
        mSelectCount = 0;
        if (mDownloadPagerAdapter != null && mDownloadPagerAdapter.getItems() != null) {
            List<IEditOperation> iEditOperations = mDownloadPagerAdapter.getItems();
            int currentPos = mViewPager.getCurrentItem();
            // Guards against a current position beyond the page list, in which case the count
            // stays 0.
            if (iEditOperations.size() > currentPos) {
                mSelectCount += iEditOperations.get(currentPos).getCheckedCount();
            }
        }

        setDeleteBtnText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                showDownloadDeleteDlg(this);
                break;
            case R.id.iv_header_right:
                onHeaderRightBtnClicked();
                break;
            case R.id.btn_clear:
                if(mDownloadPagerAdapter != null && mDownloadPagerAdapter.getItems() != null){
                    // Checks everything on the visible page only, then recounts so the delete
                    // button reflects it.
                    mDownloadPagerAdapter.getItems().get(mViewPager.getCurrentItem()).checkAll();
                    onItemSelectOperation();
                }
                break;
            default:
                break;

        }
    }

    private void onHeaderRightBtnClicked() {
        mIsEditting = !mIsEditting;
        changeHeaderRightStatus();
    }

    protected void showDownloadDeleteDlg(DownloaderDeleteConfirmDlg.OnDownloaderDeleteDlgCallBack onDownloaderDeleteDlgCallBack) {

        String tag = "DownloaderDeleteConfirmDlg";
        // An existing dialog is looked up by tag and reused, and if it is already visible the call
        // returns so a second copy is never shown.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (null == fragment) {
            fragment = DownloaderDeleteConfirmDlg.newInstance(onDownloaderDeleteDlgCallBack);
        } else {
            if (fragment.isVisible()) {
                return;
            }
        }
        ((DialogFragment) fragment).show(getFragmentManager(), tag);
    }

    @Override
    public void onDeleteConfirm() {
        if (mDownloadPagerAdapter != null && mDownloadPagerAdapter.getItems() != null) {
            List<IEditOperation> iEditOperations = mDownloadPagerAdapter.getItems();
            int currentPos = mViewPager.getCurrentItem();
            // Only the visible page deletes; other pages keep their selections until the edit
            // toggle below clears them.
            iEditOperations.get(currentPos).deleteSelectedItems();
        }

        // Delete is reachable only while the pane is shown in edit mode, so this toggle normally
        // ends edit mode and clears all checks.
        onHeaderRightBtnClicked();
    }

    @Override
    public int onToBeDeletedItemCount() {
        return mSelectCount;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mDownloadPagerAdapter != null && mDownloadPagerAdapter.getItems() != null) {
            for (IEditOperation iEditOperation : mDownloadPagerAdapter.getItems()) {
                iEditOperation.onShowHide(hidden);
            }
        }
    }

    /**
     * Flips edit mode unconditionally, so a back press while not editing turns edit mode on.
     */
    public void onBackPressed() {
        onHeaderRightBtnClicked();
    }

    /**
     * The selection count depends on the current page, so it is recomputed after every page
     * switch.
     */
    private class OnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            onItemSelectOperation();
        }
    }
}
