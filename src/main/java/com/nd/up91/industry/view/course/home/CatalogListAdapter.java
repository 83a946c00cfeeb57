/*
 * Backs a pinned-section list of one course's catalog, where each CatalogWrapper is a chapter,
 * part or resource row. getItemViewType returns the wrapper's catalog type, which indexes
 * TYPE_LAYOUTS to pick the layout, and view type 0 is pinned as a header. For resource rows,
 * ViewHolder reads study and download state through ResourceStatusReader and highlights the row
 * that matches the saved StudyRecord. A tap on a row's download view runs checks in a fixed order:
 * SD card, network, free space, then Wi-Fi or the stored mobile-download preference. If none of
 * the last two allow it, a confirm dialog forwards the remembered wrapper to
 * OnClickDownloadListener.
 */
package com.nd.up91.industry.view.course.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.core.connect.NetStateManager;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.IndustryEduApp;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.ResourceStatus;
import com.nd.up91.industry.biz.model.ResourceType;
import com.nd.up91.industry.biz.model.StudyResource;
import com.nd.up91.industry.biz.model.TrainTask;
import com.nd.up91.industry.biz.model.UserResourceStatus;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.IntConvertCN;
import com.nd.up91.industry.util.ShowTaskUtil;
import com.nd.up91.industry.util.StoredUtil;
import com.nd.up91.industry.view.course.listener.OnClickDownloadListener;
import com.nd.up91.industry.view.course.status.ResourceStatusReader;
import com.nd.up91.industry.view.dto.CatalogWrapper;
import com.nd.up91.industry.view.study.module.ModuleDialogHelper;
import com.nd.up91.industry.view.study.util.StudyRecord;
import com.nd.up91.industry.view.study.util.StudyResDownloadStatus;
import com.nd.up91.industry.view.widget.PinnedSectionListView;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.adapter.SimpleVHListAdapter;

import java.io.File;
import java.util.List;

public class CatalogListAdapter extends SimpleVHListAdapter<CatalogWrapper> implements View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {

	private final String mCourseId;
	/**
	 * Source of per-resource study and download state; when null, the holder falls back to the
	 * not-started icon and the NO_YET download state.
	 */
	private final ResourceStatusReader mResourceStatusReader;
	private final OnClickDownloadListener mOnClickDownloadListener;
	
	public CatalogListAdapter(Context context, List<CatalogWrapper> data, String courseId, ResourceStatusReader resReader, OnClickDownloadListener onClickDownloadListener) {
		super(context, data);
		this.mCourseId = courseId;
		this.mResourceStatusReader = resReader;
		this.mOnClickDownloadListener = onClickDownloadListener;
	}
	
	/**
	 * Scans the rows in order and returns the first wrapper whose resource id equals rid, or null
	 * if none does; rid must be non-null because equals is called on it.
	 */
	public CatalogWrapper findDataById(String rid) {
		List<CatalogWrapper> wrappers = getData();
        for (CatalogWrapper wrapper : wrappers) {
			if (rid.equals(wrapper.getResourceId())) {
				return wrapper;
			}
		}
        return null;
    }

	/**
	 * Only replaces the list that showUp91TrainRemark reads on later binds; rows already on screen
	 * keep their mark until they are bound again.
	 */
	public void setTasks(List<TrainTask> tasks) {
		this.tasks = tasks;
	}
	
	/**
	 * Row waiting on the mobile-data dialog, set in onClick just before the dialog opens; a second
	 * such tap overwrites it, so only the latest row is downloaded on confirm.
	 */
	private CatalogWrapper mCurrentCatalogWrapper;
	/**
	 * Confirm handler handed to the mobile-download dialog; it forwards the pending row rather
	 * than a row read from the clicked view.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mOnClickDownloadListener != null) {
				mOnClickDownloadListener.onClickDownload(mCurrentCatalogWrapper);
			}
		}
	};
	
	private List<TrainTask> tasks;
	//viewholder
	private class ViewHolder extends BaseViewHolder<CatalogWrapper> {
		@InjectView(id = R.id.tv_catalog_position)     private TextView mTvCatalogPosition;
		@InjectView(id = R.id.iv_catalog_progress)     private ImageView mIvCatalogProgress;
		@InjectView(id = R.id.tv_catalog_title)        private TextView mTvTitle;
		@InjectView(id = R.id.tv_catalog_cost)         private TextView mTvResourceCost;
		@InjectView(id = R.id.tv_catalog_resource_download) private TextView mTvResourceDownload;
		@InjectView(id = R.id.rspb_catalog_resource_progress) private ProgressBar mRpbDownloadProgress;
		@InjectView(id = R.id.iv_up91_train_mark)  		private ImageView mIvTrainRemark;
		@InjectView(id = R.id.rl_course)		private RelativeLayout mainLayout;

		/**
		 * Exactly one of these two dividers shows per resource row, chosen by isLast in
		 * setResourceInfo.
		 */
		@InjectView(id = R.id.first_divider)			private View firstDivider;
		@InjectView(id = R.id.second_divider)			private View secondDivider;
		
