/*
 * Lists downloads grouped by catalog and course in an expandable list, reloaded once a second
 * while visible. UpdateHandler messages call refreshList(), which restarts the loader and
 * schedules the next tick; refreshList(Cursor) rebuilds the group map, the byte total and the
 * footer text from a cursor. The lifecycle callbacks and the show/hide callback start and stop
 * this loop, always by message what 0. Edit mode is toggled from the header: the right button
 * enters edit mode or checks everything, and the left button leaves it. Deletion goes through a
 * confirm dialog, then closes swiped rows, deletes the selection, leaves edit mode and refreshes
 * at once.
 */
package com.nd.up91.industry.view.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.component.swipeList.inf.ListItemCloseCallback;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.downloadcenter.provider.AppDownloadManager;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.downloadcenter.provider.StorageManager;
import com.nd.up91.industry.biz.model.DownloadGroupItem;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.operation.DownloadInfoDBOperation;
import com.nd.up91.industry.data.provider.helper.DBOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.StoredUtil;
import com.nd.up91.industry.view.download.adapter.DownloadListMergeAdapter;
import com.nd.up91.industry.view.download.loader.DownloadInfoLoader;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.study.util.ResourceDownloadExecutor;
import com.nd.up91.industry.view.widget.MyConfirmDialog;
import com.nd.up91.ui.helper.UIUtils;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadManagerFragmentMerge extends DownloadCommonsFragment implements View.OnClickListener,
        IEditPaneController, ExpandableListView.OnChildClickListener,
        DownloaderDeleteConfirmDlg.OnDownloaderDeleteDlgCallBack {
    @InjectView(id = R.id.frg_sync_header)
    private CustomHeaderFragment mFrgSyncHeader;

    @InjectView(id = R.id.download_bottom_hit)
    private TextView txtBottom;

    private ImageButton mBtnHeaderRightOperation;
    @InjectView(id = R.id.area_operation)
    private ViewGroup mAreaBottomOperation;
    private AlertDialog outOfSpaceDialog;

    /**
     * Placeholder id; initAdapter replaces it with createLoaderId before initLoader uses it.
     */
    private int mDownloadInfoListId = 0;

    private boolean mIsEditting;
    private TextView mTvStatus;

    /**
     * Each message, whatever it carries, triggers one refreshList() call; all senders use what 0,
     * so removeMessages(0) cancels any pending tick.
     */
    private UpdateHandler mUpdateHandler = new UpdateHandler();
    /**
     * Delay in milliseconds between list reloads, so 1000 ms gives one reload per second.
     */
    private final int REFRESH_TIME_DURATION = 1 * 1000;

    private List<Long> mOperationedDownloaderIds = new ArrayList<>();


    private Dialog dialogDelSingle;
    private MyConfirmDialog dialogDelMulti;
    private RequestProxy requestProxy;


    /**
     * Must run before initAdapter, which passes mDownloadManagerPro into the adapter.
     */
    private void initDownloadMng() {
        mDownloadManagerPro = DownloadManagerPro.getInstance(App.getApplication());
        mAppDownloadManager = AppDownloadManager.getDownloadManagerService(mDownloadManagerPro, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the refresh loop as soon as the fragment starts; onResume then replaces this tick
        // with a fresh one.
        mUpdateHandler.sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The loop is stopped in onPause, not in onStop, so it does not poll while the fragment is
        // paused. onResume restarts it, also after a pause without a stop.
        mUpdateHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the refresh loop after a pause; any pending tick is removed first so only one
        // loop runs.
        mUpdateHandler.removeMessages(0);
        mUpdateHandler.sendEmptyMessage(0);
    }

    @Override
    protected void bindView(View view, Bundle args) {
        super.bindView(view, args);

        mBtnDelete.setOnClickListener(this);

        // Created before initAdapter because the adapter receives requestProxy.
        requestProxy = createRequestProxy();

        // Order matters: header, managers, adapter (which sets the loader id), then the loader
        // that uses that id.
        initHeader();
        initDownloadMng();
        initAdapter();
        initLoader();

    }

    @Override
    public void initHeader() {
        HeaderHelper.setGrayStyle(mFrgSyncHeader, false);
        mFrgSyncHeader.setCenterText(getString(R.string.mine_train_download_mng));
        View headerRight = getActivity().getLayoutInflater().inflate(R.layout.header_right_delete, null);
        // 头部右侧按钮
        mBtnHeaderRightOperation = (ImageButton) headerRight.findViewById(R.id.iv_header_right);
        mTvStatus = (TextView) headerRight.findViewById(com.nd.up91.ui.R.id.tv_header_right);
        mBtnHeaderRightOperation.setOnClickListener(this);
        mFrgSyncHeader.setRightView(headerRight);

        // Hidden until refreshList(Cursor) finds at least one group, so there is no edit button on
        // an empty list.
        mFrgSyncHeader.getRightView().setVisibility(View.INVISIBLE);

        changeHeaderRightStatus();

        mFrgSyncHeader.setDefaultLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editing, the left button only leaves edit mode and does not pass the back
                // press on to the activity.
                if (mIsEditting) {
                    switchEditStatus();
                } else {    //==结束Activity
                    getActivity().onBackPressed();
                }

            }
        });
    }

    @Override
    public void onResumeFg() {
        if (mIsEditting) {  //进入当前界面则自动把编辑状态取消
            switchEditStatus();
        }

        // Footer shows available space and downloadTotalByte, which holds the total from the most
        // recent refreshList(Cursor) pass.
        txtBottom.setText(String.format(getString(R.string.download_bottom_hit), StoredUtil.getAvailaleSizeFormat(
                StorageManager.getsDownloadDataDirLowSpaceThreshold()
        ), Formatter.formatFileSize(getActivity(), downloadTotalByte)));
    }

    private void initLoader() {
        mDownloadInfoLoader = new DownloadInfoLoader(this);
        getLoaderManager().initLoader(mDownloadInfoListId, null, mDownloadInfoLoader);
    }

    private void initAdapter() {
        // Registers this fragment first so getEditPaneController returns it when the adapter is
        // built on the next lines.
        registerObserver(this);
        mDownloadInfoListId = createLoaderId();
        mDownloadListCommonsAdapter = new DownloadListMergeAdapter(this, mDownloadManagerPro, getEditPaneController(),
                this, requestProxy);
        mLvContent.setAdapter(mDownloadListCommonsAdapter);
        mLvContent.setOnChildClickListener(this);
    }

    @Override
    public void onDownlaodInfoDelete(DownloadInfo... downloadInfos) {
        // Removes the database rows, the downloader entries and any queued executor tasks for the
        // same items.
        sendRequest(DownloadInfoDBOperation.createRequest(DBOperation.DELETE, downloadInfos));
        DownloaderOperationHelper.deleteDownloader(downloadInfos);
        ResourceDownloadExecutor.removeTask(downloadInfos);
    }

    /**
     * 监听
     */
    @Override
    public void registerObserver(IEditPaneController paneController) {
        // A weak reference does not keep the controller alive; once it is collected,
        // notifySelectCountChanged only logs.
        mRefEditStatusListener = new WeakReference<>(paneController);
    }

    @Override
    public void unRegisterObserver(IEditPaneController paneController) {
        // Clears whatever controller is held; the argument is not compared.
        mRefEditStatusListener.clear();
    }

    @Override
    protected IEditPaneController getEditPaneController() {
        return mRefEditStatusListener.get();
    }

    @Override
    public void notifySelectCountChanged() {
        IEditPaneController paneController = mRefEditStatusListener.get();
        if (paneController != null) {
            paneController.onItemSelectOperation();
        } else {
            Ln.e("IEditPaneController is not set@line");
        }
    }

    @Override
    public void onShowHideStatusChanged(boolean isHidden) {
        if (isHidden) {
            // Hidden stops the loop, and shown sends one tick that restarts the one-second cycle.
            mUpdateHandler.removeMessages(0);
        } else {
            mUpdateHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                showDownloadDeleteDlg();
                break;
            case R.id.iv_header_right:
                // While editing, the right button shows the check-all text, so a click checks
                // every item and recounts instead of leaving edit mode.
                if (mIsEditting) {
                    checkAll();
                    onItemSelectOperation();

                } else {
                    switchEditStatus();
                }

                break;

        }
    }

    public void loaderReset() {
        // Empties the grouped data and zeroes the byte total.
        mDownloadInfoMap.clear();
        downloadTotalByte = 0;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        mDownloadListCommonsAdapter.operation(v, childPosition);
        // Returning false reports the click as not handled, so the list's default child-click
        // behaviour still runs.
        return false;
    }

    /**
     * 刷新列表
     */
    private void refreshList( ) {
        // The reload is skipped while the fragment is detached, and the loop stops; onResume
        // starts it again.
        if (this.getActivity() != null && this.isAdded()) {
            getLoaderManager().restartLoader(mDownloadInfoListId, null, mDownloadInfoLoader);
            mUpdateHandler.sendEmptyMessageDelayed(0, REFRESH_TIME_DURATION);
        } else {
            mUpdateHandler.removeMessages(0);
        }
    }

    /**
     * 设置课程信息
     */
    public void refreshList(Cursor cursor) {
        // Both are reset each pass so they reflect this cursor only; a null or empty cursor leaves
        // an empty map and a total of 0.
        mDownloadInfoMap.clear();
        downloadTotalByte = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DownloadInfo DownloadItem = DownloadInfo.fromCursor(cursor);
                sumDownloadbyte(DownloadItem);
                // Rows whose group keys match through the map's containsKey share one list, in
                // cursor order.
                DownloadGroupItem item = new DownloadGroupItem(DownloadItem.getCatalogId(), DownloadItem.getCatalogTitle()
                        , DownloadItem.getCourseId(), DownloadItem.getCourseTitle());

                if (!mDownloadInfoMap.containsKey(item)) {
                    List<DownloadInfo> itemList = new ArrayList<>();
                    itemList.add(DownloadItem);
                    mDownloadInfoMap.put(item, itemList);
                } else {
                    mDownloadInfoMap.get(item).add(DownloadItem);

                }

            }
            while (cursor.moveToNext());

        }

        // The edit button appears only when there is at least one group.
        if (mDownloadInfoMap.size() == 0) {
            mFrgSyncHeader.getRightView().setVisibility(View.INVISIBLE);
        } else {
            mFrgSyncHeader.getRightView().setVisibility(View.VISIBLE);
        }

        if (mDownloadListCommonsAdapter != null){
            mDownloadListCommonsAdapter.setData(mDownloadInfoMap);
        }

        // The dialog is assigned on first show and never cleared, so the low-space warning appears
        // at most once per fragment instance.
        if (outOfSpaceDialog == null && storedNotEnough()) {
            showOutOfSpaceDialog();
        }

        txtBottom.setText(String.format(getString(R.string.download_bottom_hit), StoredUtil.getAvailaleSizeFormat(
                StorageManager.getsDownloadDataDirLowSpaceThreshold()
        ), Formatter.formatFileSize(getActivity(), downloadTotalByte)));
    }

    /**
     * 提示空间不足对话框
     */
    public void showOutOfSpaceDialog() {
        if (outOfSpaceDialog == null) {
            outOfSpaceDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.download_out_of_space)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
        outOfSpaceDialog.show();
    }

    /**
     * 下载空间是否足够
     * @return 可用空间小于1024000字节时为true
     */
    public boolean storedNotEnough() {
        // Compares the available size against a fixed 1024000-byte limit.
        return StoredUtil.getAvailaleSize(StorageManager.getsDownloadDataDirLowSpaceThreshold()) < 1024000;
    }

    /**
     * 显示删除对话框
     */

    public void showDownloadDeleteDlg() {
        showDownloadDeleteDlg(null);
    }
    public void showDownloadDeleteDlg(DownloadInfo downloadInfo) {
        int selectCount;
        String showText;
        // With no item given, the current selection count is used and a new dialog is built on
        // every call.
        if (downloadInfo == null) {
            selectCount = onToBeDeletedItemCount();
            showText = UIUtils.getStringById(R.string.downloader_dlg_content, selectCount);
            dialogDelSingle = new MyConfirmDialog(getActivity(), showText, getString(R.string.btn_confirm), new MyConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                        onDeleteConfirm();
                }
            });
            dialogDelSingle.show();
        } else {
            // A single-item delete always reports a count of 1, and its dialog is built once and
            // reused.
            selectCount = 1;
            showText = UIUtils.getStringById(R.string.downloader_dlg_content, selectCount);
            // Replaces the whole selection with just this item, so the selection holds only it
            // when onDeleteConfirm runs.
            mDownloadListCommonsAdapter.getmIsSelectMap().clear();
            mDownloadListCommonsAdapter.getmIsSelectMap().put(downloadInfo, true);
        if (dialogDelMulti == null) {
            dialogDelMulti = new MyConfirmDialog(getActivity(), showText, getString(R.string.btn_confirm), new MyConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                        onDeleteConfirm();
                }
            });
        }
        dialogDelMulti.show();
        }
    }

    @Override
    public void onDeleteConfirm() {
        // Deletion runs only after any swiped-open rows have closed, inside the close callback.
        mLvContent.closeOpenedItems(new ListItemCloseCallback() {
            @Override
            public void doAfterClose() {
                deleteSelectedItems();
                if (mIsEditting) {
                    switchEditStatus();
                }
                mSelectCount = 0;

                // Drops the pending tick before refreshList(), which reloads now and schedules the
                // next tick, so one loop keeps running.
                mUpdateHandler.removeMessages(0);
                refreshList();
            }
        });
    }

    @Override
    public int onToBeDeletedItemCount() {
        return mSelectCount;
    }

    private void switchEditStatus() {
        if (!mIsEditting) {
            // Entering edit mode first resets all item states through changeAllStatus(false).
            mDownloadListCommonsAdapter.changeAllStatus(false);
        }

        mIsEditting = !mIsEditting;

        changeHeaderRightStatus();
    }

    private void changeHeaderRightStatus() {
        mBtnHeaderRightOperation.setImageLevel(mIsEditting ? 1 : 0);

        if (mIsEditting) {
            onShowPane();
            mTvStatus.setText(R.string.downloader_check_all);
            // 编辑时禁止滑动
            mLvContent.setSwipeMode(0);
            mLvContent.closeOpenedItems();
        } else {
            mTvStatus.setText("");
            onHidePane();
            clearSelected();
            mLvContent.setSwipeMode(3);
        }

        changeEditStatus();
    }

    @Override
    public void onShowPane() {
        mAreaBottomOperation.setVisibility(View.VISIBLE);
        // The operation area and the bottom hint take turns: one is visible while the other is
        // gone.
        txtBottom.setVisibility(View.GONE);
        setDeleteBtnText();
    }

    @Override
    public void onHidePane() {
        mAreaBottomOperation.setVisibility(View.GONE);
        txtBottom.setVisibility(View.VISIBLE);
        mOperationedDownloaderIds.clear();
    }

    @Override
    public void onItemSelectOperation() {
        // The count comes from getCheckedCount, and setDeleteBtnText uses it for the button.
        mSelectCount = getCheckedCount();
        getCheckedCount();
        setDeleteBtnText();
    }

    private void changeEditStatus() {
        // Passes the current flag on through setEditing, after the pane and selection were
        // updated.
        setEditing(mIsEditting);
    }

    private class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshList();
        }
    }
}
