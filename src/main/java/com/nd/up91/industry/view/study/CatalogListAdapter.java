/*
 * Adapts a list of catalog entries for a pinned-section list, where each entry's catalog type
 * picks its view type and, by index into TYPE_LAYOUTS, its row layout. Resource rows look up
 * learning status by resource ID and download state by a key built from type and ID, both from
 * maps handed to the constructor and read again on every bind. Tapping a resource row's download
 * button checks the SD card, then free space, then Wi-Fi or a stored mobile-download permission.
 * It then either posts a download event on the EventBus or shows a confirmation dialog whose click
 * starts the same download.
 */
package com.nd.up91.industry.view.study;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.model.ResourceStatus;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.model.StudyResource;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.IntConvertCN;
import com.nd.up91.industry.util.StoredUtil;
import com.nd.up91.industry.view.dto.CatalogWrapper;
import com.nd.up91.industry.view.study.module.ModuleDialogHelper;
import com.nd.up91.industry.view.study.util.RuleUtils;
import com.nd.up91.industry.view.study.util.StudyResDownloadStatus;
import com.nd.up91.industry.view.widget.PinnedSectionListView;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.adapter.SimpleVHListAdapter;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 目录的适配器
 * 有章节和资源两种条目
 */
@Deprecated
public class CatalogListAdapter extends SimpleVHListAdapter<CatalogWrapper> implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Serves both as the name of the SharedPrefCache and as the key read from it in
     * isAllowedMobileDownload.
     */
    public static final String IS_ALLOWED_DOWNLOADING_AT_MOBILE = "isAllowedDownloadingAtMobile";

    /**
     * Indexed directly by getCatalogType(), so catalog types must run from 0 to 2 in this order;
     * getViewTypeCount returns this array's length.
     */
    private static int[] TYPE_LAYOUTS = {
        R.layout.list_item_catalog_chapter,
        R.layout.list_item_catalog_part,
        R.layout.list_item_catalog_resource
    };

    /**
     * Held by reference, so changes the caller makes show up only when rows are bound again.
     */
    private final Map<String, UserResourceStatus> resourceStatusMap;
    private final Map<String, StudyResDownloadStatus> resourceDownloadStatusMap;
    
    /**
     * Set once all checks in onClick pass, before either download path; startDownload posts this
     * field rather than a view tag, so the dialog path sends the entry chosen last.
     */
    private CatalogWrapper mCurrentCatalogWrapper;
    private SharedPrefCache<String, Boolean> mIsAllowedMobileDownloadCache = new SharedPrefCache<String, Boolean>(App.getApplication(), IS_ALLOWED_DOWNLOADING_AT_MOBILE, Boolean.class);
    
    /**
     * @param context 上下文
     * @param data 目录条目数据
     * @param statusMap 资源学习状态，按资源ID索引
     * @param downloadStatusMap 资源下载状态，按资源键索引
     */
    public CatalogListAdapter(Context context, List<CatalogWrapper> data, Map<String, UserResourceStatus> statusMap, Map<String, StudyResDownloadStatus> downloadStatusMap) {
        super(context, data);
        this.resourceStatusMap = statusMap;
        this.resourceDownloadStatusMap = downloadStatusMap;
    }

    /**
     * Linear scan that returns the first entry whose resource ID matches, or null; resourceId must
     * not be null because equals is called on it.
     */
    public CatalogWrapper findDataById(String resourceId) {
        List<CatalogWrapper> data = getData();
        for(CatalogWrapper catalogWrapper : data) {
            if(resourceId.equals(catalogWrapper.getResourceId())) {
                return catalogWrapper;
            }
        }
        return null;
    }

    /**
     * 按条目类型创建对应布局的View
     */
    protected View newView(int position) {
        int type = getItemViewType(position);
        int layout = TYPE_LAYOUTS[type];
        return mInflater.inflate(layout, null);
    }
    
    @Override
    protected BaseViewHolder<CatalogWrapper> newViewHolder(int position) {
        return new ViewHolder();
    }
    
    /**
     * Fields are filled from the row view by annotation; the null check in onBindView guards rows
     * whose layout may not have the download button.
     */
    private class ViewHolder extends BaseViewHolder<CatalogWrapper> {
        /** 条目标题 */
        @InjectView(id = R.id.tv_catalog_title)
        private TextView mTvTitle;
        
        /** 资源费用 */
        @InjectView(id = R.id.tv_catalog_cost)
        private TextView mTvResourceCost;
        
        /** 资源进度 */
        @InjectView(id = R.id.iv_catalog_progress)
        private ImageView mIvCatalogProgress;
        
        /** 资源下载按钮 */
        @InjectView(id = R.id.tv_catalog_resource_download)
        private TextView mTvResourceDownload;
        
        /** 资源下载进度 */
        @InjectView(id = R.id.rspb_catalog_resource_progress)
        private ProgressBar mRpbDownloadProgress;
        
        /** 目录的位置序号 */
        @InjectView(id = R.id.tv_catalog_position)
        private TextView mTvCatalogPosition;
        
        @Override
        public void onBindView(View view) {
            super.onBindView(view);
            
            if (mTvResourceDownload != null) {
                // Every row's button shares the adapter as listener; which entry was tapped
                // travels in the view tag set in populateView.
                mTvResourceDownload.setOnClickListener(CatalogListAdapter.this);
            }
        }
        
        @Override
        public void populateView(int position, CatalogWrapper data) {
            // Only resource entries take the first branch; chapters, parts and any other type fall
            // through to the default.
            int type = data.getCatalogType();
            
            switch (type) {
            case CatalogWrapper.TYPE_RESOURCE:
                mTvTitle.setText(data.getResource().getTitle());
                // The tag is reset on every bind, since a recycled row would otherwise still carry
                // an earlier entry.
                mTvResourceDownload.setTag(data);
                setResourceInfo(data);
                break;
            default:
                setCatalogPosition(type, data);
                setCatalogTitle(data);
                break;
            }
        }
        
        private void setResourceInfo(CatalogWrapper data) {
            StudyResource resource = data.getResource();
            ResourceType type = resource.getType();
            setResourceTypeIcon(type);

            String id = data.getResourceId();
            // The total length goes to the resource type, which builds the cost text shown in
            // showResourceStatus.
            long length = resource.getTotalLength();
            showResourceStatus(id, type, length);
            showResourceDownloadStatus(id, type);
        }
        
        private void showResourceStatus(String id, ResourceType type, long length) {
            UserResourceStatus status = null;
            if (id != null) {
                // A missing ID or a missing map entry leaves status null, which later shows the
                // NO_YET icon.
                status = (UserResourceStatus) resourceStatusMap.get(id);
            }
            
            mTvResourceCost.setText(type.getStatusForShow(length));
            setResourceStatusIcon(status);
        }
        
        private void showResourceDownloadStatus(String id, ResourceType type) {
            StudyResDownloadStatus dataStatus = null;
            if (id != null) {
                String key = RuleUtils.generateResourceKey(type, id);
                dataStatus = (StudyResDownloadStatus) resourceDownloadStatusMap.get(key);
            }
            
            // With no ID or no stored download status, the row is drawn as not yet downloaded.
            StudyResDownloadStatus.State state = StudyResDownloadStatus.State.NO_YET;
            if (dataStatus != null) {
                state = dataStatus.getState();
            }
            
            // The state's icon goes on the right; for FINISH, setDownloadButtonStatus then puts a
            // finished icon on the left and clears the right one.
            mTvResourceDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, state.getResId(), 0);
            
            mRpbDownloadProgress.setVisibility(state.isShowProgress() ? View.VISIBLE : View.GONE);
            if (state.isShowProgress()) {
                // dataStatus can only be null here when the state is the NO_YET default, and this
                // guard covers that case.
                mRpbDownloadProgress.setProgress(dataStatus != null ? dataStatus.getPer() : 0);
            }
            
            setDownloadButtonStatus(state, dataStatus != null ? dataStatus.getSize() : 0, state.isClickable());
        }
        
        private void setDownloadButtonStatus(StudyResDownloadStatus.State state, long totalSize, boolean isClickable) {
            // Both clickable and enabled are set, so a state that is not clickable also draws the
            // button as disabled.
            mTvResourceDownload.setClickable(isClickable);
            mTvResourceDownload.setEnabled(isClickable);

            switch (state) {
            case FINISH:
                mTvResourceDownload.setTextColor(getContext().getResources().getColor(R.color.color_res_downloaded));
                // Shows the stored size in human-readable units, using 0 bytes when there is no
                // status.
                mTvResourceDownload.setText(Formatter.formatFileSize(mContext, totalSize));
                mTvResourceDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_resource_download_finish, 0, 0, 0);
                break;
            default:
                // Text is cleared so a recycled row does not keep an earlier size.
                mTvResourceDownload.setText("");
                break;
            }
        }
        
        /**
         * 资源类型表示
         * @param type
         */
        private void setResourceTypeIcon(ResourceType type) {
            Drawable[] drawables = mTvResourceCost.getCompoundDrawables();
            // Only the left drawable is used; its level picks the type icon within a level-based
            // drawable.
            if (drawables != null && drawables[0] != null) {
                drawables[0].setLevel(type.getIconDrawableLevel());
            }
        }
        
        private void setResourceStatusIcon(UserResourceStatus status) {
            // The NO_YET level is the fallback when there is no status record or the record has no
            // status.
            int level = ResourceStatus.NO_YET.getDrawableLevel();
            if (status != null && status.getStatus() != null) {
                level = status.getStatus().getDrawableLevel();
            }
            
            mIvCatalogProgress.setImageLevel(level);
        }
        
        private void setCatalogPosition(int type, CatalogWrapper data) {
            // Stored positions start at zero: a stored 2 shows as "3" for a part, while chapters
            // pass 3 to IntConvertCN inside the 第…章 format.
            int position = data.getCatalogPosition() + 1;
            String strPosition;
            if (type == CatalogWrapper.TYPE_PART) {
                strPosition = String.valueOf(position);
            } else {
                // Every type other than part, chapter included, gets the chapter format.
                strPosition = String.format("第%s章", IntConvertCN.intToZH(data.getCatalogPosition() + 1));
            }
            
            mTvCatalogPosition.setText(strPosition);
        }
        
        private void setCatalogTitle(CatalogWrapper data) {
            if (data != null && data.getCatalog() != null) {
                mTvTitle.setText(data.getCatalog().getTitle());
            } else {
                // Fallback shown when the entry has no catalog.
                mTvTitle.setText("未知类型");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_catalog_resource_download:
            // Checks run in order, storage first, so no later step runs without an SD card.
            if (!StoredUtil.isSDCardReady()) {
                ToastHelper.toast(mContext, R.string.sdcard_unmounted);
            } else {
                CatalogWrapper catalogWrapper = (CatalogWrapper)v.getTag();

                // Compares free bytes on external storage with the resource's size in bytes.
                if (getAvailaleSize() < catalogWrapper.getResource().getSize()) {
                    ToastHelper.toast(mContext, R.string.umeng_common_download_not_enough_storage);
                } else {
                    mCurrentCatalogWrapper = catalogWrapper;
                    if (NetStateManager.isWify() || isAllowedMobileDownload()) {
                        startDownload(v);
                    } else {
                        ModuleDialogHelper moduleDialogHelper = new ModuleDialogHelper(null, null);
                        // Needs mContext to be a FragmentActivity; the cast fails for any other
                        // Context.
                        moduleDialogHelper.showMobileDownloadingDialog(((FragmentActivity)mContext).getSupportFragmentManager(), mOnClickListener);
                    }
                }
            }
            break;
        }
    }

    private boolean isAllowedMobileDownload() {
        Boolean isAllowed = mIsAllowedMobileDownloadCache.get(IS_ALLOWED_DOWNLOADING_AT_MOBILE);
        // When nothing is stored, downloading over mobile data is treated as not allowed.
        return isAllowed == null ? false : isAllowed.booleanValue(); 
    }
    
    private void startDownload(View v) {
        // Disables whichever view was clicked, the row button or the dialog's view, so it cannot
        // trigger the download twice.
        v.setEnabled(false);

        // Subscribers listen for this event name and get the remembered catalog entry.
        EventBus.postEvent("studyCourseClickDownload", mCurrentCatalogWrapper);
    }
    
    public long getAvailaleSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes = available blocks × block size; for example 1000 blocks of 4096 bytes give
        // 4,096,000.
        return availableBlocks * blockSize;
    }
    
    /**
     * Passed to the mobile-data dialog; its click starts the download for mCurrentCatalogWrapper.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startDownload(v);
        }
    };

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only view type 0, the chapter layout first in TYPE_LAYOUTS, stays pinned as a section
        // header.
        return viewType == 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so an ID follows the slot and not the entry when the data
        // changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_LAYOUTS.length;
    }

    /**
     * 指定条目的类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getCatalogType();
    }
}