		@Override
		public void onBindView(View convertView) {
			super.onBindView(convertView);
			// The adapter itself handles the click and finds the row through the view's tag, so
			// the listener is set once per created view while the tag is refreshed on every bind.
			if (mTvResourceDownload != null) {
				mTvResourceDownload.setOnClickListener(CatalogListAdapter.this);
			}
		}

		@Override
		public void populateView(int position, CatalogWrapper data) {
			int catalogType = data.getCatalogType();
			// Resource rows get selection, status and download state; every other type gets only a
			// position label and a title.
			switch(catalogType) {
			case CatalogWrapper.TYPE_RESOURCE: {//resource item
				// Loads the last study record for the current user, train and course on every
				// bind; both setSelected branches are needed because recycled views would
				// otherwise keep an old highlight.
				StudyRecord record = StudyRecord.loadRecord(String.valueOf(AuthProvider.INSTANCE.getUserId()), TrainDao.getCurrTrain().getId(), mCourseId);
				if (record != null && record.getResourceId().equals(data.getResource().getId())) {
					mainLayout.setSelected(true);
				} else {
					mainLayout.setSelected(false);
				}
				mTvTitle.setText(data.getResource().getTitle());
				// onClick reads this tag to know which row's download view was tapped.
				mTvResourceDownload.setTag(data);
				setResourceInfo(data);
				
				break;
			}
			default:
				setCatalogPosition(catalogType, data);
				setCatalogTitle(data);
			}
		}

		private void setResourceInfo(CatalogWrapper data) {
			StudyResource studyResource = data.getResource();
			ResourceType type = studyResource.getType();
			setResourceTypeIcon(type);
			String resourceId = data.getResourceId();
			
			long totalLength = studyResource.getTotalLength();
			showUp91TrainRemark(resourceId, data.getCatalogId());
			showResourceStatus(resourceId, type, totalLength);
			showResourceDownloadStatus(resourceId, type);
			
			// The last row of a group shows the second divider instead of the first.
			if(!data.isLast()){
				firstDivider.setVisibility(View.VISIBLE);
				secondDivider.setVisibility(View.GONE);
			}else{
				firstDivider.setVisibility(View.GONE);
				secondDivider.setVisibility(View.VISIBLE);
			}
			
		}
		
		private void showResourceStatus(String resourceId, ResourceType type, long totalLength) {
			UserResourceStatus userResourceStatus = null;
			// A null resource id or reader leaves the status null, which setResourceStatusIcon
			// draws as NO_YET.
			if (resourceId != null && mResourceStatusReader != null) {
				userResourceStatus = mResourceStatusReader.getResourceStatus(mCourseId, type, resourceId);
			}

			mTvResourceCost.setText(type.getStatusForShow(totalLength));
			setResourceStatusIcon(userResourceStatus);
			
		}
		
		private void showUp91TrainRemark(String resourceId, String catalogId) {
			IndustryEduApp eduApp = IndustryEduApp.getInstance();
			eduApp.getCatalogId();
			eduApp.getCourseId();
			eduApp.getTrainId();
			eduApp.getResourceId();
			
			// The mark shows only when ShowTaskUtil matches a task to this course, resource and
			// catalog.
			boolean showTask = ShowTaskUtil.showTask(tasks, mCourseId, resourceId, catalogId);
			if (showTask) {
				mIvTrainRemark.setVisibility(View.VISIBLE);
			} else {
				mIvTrainRemark.setVisibility(View.GONE);
			}
		}
		
