/*
 * Binds finished downloads into child rows of an expandable list and opens one when it is tapped.
 * getChildView inflates or reuses a row, keeps a ChildViewHolder as the row's tag, and
 * populateView fills it, storing the DownloadInfo as the title view's tag. operation later reads
 * the holder back from the row and the DownloadInfo from the title, so it relies on populateView
 * having run for that row. In edit mode a tap only toggles the item's selection through the
 * inherited edit helpers; otherwise a ResourceOpenExecutor opens the resource with the held
 * activity.
 */
package com.nd.up91.industry.view.download.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.inject.ViewInjectUtils;
import com.nd.up91.downloadcenter.provider.DownloadBytesAndStatusWapper;
import com.nd.up91.downloadcenter.provider.DownloadManagerPro;
import com.nd.up91.industry.biz.model.DownloadInfo;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.ImageDisplayWithoutFadeInStrategy;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nd.up91.industry.view.download.DownloaderOperationHelper;
import com.nd.up91.industry.view.download.DownloadingStatusImgLevel;
import com.nd.up91.industry.view.download.ExerciseDownloadInfoParser;
import com.nd.up91.industry.view.download.IEditPaneController;
import com.nd.up91.industry.view.download.OnDownloadInfoDeleteCallback;
import com.nd.up91.industry.view.study.util.ResourceOpenExecutor;
import com.nd.up91.ui.helper.UIUtils;

@Deprecated
public class DownloadedListAdapter extends DownloadListCommonsAdapter implements DownloadingStatusImgLevel{

    /**
     * Kept for operation, which needs an Activity to open resources, and for the tablet check in
     * populateView.
     */
    Activity mActivity;
    /**
     * Handed to ResourceOpenExecutor.open along with the activity.
     */
    RequestProxy mRequestProxy;

    public DownloadedListAdapter(Activity activity, DownloadManagerPro downloadManagerPro,
                                 IEditPaneController editPaneController, OnDownloadInfoDeleteCallback deleteCallback,
                                 RequestProxy requestProxy){
        super(activity, downloadManagerPro, editPaneController, deleteCallback);
        mActivity = activity;
        mRequestProxy = requestProxy;
    }

    /** {@inheritDoc} */
    @Override
    public void operation(View v, int position) {
        // v must be a row built by getChildView, so that its tag is this holder.
        ChildViewHolder childViewHolder = (ChildViewHolder) v.getTag();
        final DownloadInfo downloadInfo = (DownloadInfo) childViewHolder.mTvTitle.getTag();

        // The title's tag is null when populateView never bound a DownloadInfo to this row, so
        // there is nothing to open.
        if(null == downloadInfo){
            Ln.d("downloadInfo is null");
            return;
        }

        // While editing, a tap only toggles selection and never opens the resource.
        if(isEditing()){
            onCheckedChange(downloadInfo);
            return;
        }

        ResourceType type = downloadInfo.getResourceType();
        String trainId = downloadInfo.getTrainId();
        String courseId = downloadInfo.getCourseId();
        String catalogId = downloadInfo.getCatalogId();
        String resourceId = downloadInfo.getResourceId();
        String unitId = downloadInfo.getUnitId();
        String catalogName = downloadInfo.getCatalogTitle();
        String resourceName = downloadInfo.getTitle();

        // The executor gets every identifier of the item together with its downloader id and
        // quality.
        new ResourceOpenExecutor(type, trainId, courseId,
                catalogId, resourceId, unitId, catalogName, resourceName, downloadInfo.getDownloaderId(), downloadInfo.getQuality()).open(mActivity, mRequestProxy);
    }

