/*
 * Base fragment for download lists. It loads download-info rows for the current train through a
 * CursorLoader, finished or unfinished depending on the loader's "isDownloaded" argument. The rows
 * are grouped by catalog and course into mDownloadInfoMap, their downloaded bytes are summed, and
 * the map is handed to the list adapter. The fragment also fulfils the edit-pane contract (select
 * all, clear, delete, count) by delegating to the adapter, and it reports selection changes to a
 * weakly referenced controller. The adapter is assigned outside this class, and every use checks
 * it for null. Deleting removes the rows through a database request and removes the matching
 * downloads.
 */
package com.nd.up91.industry.view.download;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nd.component.swipeList.expandable.SwipeXExpandableListView;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;
import com.nd.up91.downloadcenter.provider.AppDownloadManager;
import com.nd.up91.downloadcenter.provider.DownloadBytesAndStatusWapper;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.DownloadGroupItem;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.operation.DownloadInfoDBOperation;
import com.nd.up91.industry.data.provider.IndustryEduContent;
import com.nd.up91.industry.data.provider.helper.DBOperation;
import com.nd.up91.industry.data.provider.util.ProviderCriteria;
import com.nd.up91.industry.data.provider.util.SelectionUtil;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.download.adapter.DownloadListCommonsAdapter;
import com.nd.up91.industry.view.study.module.ExerciseRequireImpl;
import com.nd.up91.industry.view.video.MediaData;
import com.nd.up91.industry.view.video.OfflineVideoPlayer;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.common.ExerciseInfo;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.ui.helper.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DownloadCommonsFragment extends BaseLevelsFragment implements ExpandableListView.OnChildClickListener,
        IEditObservable, IEditOperation, OnDownloadInfoDeleteCallback
{

    @InjectView(id = R.id.btn_delete)
    protected TextView mBtnDelete;

    /**
     * Built in bindView from mDownloadManagerPro, so initDownloaderManager has to run first.
     */
    protected AppDownloadManager mAppDownloadManager;
    protected DownloadManagerPro mDownloadManagerPro;
    protected SwipeXExpandableListView mLvContent;
    protected DownloadListCommonsAdapter mDownloadListCommonsAdapter;
    protected int mDownloadInfoListId;

    /**
     * Groups rows by a DownloadGroupItem made of catalog id and title plus course id and title.
     * Grouping therefore depends on that class's equals and hashCode. The order of groups follows
     * HashMap iteration, not the cursor.
     */
    protected HashMap<DownloadGroupItem, List<DownloadInfo>> mDownloadInfoMap = new HashMap<>();

    /**
     * Increased by sumDownloadbyte for every loaded row; set back to 0 at the start of each load and in onLoaderReset.
     */
    protected long downloadTotalByte = 0;
    /**
     * Drives the delete button's text and enabled state; clearSelected resets it to 0.
     */
    protected int mSelectCount;
    protected View mArea;

    /**
     * Held weakly so the fragment does not keep the controller alive; it starts out empty.
     */
    protected WeakReference<IEditPaneController> mRefEditStatusListener = new WeakReference<>(null);

    protected LoaderManager.LoaderCallbacks<Cursor> mDownloadInfoLoader = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {

            ProviderCriteria criteria = new ProviderCriteria();
            // args must not be null, since reading from a null bundle throws. A missing key reads
            // as false, which loads unfinished rows.
            boolean downloaded = args.getBoolean("isDownloaded");

            // The two selection arguments below fill these columns in the same order: the current
            // train id, then "1" for finished or "0" for unfinished.
            String selection = SelectionUtil.getSelectionByColumns(IndustryEduContent.DBDownloadInfo.Columns.TRAIN_ID.getName(),
                    IndustryEduContent.DBDownloadInfo.Columns.IS_FINISHED.getName());
            criteria.addSortOrder(IndustryEduContent.DBDownloadInfo.Columns.CATALOG_ID, false);
            CursorLoader cursorLoader = null;
            // If anything here throws, for example because the current train is null, the trace is
            // printed and the finally block returns a null loader.
            try {
                cursorLoader = new CursorLoader(
                        App.getApplication(),
                        IndustryEduContent.DBDownloadInfo.CONTENT_URI,
                        IndustryEduContent.DBDownloadInfo.PROJECTION,
                        selection,
                        new String[]{TrainDao.getCurrTrain().getId(), downloaded ? "1" : "0"},
                        criteria.getOrderClause());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                return  cursorLoader;
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Both are reset first so the map and the byte total reflect only this cursor, not
            // earlier loads.
            mDownloadInfoMap.clear();
            downloadTotalByte = 0;
            // An empty cursor fails moveToFirst, which leaves the map empty; the adapter still
            // receives that empty map.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DownloadInfo downloadInfo = DownloadInfo.fromCursor(cursor);
                    sumDownloadbyte(downloadInfo);
                    DownloadGroupItem downloadGroupItem = new DownloadGroupItem(
                            downloadInfo.getCatalogId(),
                            downloadInfo.getCatalogTitle(),
                            downloadInfo.getCourseId(),
                            downloadInfo.getCourseTitle()
                    );
                    // The first row of a group creates its list, and later rows append in cursor
                    // order. For example, two rows under catalog A and one under B give two keys,
                    // with lists of 2 and 1 rows.
                    if (!mDownloadInfoMap.containsKey(downloadGroupItem)) {
                        List<DownloadInfo> downloadInfoList = new ArrayList<>();
                        downloadInfoList.add(downloadInfo);
                        mDownloadInfoMap.put(downloadGroupItem, downloadInfoList);
                    } else {
                        mDownloadInfoMap.get(downloadGroupItem).add(downloadInfo);
                    }
                } while (cursor.moveToNext());
            }
            // If no adapter is set yet, the data stays only in the map; this class does not push
            // it to an adapter later.
            if (mDownloadListCommonsAdapter != null) {
                mDownloadListCommonsAdapter.setData(mDownloadInfoMap);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // On reset the grouped rows and the total are dropped so nothing built from the old
            // cursor lingers.
            mDownloadInfoMap.clear();
            downloadTotalByte = 0;
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Super methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to a parent; mArea is kept because setEmptyView looks up the
        // empty view inside it.
        mArea = inflater.inflate(R.layout.download_list_content_for_swipe, null, false);
        return mArea;
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        initDownloaderManager();
        mAppDownloadManager = AppDownloadManager.getDownloadManagerService(mDownloadManagerPro, getActivity());

        mLvContent = (SwipeXExpandableListView)view.findViewById(R.id.elist_download);
        mLvContent.setOnChildClickListener(this);
        // Runs last because it needs both mArea and mLvContent.
        setEmptyView();
    }

    protected void setEmptyView() {
        View emptyView = mArea.findViewById(android.R.id.empty);
        // Hidden at first; after that the list view shows it whenever its adapter has no items.
        emptyView.setVisibility(View.GONE);
        mLvContent.setEmptyView(emptyView);
    }

    protected void initDownloaderManager(){
        mDownloadManagerPro = DownloadManagerPro.getInstance(App.getApplication());
    }

    /**
     * 总下载的byte.
     * @param downloadInfo
     */
    protected void sumDownloadbyte(DownloadInfo downloadInfo){
        // Adds only the bytes already downloaded, not the total size; rows for which the helper
        // returns nothing add 0.
        DownloadBytesAndStatusWapper downloadBytesAndStatusWapper = DownloaderOperationHelper.getBytesAndStatus(downloadInfo);
        if(downloadBytesAndStatusWapper != null){
            downloadTotalByte += downloadBytesAndStatusWapper.getDownloadBytes();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Edit interface method
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void registerObserver(IEditPaneController iEditPaneController) {
        // Replaces any previously registered controller.
        mRefEditStatusListener = new WeakReference<>(iEditPaneController);
    }

    @Override
    public void unRegisterObserver(IEditPaneController iEditPaneController) {
        // Clears the current reference whichever controller is passed in.
        mRefEditStatusListener.clear();
    }

    protected IEditPaneController getEditPaneController() {
        return mRefEditStatusListener.get();
    }

    @Override
    public void notifySelectCountChanged() {
        IEditPaneController iEditPaneController = mRefEditStatusListener.get();
        if (iEditPaneController != null) {
            iEditPaneController.onItemSelectOperation();
        } else {
            // Reached when no controller was registered or the weakly held one has been collected.
            Ln.e("IEditPaneController is not set@line");
        }
    }

    @Override
    public void setEditing(boolean isEditing) {
        if (mDownloadListCommonsAdapter != null) {
            mDownloadListCommonsAdapter.setEditStatus(isEditing);
        }
    }

    @Override
    public void clearSelected() {
        if (mDownloadListCommonsAdapter != null) {
            mDownloadListCommonsAdapter.cleanSelected();
            // The count and the button are reset only when an adapter exists.
            mSelectCount = 0;
            setDeleteBtnText();
        }
    }

    protected void setDeleteBtnText() {
        mBtnDelete.setText(UIUtils.getStringById(R.string.downloader_delete, mSelectCount));
        // With a count of 0 the button is disabled; with 1 or more it is enabled, and its text
        // shows the count.
        if (mSelectCount > 0) {
            mBtnDelete.setEnabled(true);
        } else {
            mBtnDelete.setEnabled(false);
        }
    }

    @Override
    public void checkAll () {
        if (mDownloadListCommonsAdapter != null) {
            // mSelectCount is not updated here.
            mDownloadListCommonsAdapter.selectAll();
        }
    }

    @Override
    public void cancelEdit() {

    }

    @Override
    public int getCheckedCount() {
        // Returns 0 when no adapter is set.
        return mDownloadListCommonsAdapter != null ? mDownloadListCommonsAdapter.getSelectedCount() : 0;
    }

    @Override
    public void deleteSelectedItems() {
        if (mDownloadListCommonsAdapter != null) {
            mDownloadListCommonsAdapter.deleteSelect();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override parent method
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onShowHide(boolean isHidden) {
        onShowHideStatusChanged(isHidden);
    }

    @Override
    public void onDownlaodInfoDelete(DownloadInfo... downloadInfos) {
        // Both steps receive the same array: first the database rows are deleted through a
        // request, then the downloads themselves are removed.
        sendRequest(DownloadInfoDBOperation.createRequest(DBOperation.DELETE, downloadInfos));
        DownloaderOperationHelper.deleteDownloader(downloadInfos);
    }

    public abstract void onShowHideStatusChanged(boolean isHidden);

    /**
     * Called by the event bus for "studyCourseOpenVideo" and opens the offline player for the
     * given media.
     */
    @ReceiveEvents(name = "studyCourseOpenVideo")
    private void openVideo(MediaData mediaData){
        OfflineVideoPlayer.start(getActivity(), mediaData);
    }

    @ReceiveEvents(name = "studyExerciseMini")
    private void startExercise(Bundle bundle) {
        // The bundle must carry Serializable values under "exercise_info" and "serial"; values of
        // other types make these casts throw ClassCastException.
        ExerciseInfo exerciseInfo = (ExerciseInfo) bundle.getSerializable("exercise_info");
        Serial serial = (Serial) bundle.getSerializable("serial");

        ExerciseManager.from(getActivity()).startIndustryExercise(new ExerciseRequireImpl(exerciseInfo), serial);
    }
}