		private void showResourceDownloadStatus(String resourceId, ResourceType type) {
			StudyResDownloadStatus status = null;
			if (resourceId != null && mResourceStatusReader != null) {
				status = mResourceStatusReader.getDownloadStatus(mCourseId, type, resourceId);
			}
			// A missing download status counts as NO_YET with size 0, so the button and progress
			// bar still get a defined state.
			StudyResDownloadStatus.State state = status == null ? StudyResDownloadStatus.State.NO_YET: status.getState();
			setDownloadProgressStatus(status, state);
			setDownloadButtonStatus(state, status == null ? 0 : status.getSize(), state.isClickable());
		}
		
		/**
		 * Progress shows only for states that ask for it; with no status the bar reads 0.
		 */
		private void setDownloadProgressStatus(StudyResDownloadStatus status, final StudyResDownloadStatus.State state) {
			//Control Visibility by program.
			mRpbDownloadProgress.setVisibility(state.isShowProgress() ? View.VISIBLE : View.GONE);
			//set downloading task's progress.
			if (state.isShowProgress()) {
				mRpbDownloadProgress.setProgress(status == null ? 0 : status.getPer());
			}
		}
		
		/**
		 * The state's icon is set on the right first; FINISH then swaps it for a left finish icon
		 * and shows the file size, and other states clear the text so recycled rows drop an old
		 * size.
		 */
		private void setDownloadButtonStatus(StudyResDownloadStatus.State state, long size, boolean clikable) {
			// Clickable and enabled both follow the state, so states that are not clickable
			// neither take taps nor look active.
			mTvResourceDownload.setClickable(clikable);
			mTvResourceDownload.setEnabled(clikable);
			mTvResourceDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, state.getResId(), 0);
			switch (state) {
			case FINISH:
				mTvResourceDownload.setTextColor(getContext().getResources().getColor(R.color.color_res_downloaded));
				mTvResourceDownload.setText(Formatter.formatFileSize(mContext, size));
				mTvResourceDownload.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_resource_download_finish, 0, 0, 0);
				break;
			default:
				mTvResourceDownload.setText("");
				break;
			}
		}
		
		private void setResourceTypeIcon(ResourceType type) {
			// Index 0 is the left compound drawable; its level selects the icon for the resource
			// type and is reset on every bind.
			Drawable[] drawables = mTvResourceCost.getCompoundDrawables();
			if (drawables != null && drawables[0] != null) {
				drawables[0].setLevel(type.getIconDrawableLevel());
			}
		}
		
		private void setResourceStatusIcon(UserResourceStatus status) {
			// With no status, or a status without a value, the icon uses the NO_YET level.
			int level = ResourceStatus.NO_YET.getDrawableLevel();
			if (status != null && status.getStatus() != null) {
				level = status.getStatus().getDrawableLevel();
			}
			mIvCatalogProgress.setImageLevel(level);
		}

		private void setCatalogPosition(int catalogType, CatalogWrapper data) {
			// Positions are zero-based, so position 2 shows as "3" for a part and as the Chinese
			// numeral for three inside the chapter pattern for a chapter.
			int order = data.getCatalogPosition() + 1;
			String text;
			if (catalogType == CatalogWrapper.TYPE_PART) {
				text = String.valueOf(order);
			} else {
				text = String.format("第%s章", IntConvertCN.intToZH(data.getCatalogPosition() + 1));
			}
			mTvCatalogPosition.setText(text);
		}
		
		private void setCatalogTitle(CatalogWrapper data) {
			// A missing wrapper or catalog shows a fixed placeholder title instead of failing.
			if (data == null || data.getCatalog() == null) {
				mTvTitle.setText("未知类型");
			} else {
				mTvTitle.setText(data.getCatalog().getTitle());
			}
		}
	}
	
	private static final String			IS_ALLOWED_DOWNLOADING_AT_MOBILE		= "isAllowedDownloadingAtMobile";
	/**
	 * One shared preference cache for all adapters; the flag is stored under the same key string
	 * as the cache name.
	 */
	private static final SharedPrefCache<String, Boolean> mIsAllowedMobileDownloadCache = new SharedPrefCache<String, Boolean>(App.getApplication(), IS_ALLOWED_DOWNLOADING_AT_MOBILE , Boolean.class);
	
	//layout of catalog item view, indexed by item view type.
	private static int[] TYPE_LAYOUTS = { R.layout.list_item_catalog_chapter, R.layout.list_item_catalog_part, R.layout.list_item_catalog_resource, };

	/**
	 * The view type indexes TYPE_LAYOUTS, so catalog types must run from 0 to 2 in the order
	 * chapter, part, resource.
	 */
	@Override
	protected View newView(int position) {
		int type = getItemViewType(position);
		int layoutId = TYPE_LAYOUTS[type];
		return mInflater.inflate(layoutId, null);
	}

	@Override
	protected BaseViewHolder<CatalogWrapper> newViewHolder(int position) {
		return new ViewHolder();
	}
	
	//if resource has been in download list.
	private boolean isInDownload(CatalogWrapper data) {
		return mResourceStatusReader.getDownloadInfo(mCourseId, data.getResource().getType(), data.getResourceId()) != null;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the download view is handled; clicks from other views fall through.
		case R.id.tv_catalog_resource_download:
			// The SD card check runs before the view is disabled, so this early return leaves the
			// button usable.
			if( !StoredUtil.isSDCardReady()){
				ToastHelper.toast(mContext, R.string.sdcard_unmounted);
				return;
			}
			// Disabled against repeat taps while checks run; each failure and the dialog path
			// enable it again, while a direct download leaves it disabled until the next bind sets
			// it from the download state.
			v.setEnabled(false);
			final CatalogWrapper data = (CatalogWrapper) v.getTag();
			if(!NetStateManager.onNet(false)){
				ToastHelper.toast(com.nd.up91.ui.R.string.no_connection);
				v.setEnabled(true);
				break;
			}
			// Compares free external-storage bytes with the resource size; for example, 50 MB free
			// against an 80 MB resource shows the storage toast.
			if(getAvailaleSize() < data.getResource().getSize()){
				ToastHelper.toast(mContext, R.string.umeng_common_download_not_enough_storage);
				v.setEnabled(true);
				break;
			}
			// Wi-Fi downloads at once; on a mobile network the stored preference decides, and
			// without it the user is asked first.
			if (NetStateManager.isWify() || isAllowedMobileDownload()) {
				if (mOnClickDownloadListener != null) {
					mOnClickDownloadListener.onClickDownload(data);
				}
			} else {
				mCurrentCatalogWrapper = data;
				ModuleDialogHelper moduleDialogHelper = new ModuleDialogHelper(null, null);
				// The cast requires the adapter's context to be a FragmentActivity.
				moduleDialogHelper.showMobileDownloadingDialog(((FragmentActivity)mContext).getSupportFragmentManager(),mOnClickListener);
				v.setEnabled(true);
			}
			break;
		}
	}
	
	/**
	 * @return the StudyResDownloadStatus.
	 */
	private StudyResDownloadStatus getDownloadStatus(ResourceType type, String studyId) {
		return mResourceStatusReader.getDownloadStatus(mCourseId, type, studyId);
	}
	
	private boolean isAllowedMobileDownload() {
		// An unset preference counts as not allowed.
		Boolean value = mIsAllowedMobileDownloadCache.get(IS_ALLOWED_DOWNLOADING_AT_MOBILE);
		return value  == null ? false : value.booleanValue();
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Type 0, the first layout in TYPE_LAYOUTS, is the pinned section header.
		return viewType == 0;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever rows are added or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the length of TYPE_LAYOUTS.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getCatalogType();
	}
	
	/**
	* 取得剩余空间
	* @return 剩余字节数
	*/
	@SuppressWarnings("deprecation")
	public long getAvailaleSize(){
		File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Free bytes are available blocks times block size in long arithmetic; for example, 1000
		// blocks of 4096 bytes gives 4096000.
		long availableBlocks = stat.getAvailableBlocks();
		// (availableBlocks*blockSize)/1024  KIB单位
		// (availableBlocks*blockSize)/1024 /1024  MIB单位
		return (availableBlocks*blockSize);
	}

	
}
