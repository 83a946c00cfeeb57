/*
 * Binds a list of courses into grid items showing name, total hours, required or optional label, a
 * completion icon, a progress bar and an optional continue-study line. Progress animates only on
 * the first bind of each position: a boolean array, sized to the data and rebuilt whenever the
 * data is replaced, records which positions have already animated. Image loading strategy and the
 * continue-study line depend on the current train read from TrainDao, compared against ids the
 * caller sets through setPreTrainId and setLastCourseId.
 */
package com.nd.up91.industry.view.course;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.industry.biz.auth.AuthProvider;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.biz.model.Course;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.util.image.CourseStudyImageDisplayStrategy;
import com.nd.up91.industry.util.image.UniversalImageLoaderHelper;
import com.nd.up91.industry.view.helper.AnimHelper;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.study.util.StudyRecord;
import com.nd.up91.ui.adapter.BaseViewHolder;
import com.nd.up91.ui.adapter.SimpleVHListAdapter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CourseGridViewAdapter extends SimpleVHListAdapter<Course> {

    /**
     * Empty until setPreTrainId is called; populateView compares it with the current train's id to
     * choose the image strategy.
     */
    private String mCurTrainId ="";
    private int mMinHeight;
    /**
     * Only the course whose id equals this value can show the continue-study line.
     */
    private String lastCourseId;
    /**
     * 标示每个条目的数据是否加载过 因为引入动画之后,每次加载数据都会导致动画执行。
     * 所以在这里加个标志，使得第一次加载的时候执行动画，第二次加载的时候不执行动画。
     */
    private boolean[] dataLoaded;

    public CourseGridViewAdapter(Context context, List<Course> data) {
        super(context, data);
        int []screen = AndroidUtil.getScreenDimention(context);
        resetDataLoaded(data!=null?data.size():0);
        // Seven sixteenths of the first screen dimension value, used as image height and item
        // minimum height; for example 1080 gives 7560 / 16 = 472 after integer division.
        mMinHeight=(screen[0]*7)/16;
    }

    /**
     * All flags start false, so after a reset every position animates once more.
     */
    protected void resetDataLoaded(int count){
    	dataLoaded = new boolean[count];
    }

    public void setLastCourseId(String lastCourseId) {
        this.lastCourseId = lastCourseId;
    }

	@Override
	public void setData(List<Course> data) {
		super.setData(data);
		// Must follow the new data so positions passed to isDataLoaded stay inside the array.
		resetDataLoaded(data==null?0:data.size());
	}

    @Override
    protected  View newView(int position){
        return mInflater.inflate(R.layout.include_course_item, null, false);
    }
    public void setPreTrainId(String id){
    	mCurTrainId = id;
    }

	@Override
	protected BaseViewHolder<Course> newViewHolder(int position) {
		return new ViewHolder();
	}

	private class ViewHolder extends BaseViewHolder<Course>{

		@InjectView(id = R.id.iv_image) ImageView imageViewBg;
		@InjectView(id = R.id.tv_course_name) TextView tvStudyPeriod;
		@InjectView(id = R.id.tv_course_status) TextView tvStudyStatus;
		@InjectView(id = R.id.tv_course_status_level) TextView courseStatus;
		@InjectView(id = com.nd.hy.media.R.id.tv_title) TextView tvTitle;
		@InjectView(id = R.id.iv_course_type) ImageView ivCourseType;
		@InjectView(id = com.nd.hy.android.R.id.progressbar) ProgressBar progressBar;
		@InjectView(id = R.id.tv_course_study_continue) TextView continueStuty;
		View itemView;

		@Override
         public void onBindView(View convertView) {
             super.onBindView(convertView);
             // Kept so populateView can hide or show the whole item.
             itemView=convertView;
             if(imageViewBg!=null){
             	// 使用代码设置图片的高度。
             	imageViewBg.getLayoutParams().height = mMinHeight;
             	convertView.setMinimumHeight(mMinHeight);
             }
         }

		@Override
		public void populateView(int position, Course curCourse) {
			if(curCourse == null){
				Ln.e("course is null");
				return;
			}
			if (curCourse.getId() == null) {
				// INVISIBLE rather than GONE, so an id-less course still takes its grid cell and
				// neighbours keep their places.
				itemView.setVisibility(View.INVISIBLE);
			}else {
				itemView.setVisibility(View.VISIBLE);
			}

			float dueStudyTime = curCourse.getStudyTime();
			float dueTotalTime = curCourse.getTotalTime();
			tvStudyPeriod.setText(curCourse.getName());
			if (dueTotalTime>0) {
				tvStudyStatus.setVisibility(View.VISIBLE);
				String timeStr =  ViewUtil.getFloatString(curCourse.getTotalTime());
				Spanned content = Html.fromHtml(mContext.getString(R.string.course_study_time, String.valueOf(timeStr)));
				tvStudyStatus.setText(content);
			}else {
				tvStudyStatus.setVisibility(View.GONE);
			}

			Train curTrain = TrainDao.getCurrTrain();
			// NOT_LOADING is used only when the current train has a non-empty id equal to the one
			// given to setPreTrainId; no train, an empty id or another id uses SIMPLE.
			if(curTrain == null || StringUtils.isEmpty(curTrain.getId()) || !curTrain.getId().equals(mCurTrainId)) {
				UniversalImageLoaderHelper.showImage(curCourse.getImageUrl(), imageViewBg, CourseStudyImageDisplayStrategy.SIMPLE);
			} else {
				UniversalImageLoaderHelper.showImage(curCourse.getImageUrl(), imageViewBg, CourseStudyImageDisplayStrategy.NOT_LOADING);
			}
			tvTitle.setText(curCourse.getName());
			courseStatus.setText(curCourse.getType() == 0 ? mContext.getResources().getString(R.string.course_required) : mContext.getResources().getString(R.string.course_optional));
			// Exact float comparison, so the icon shows only when study time equals total time.
			ivCourseType.setVisibility(curCourse.getStudyTime() == curCourse.getTotalTime() ? View.VISIBLE : View.GONE);
			int progress = 0 ;
			// A zero total counts as complete; otherwise 3 of 4 hours gives (int)(100 * 3 / 4) =
			// 75, float division truncated.
			if(curCourse.getTotalTime()==0){
				progress = 100;
			}else{
				progress = (int) (100*dueStudyTime/ dueTotalTime);
			}
			animCourseProgress(position,progress);

			String userId = String.valueOf(AuthProvider.INSTANCE.getUserId());
			String trainId = null;
			Train train = TrainDao.getCurrTrain();
			if(train != null) {
				trainId = train.getId();
			}

			// The line appears only when the current train id is non-empty, this course is the
			// last course, and a stored study record exists whose title fills the text.
			if(StringUtils.isEmpty(trainId) || StringUtils.isEmpty(lastCourseId) || !lastCourseId.equals(curCourse.getId())) {
				continueStuty.setVisibility(View.GONE);
			} else {
				StudyRecord record = StudyRecord.loadRecord(userId, trainId, curCourse.getId());
				if(record != null) {
					continueStuty.setVisibility(View.VISIBLE);
					continueStuty.setText(String.format(mContext.getResources().getString(R.string.course_item_continue_study), record.getTitle()));
				} else {
					continueStuty.setVisibility(View.GONE);
				}
			}
		}

		private void animCourseProgress(int position,int progress){
			// Item views are recycled, so an animation still running from an earlier binding is
			// stopped before the new value is set.
			if(progressBar.getAnimation() != null){
				progressBar.getAnimation().cancel();
			}
			// First binding of a position animates and marks it; later bindings set the value at
			// once.
			if(isDataLoaded(position)){
				progressBar.setProgress(progress);
			}else{
				AnimHelper.animProgress(progressBar, progress);
				setDataLoaded(position,true);
			}
		}
	}


	private void setDataLoaded(int position, boolean loaded) {
		// position must be below the count last passed to resetDataLoaded.
		dataLoaded[position] = loaded;
	}

	private boolean isDataLoaded(int position) {
		return dataLoaded[position];
	}
}
