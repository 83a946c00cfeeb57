/*
 * Backs an expandable list of download groups in which each child row is drawn either as a
 * finished download or as one still in progress. The choice is made per row in getChildView, from
 * byte counts for video and document items and from the item's own finished flag for other types.
 * A tap goes through onChildClick to operation, which picks a handler from the view holder stored
 * as the row's tag. In edit mode a tap toggles the row's selection; otherwise it resumes or pauses
 * a transfer, or opens the downloaded resource. The handlers read the DownloadInfo and status back
 * from tags that populateView sets, so a row must be bound before it is tapped.
 */
package com.nd.up91.industry.view.download.adapter;

import android.app.DownloadManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.inject.ViewInjectUtils;
import com.nd.up91.downloadcenter.provider.DownloadBytesAndStatusWapper;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.biz.model.DownloadGroupItem;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.ImageDisplayWithoutFadeInStrategy;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nd.up91.industry.view.download.DownloadManagerFragmentMerge;
import com.nd.up91.industry.view.download.DownloaderOperationHelper;
import com.nd.up91.industry.view.download.DownloadingStatusImgLevel;
import com.nd.up91.industry.view.download.ExerciseDownloadInfoParser;
import com.nd.up91.industry.view.download.IEditPaneController;
import com.nd.up91.industry.view.download.OnDownloadInfoDeleteCallback;
import com.nd.up91.industry.view.study.module.ModuleDialogHelper;
import com.nd.up91.industry.view.study.util.ResourceOpenExecutor;
import com.nd.up91.ui.helper.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadListMergeAdapter extends DownloadListCommonsAdapter
                                   implements DownloadingStatusImgLevel, ExpandableListView.OnChildClickListener {

    private DownloadManagerFragmentMerge downloadMngAct;
    private RequestProxy                 requestProxy;
    /**
     * Holds the user's choice about downloading over a mobile network, read through
     * isAllowedMobileDownload under the single key below.
     */
    private SharedPrefCache<String, Boolean> mIsAllowedMobileDownloadCache
            = new SharedPrefCache<String, Boolean>(App.getApplication(), IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);
    private static final String IS_ALLOWED_DOWNLOADING_AT_MOBILE = "isAllowedDownloadingAtMobile";

    @Override
    public void setData(HashMap<DownloadGroupItem, List<DownloadInfo>> itemListHashMap) {
        // The map is kept as given; children are looked up in it by group key.
        mItemListHashMap = itemListHashMap;
        if (mItemListHashMap == null) {
            mGroupItemList = null;
        } else {
            // Group order follows the HashMap's key iteration order, which is unspecified, so
            // groups can appear in a different order after each call.
            mGroupItemList = new ArrayList<DownloadGroupItem>();
            for (DownloadGroupItem downloadGroupItem : itemListHashMap.keySet()) {
                mGroupItemList.add(downloadGroupItem);
            }
        }
        notifyDataSetChanged();
    }

    public DownloadListMergeAdapter(DownloadManagerFragmentMerge activity,
                                    DownloadManagerPro downloadManagerPro,
                                    IEditPaneController con,
                                    OnDownloadInfoDeleteCallback callback,RequestProxy requestProxy) {
        // The base adapter receives the fragment's host activity, not the fragment itself.
        super(activity.getActivity(), downloadManagerPro, con, callback);
        this.downloadMngAct = activity;
        this.requestProxy = requestProxy;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        // The child position is ignored by operation, which works only from the row's tag;
        // returning false reports the click as not consumed.
        operation(v, childPosition);
        return false;
    }

    @Override
    public void operation(View v, int position) {
        // The tag is the holder that buildDownloadingView or buildDownloadedView stored, so the
        // row kind decides the handler; a view with any other tag is ignored.
        if(v.getTag() instanceof DownloadingViewHolder) {
            downloadingOperation(v);
        } else if (v.getTag() instanceof DownloadedViewHolder){
            downloadedOperation(v);
        }
    }

    private void downloadingOperation(View v) {
        DownloadingViewHolder childViewHolder = (DownloadingViewHolder) v.getTag();
        // The title view's tag holds the DownloadInfo set in DownloadingViewHolder.populateView.
        final DownloadInfo downloadInfo = (DownloadInfo)childViewHolder.tvChildTitle.getTag();
        if(isEditing()) {
            onCheckedChange(downloadInfo);
        } else {
            if (!NetStateManager.onNet2()) {
                ToastHelper.toast(R.string.net_none_tip);
                return;
            }

            // The status tag is set only when populateView found byte and status data and the
            // download was not yet complete, so taps on other rows stop here.
            if(childViewHolder.tvStatus.getTag() == null) {
                Ln.e("childViewHolder.tvStatus.getTag() is null");
                return;
            }
            if(downloadMngAct.storedNotEnough()){//外部存储空间不足
                downloadMngAct.showOutOfSpaceDialog();
                return;
            }
            // The int stored here is the status after populateView's adjustment, so a running
            // download of unknown size arrives as STATUS_FAILED.
            final int downloadState = (Integer)childViewHolder.tvStatus.getTag();
            // Off Wi-Fi, with mobile downloads not allowed, any state except running shows a
            // confirmation dialog whose confirm action resumes the download. Example: a paused
            // item on mobile data with no stored preference opens the dialog, while a running item
            // goes on to the switch and is paused.
            if(!NetStateManager.isWify() && !isAllowedMobileDownload() && downloadState != DownloadManager.STATUS_RUNNING) {
                new ModuleDialogHelper(null, null)
                        .showMobileDownloadingDialog(downloadMngAct.getActivity().getSupportFragmentManager(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloaderOperationHelper.resumeDownloader(downloadInfo);
                            }
                        });
                return;
            }
            // Any other status, such as a successful one, leads to no action.
            switch (downloadState) {
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
                DownloaderOperationHelper.resumeDownloader(downloadInfo);
                break;
            case DownloadManager.STATUS_FAILED:
                DownloaderOperationHelper.resumeDownloader(downloadInfo);
                break;
            case DownloadManager.STATUS_RUNNING:
                DownloaderOperationHelper.pauseDownloader(downloadInfo);
                break;
            }
        }
    }
    private void downloadedOperation(View v) {
        DownloadedViewHolder viewHolder = (DownloadedViewHolder)v.getTag();
        // The item comes from the title view's tag, set in DownloadedViewHolder.populateView
        // before its early returns.
        final DownloadInfo downloadInfo = (DownloadInfo)viewHolder.mTvTitle.getTag();
        if (downloadInfo == null) {
            Ln.d("downloadInfo is null");
            return;
        }

        if (isEditing()) {
            onCheckedChange(downloadInfo);
        } else {

            // 播放课程
            ResourceType resType = downloadInfo.getResourceType();
            String trainId = downloadInfo.getTrainId();
            String courseId = downloadInfo.getCourseId();
            String catalogId = downloadInfo.getCatalogId();
            String resourceId = downloadInfo.getResourceId();
            
            // Passes every identifier of the downloaded item together with its downloader id and
            // quality, so the executor can open the local copy.
            new ResourceOpenExecutor(
                    resType, trainId, courseId, catalogId, resourceId,
                    downloadInfo.getUnitId(),
                    downloadInfo.getCatalogTitle(),
                    downloadInfo.getTitle(),
                    downloadInfo.getDownloaderId(),
                    downloadInfo.getQuality())
                .setStartWithMini(false)
                .open(downloadMngAct.getActivity(), requestProxy);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {


        // The same child is fetched again inside each build method.
        DownloadInfo downloadInfo = (DownloadInfo) getChild(groupPosition, childPosition);

        DownloadBytesAndStatusWapper wapper = DownloaderOperationHelper.getBytesAndStatus(downloadInfo);
        boolean isFinished = false;
        if (downloadInfo.getResourceType() == ResourceType.VIDEO
            || downloadInfo.getResourceType() == ResourceType.DOCUMENT) {
            // Video and document items count as finished only when downloaded bytes equal total
            // bytes. Example: 1048576 of 1048576 gives the downloaded row; a missing byte and
            // status result leaves the item unfinished.
            if (wapper != null && wapper.getTotalBytes() == wapper.getDownloadBytes()) {
                isFinished = true;
            }
        } else {
            if (downloadInfo != null && downloadInfo.isFinished()) {
                isFinished = true;
            }
        }

        // An unfinished item is drawn as a downloading row; if its byte and status data is also
        // missing, that row's populateView removes it.
        if (isFinished) {
            return buildDownloadedView(convertView, groupPosition, childPosition);
        }
        return buildDownloadingView(convertView, groupPosition, childPosition);
    }

    private View buildDownloadedView(View convertView, final int groupPosition, final int childPosition){

        DownloadedViewHolder childViewHolder;
        // Both row kinds share one recycle pool, so a recycled view is reused only when its tag
        // holds the matching holder type; otherwise a fresh row is inflated.
        if (convertView == null
                || !(convertView.getTag() instanceof DownloadedViewHolder)) {
            convertView = mInflater.inflate(R.layout.downloader_downloaded_list_merge_item_for_swipe, null, false);
            childViewHolder = new DownloadedViewHolder();
            // Fills the holder's @InjectView fields from the inflated row by their ids.
            ViewInjectUtils.inject(convertView, childViewHolder);
            // This tag is what operation checks to pick the downloaded-row handler.
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (DownloadedViewHolder) convertView.getTag();
        }
        final DownloadInfo downloadInfo = (DownloadInfo)getChild(groupPosition, childPosition);

        // The whole-row listener only toggles selection in edit mode and does nothing otherwise.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isEditing()) {
                    onCheckedChange(downloadInfo);
                }
            }
        });

        childViewHolder.populateView(downloadInfo);

        return convertView;
    }

    private View buildDownloadingView(View convertView, final int groupPosition, final int childPosition) {

        DownloadingViewHolder childViewHolder;
        if (convertView == null
                || !(convertView.getTag() instanceof DownloadingViewHolder)) {
            // Same reuse rule as buildDownloadedView, with the in-progress layout and holder.
            convertView = mInflater.inflate(R.layout.downloader_downloading_list_item_for_swipe, null, false);
            childViewHolder = new DownloadingViewHolder();
            ViewInjectUtils.inject(convertView, childViewHolder);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (DownloadingViewHolder) convertView.getTag();
        }
        final DownloadInfo downloadInfo = (DownloadInfo)getChild(groupPosition, childPosition);

        // As in the downloaded row, this listener acts only in edit mode.
        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (isEditing()) {
                    onCheckedChange(downloadInfo);
                }
            }
        });

        childViewHolder.populateView((DownloadInfo)getChild(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // An out-of-range position or an empty data set is logged and returns null instead of
        // throwing.
        if (mGroupItemList == null || mGroupItemList.size() <= groupPosition) {
            Ln.e("getGroup return null");
            return null;
        }
        return mGroupItemList.get(groupPosition);
    }

    /**
     * 正在下载的列表每一个item.
     *
     */
    class DownloadingViewHolder {
        /**
         * The image level of this icon shows the transfer state, or the check state while editing.
         */
        @InjectView(id = R.id.iv_operation)
        ImageView    ivOperation;
        @InjectView(id = R.id.progress)
        ProgressBar  progressBar;
        @InjectView(id = R.id.tv_size)
        TextView     tvSize;
        /**
         * Besides the status text, this view's tag carries the last status int for
         * downloadingOperation.
         */
        @InjectView(id = R.id.tv_status)
        TextView     tvStatus;
        @InjectView(id = com.nd.hy.media.R.id.tv_title)
        TextView     tvChildTitle;
        @InjectView(id = R.id.downloaded_delete)
        private View mBtnDelete;
        void populateView(final DownloadInfo downloadInfo) {
            if (downloadInfo == null) {
                Ln.e("downloadInfo is null");
                return;
            }
            // The delete button opens the delete dialog only outside edit mode, since in edit mode
            // deletion works through the selection.
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isEditing()) {
                        downloadMngAct.showDownloadDeleteDlg(downloadInfo);
                    }
                }
            });
            ivOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditing()) {
                        DownloadListMergeAdapter.this.onCheckedChange(downloadInfo);
                    }
                }
            });
            tvChildTitle.setText(downloadInfo.getTitle());
            long downloaderId = downloadInfo.getDownloaderId();
            // downloadingOperation reads the item back from this tag.
            tvChildTitle.setTag(downloadInfo);
            DownloadBytesAndStatusWapper downloadBytesAndStatusWapper = DownloaderOperationHelper.getBytesAndStatus(downloadInfo);
            if(downloadBytesAndStatusWapper == null) {
                // With no bytes or status for this download and outside edit mode, the row is
                // marked selected and then the current selection is deleted; this runs while the
                // row is being drawn. In edit mode the row is left until editing ends.
                if (!isEditing()) {
                    onCheckedChange(downloadInfo);
                    deleteSelect();
                }
                return ;
            }
            int downloadBytes = downloadBytesAndStatusWapper.getDownloadBytes();
            int totalBytes = downloadBytesAndStatusWapper.getTotalBytes();
            int status = downloadBytesAndStatusWapper.getDownloadStatus();
            // A successful download with every byte present is announced through a broadcast
            // instead of updating the row; the status tag and icon are not set on this path.
            if(mDownloadManagerPro.isDownloadedSuc(status) && downloadBytes == totalBytes) {
                mDownloadManagerPro.sendDownloadedSucBroad(downloaderId, App.getApplication());
            } else {
                // A negative total means the size is unknown: the size text shows a failure and a
                // running status becomes failed. Example: total -1 with STATUS_RUNNING is stored
                // as STATUS_FAILED, so the icon shows restart and a tap resumes.
                if( totalBytes < 0) {
                    tvSize.setText(UIUtils.getStringById(R.string.download_failed));
                    if (status == DownloadManager.STATUS_RUNNING) {
                        status = DownloadManager.STATUS_FAILED;
                    }
                } else {
                    // Clears any indeterminate mode left by a pending state. Example: 5242880 of
                    // 20971520 bytes sets max 20971520 and progress 5242880.
                    progressBar.setIndeterminate(false);
                    progressBar.setMax(totalBytes);
                    progressBar.setProgress(downloadBytes);
                    tvSize.setText(UIUtils.getStringById(R.string.download_current_size, Formatter.formatFileSize(App.getApplication(), downloadBytes), Formatter.formatFileSize(App.getApplication(), totalBytes)));
                }
                // Stored after the adjustment above so that a tap acts on the status the row
                // shows.
                tvStatus.setTag(status);
                populateDownloadStatuIconAndText(status, downloaderId, downloadInfo);
            }
        }

        /**
         * Sets the operation icon level and the status text from the constants in
         * DownloadingStatusImgLevel; in edit mode the icon level is then replaced by the check
         * state.
         */
        private void populateDownloadStatuIconAndText(int downloadStatus, final long downloadId, DownloadInfo downloadInfo) {

            switch (downloadStatus) {
            case DownloadManager.STATUS_PAUSED:
                ivOperation.setImageLevel(PAUSE);
                tvStatus.setText(UIUtils.getStringById(R.string.download_pause));
                break;
            case DownloadManager.STATUS_PENDING:
                // The size is not known while queued, so the bar spins and the size text is
                // cleared.
                progressBar.setIndeterminate(true);
                ivOperation.setImageLevel(WAITING);
                tvStatus.setText(UIUtils.getStringById(R.string.download_in_queue));
                tvSize.setText("");
                break;
            case DownloadManager.STATUS_RUNNING:
                // Both branches set the same icon and text; resource types not listed leave the
                // icon and text from earlier binding.
                switch (downloadInfo.getResourceType()) {
                case EXAM:
                case PAPER:
                    ivOperation.setImageLevel(DOWNLOADING);
                    tvStatus.setText(UIUtils.getStringById(R.string.download_is_downloading));
                    break;
                case VIDEO:
                case DOCUMENT:
                    ivOperation.setImageLevel(DOWNLOADING);
                    tvStatus.setText(UIUtils.getStringById(R.string.download_is_downloading));
                    break;
                }
                break;
            case DownloadManager.STATUS_FAILED:
                ivOperation.setImageLevel(RESTART);
                // Failed rows show the download manager's own error text; when it equals the one
                // out-of-space message, only the part before its first opening parenthesis is
                // shown.
                String _errorMsg = mDownloadManagerPro.getErrorMsg(downloadId);
                if("下载出错(存储卡中空间不足,请整理空间后再试)".equals(_errorMsg)) {
                   _errorMsg = _errorMsg.substring(0, _errorMsg.indexOf("("));
                }
                tvStatus.setText(_errorMsg);
                tvSize.setText("");
                break;
            }
            // 4: selected, 5: unselected
            if(isEditing())
                ivOperation.setImageLevel(getItemSelectedStatusById(downloadInfo) ? CHECKED : UNCHECED);
            // The icon is shown for every status, including ones the switch does not handle.
            ivOperation.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 已下载列表每一个item的ViewHolder
     *
     */
    class DownloadedViewHolder {

        /**
         * The thumbnail and its container are shown only on tablets.
         */
        @InjectView(id = R.id.iv_image)
        private ImageView           mIvThumbnail;

        @InjectView(id = R.id.area_thumbnail)
        private View                mImgContainer;

        @InjectView(id = R.id.iv_course_type)
        private ImageView           mIvType;

        @InjectView(id = com.nd.hy.media.R.id.tv_title)
        private TextView            mTvTitle;

        @InjectView(id = R.id.tv_size)
        private TextView            mTvSize;

        @InjectView(id = R.id.tv_extra_info)
        private TextView            mTvExtraInfo;

        @InjectView(id = R.id.iv_operation)
        private ImageView           mIvOperation;

        @InjectView(id = R.id.downloaded_delete)
        private View mBtnDelete;

        /**
         * Fills a finished-download row; the title is set only after byte and status data is
         * found, while the tag is set before that check.
         */
        void populateView(final DownloadInfo downloadInfo) {
            if (downloadInfo == null) {
                Ln.e("downloadInfo is null");
                return;
            }
            // Outside edit mode the operation icon is hidden, because on this row it serves only
            // as a selection checkbox.
            if(isEditing()) {
                mIvOperation.setImageLevel(getItemSelectedStatusById(downloadInfo) ? CHECKED : UNCHECED);
                mIvOperation.setVisibility(View.VISIBLE);
            } else {
                mIvOperation.setVisibility(View.GONE);
            }
            // The course type number is used directly as the drawable level.
            mIvType.setImageLevel(downloadInfo.getCourseType());
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isEditing()) {
                        downloadMngAct.showDownloadDeleteDlg(downloadInfo);
                    }
                }
            });
            // This listener toggles selection without checking edit mode; the icon is visible only
            // in edit mode.
            mIvOperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadListMergeAdapter.this.onCheckedChange(downloadInfo);
                }
            });
            // downloadedOperation reads the item back from this tag, so it is set before the early
            // return below.
            mTvTitle.setTag(downloadInfo);
            DownloadBytesAndStatusWapper downloadBytesAndStatusWapper = DownloaderOperationHelper.getBytesAndStatus(downloadInfo);
            if (downloadBytesAndStatusWapper == null) {
                Ln.e("downloadBytesAndStatusWapper is not null");
                return;
            }
            int totalBytes = downloadBytesAndStatusWapper.getTotalBytes();
            mTvTitle.setText(downloadInfo.getTitle());

            // A total of zero or less leaves the size text blank.
            if (totalBytes <= 0) {
                mTvSize.setText("");
            } else {
                mTvSize.setText(UIUtils.getStringById(R.string.download_total_size,
                        Formatter.formatFileSize(App.getApplication(), totalBytes)));
            }

            setResourceCountText(downloadInfo.getResourceType(),downloadInfo.getExtraInfo());
            setResourceTypeIcon(downloadInfo.getResourceType());

            if (AndroidUtil.isTabletDevice(downloadMngAct.getActivity())) {
                mImgContainer.setVisibility(View.VISIBLE);
                // The image loads with a strategy that has no fade-in.
                UniversalImageLoaderHelper.showImage(downloadInfo.getThumbnailPicUrl(), mIvThumbnail, ImageDisplayWithoutFadeInStrategy.INSTANCE);
            } else {
                mImgContainer.setVisibility(View.GONE);
            }
        }
        /**
         * Exercise resources whose extra info parses into exactly two numbers show the text that
         * getStatusForShow gives for the second number; every other case shows the raw extra info.
         */
        private void setResourceCountText(ResourceType resourceType, String extraInfo) {
            if(resourceType.isExercise()) {
                int[] info = ExerciseDownloadInfoParser.parseExtraInfo(extraInfo);
                if(info!=null && info.length == 2) {
                    mTvExtraInfo.setText(resourceType.getStatusForShow(info[1]));
                    return;
                }
            }
            mTvExtraInfo.setText(extraInfo);
        }

        private void setResourceTypeIcon(ResourceType resourceType) {
            // TextView returns the drawables as left, top, right, bottom, so index 2 is the
            // right-hand icon, whose level is set from the resource type.
            Drawable[] drawables = mTvExtraInfo.getCompoundDrawables();
            if (drawables != null && drawables[2] != null) {
                drawables[2].setLevel(resourceType.getIconDrawableLevel());
            }
        }
    }

    private boolean isAllowedMobileDownload() {
        Boolean isAllowed = mIsAllowedMobileDownloadCache.get(IS_ALLOWED_DOWNLOADING_AT_MOBILE);
        // Returns false when no value has been stored.
        return isAllowed == null ? false : isAllowed;
    }
}