    /** {@inheritDoc} */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View turn, ViewGroup parent) {
        ChildViewHolder holder;
        // A null view means no row to recycle, so one is inflated, a new holder gets its annotated
        // fields injected and is kept as the tag; otherwise the recycled row's holder is reused.
        if(turn == null){
            turn = mInflater.inflate(R.layout.downloader_downloaded_list_item, null, false);
            holder = new ChildViewHolder();
            ViewInjectUtils.inject(turn, holder);
            turn.setTag(holder);
        }else {
            holder = (ChildViewHolder) turn.getTag();
        }

        holder.populateView((DownloadInfo) getChild(groupPosition, childPosition));

        return turn;
    }

    class ChildViewHolder{

        @InjectView(id=com.nd.hy.media.R.id.tv_title)
        private TextView mTvTitle;

        @InjectView(id=R.id.iv_operation)
        private ImageView mIvOperation;

        @InjectView(id=R.id.tv_extra_info)
        private TextView mTvExtraInfo;

        @InjectView(id=R.id.tv_size)
        private TextView mTvSize;

        @InjectView(id = R.id.area_thumbnail)
        private View mImgContainer;

        @InjectView(id = R.id.iv_image)
        private ImageView mIvThumbnail;

        @InjectView(id = R.id.iv_course_type)
        private ImageView mIvType;

        void populateView(DownloadInfo downloadInfo){

            if(downloadInfo == null){
                Ln.e("downloadInfo is null");
                return;
            }
            // The tag is set before the status lookup, so a tap still finds this item even when
            // that lookup returns null.
            mTvTitle.setTag(downloadInfo);

            // Only the total size is read from the record; without a record the method stops here,
            // after the tag.
            DownloadBytesAndStatusWapper wapper = DownloaderOperationHelper.getBytesAndStatus(downloadInfo);
            if(wapper == null){
                Ln.e("downloadBytesAndStatusWapper is not null");
                return;
            }
            int totalBytes = wapper.getTotalBytes();

            mTvTitle.setText(downloadInfo.getTitle());
            mTvSize.setText(UIUtils.getStringById(R.string.download_total_size, Formatter.formatFileSize(App.getApplication(), totalBytes)));

            setResourceCountText(downloadInfo.getResourceType(), downloadInfo.getExtraInfo());

            setResourceTypeIcon(downloadInfo.getResourceType());

            // Thumbnails are shown only on tablets; on phones the whole thumbnail area is hidden.
            if(AndroidUtil.isTabletDevice(mActivity)){
                mImgContainer.setVisibility(View.VISIBLE);
                UniversalImageLoaderHelper.showImage(downloadInfo.getThumbnailPicUrl(), mIvThumbnail, ImageDisplayWithoutFadeInStrategy.INSTANCE);
            }else {
                mImgContainer.setVisibility(View.GONE);
            }
            // The course type becomes the drawable level of the type icon.
            mIvType.setImageLevel(downloadInfo.getCourseType());

            if(DownloadedListAdapter.this.isEditing()) {
                mIvOperation.setVisibility(View.VISIBLE);
                // Level 4 when the item is selected, level 5 otherwise.
                mIvOperation.setImageLevel(getItemSelectedStatusById(downloadInfo) ? 4 : 5);
            }else {
                mIvOperation.setVisibility(View.GONE);
            }
        }


        /**
         * 解析并设置资源数量，如视频时长，实战数量，电子教案页码
         * @param resType 资源类型
         * @param extra 资源数量值
         */
        private void setResourceCountText(ResourceType resType, String extra){
            String statusForShow = null;

            // Exercise extra info is parsed into two ints and the second becomes the shown status;
            // if parsing gives no array or a different length, the raw extra string is shown, as
            // for other types.
            if(resType.isExercise()){
                int[] infos = ExerciseDownloadInfoParser.parseExtraInfo(extra);
                if(null != infos && infos.length == 2){
                    statusForShow = resType.getStatusForShow(infos[1]);
                    mTvExtraInfo.setText(statusForShow);
                    return;
                }
            }

            mTvExtraInfo.setText(extra);
        }

        /**
         * 根据资源类型设置资源数量左侧图标的等级
         * @param resType 资源类型
         */
        private void setResourceTypeIcon(ResourceType resType){
            Drawable[] drawables = mTvExtraInfo.getCompoundDrawables();
            // Only the left compound drawable, index 0, carries the type icon; when the layout
            // sets none, nothing changes.
            if(null != drawables && null != drawables[0]){
                drawables[0].setLevel(resType.getIconDrawableLevel());
            }
        }

    }

}
