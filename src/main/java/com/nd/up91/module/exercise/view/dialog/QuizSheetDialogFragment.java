/*
 * Shows the answer sheet for an exercise as a dialog. It has a list of paper parts, each with a
 * grid of question numbers, and a score panel that appears only after the paper is committed.
 * newInstance packs the executor, start entry and positions into arguments, and recoverDate reads
 * them back in onActivityCreated. A delayed doReceiveData then fills the score panel, builds the
 * part list and picks the title and button text from the commit status kept in state. Taps leave
 * as bus events: grid cells post the chosen question index and the button posts commit or redo
 * events, while page-change and commit-status events coming back redraw the grid.
 */
package com.nd.up91.module.exercise.view.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.base.App;
import com.nd.up91.core.bus.EventBus;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.biz.work.Constants;
import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.entry.ExerciseStartEntry;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;
import com.nd.up91.module.exercise.view.base.QBaseDialogFragment;
import com.nd.up91.module.exercise.view.widget.RingSeekBar;
import com.nd.up91.ui.helper.loaderwrapper.LoadWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 做题卡
 */
public class QuizSheetDialogFragment extends QBaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	public static final String TAG = QuizSheetDialogFragment.class.getSimpleName();
    private ListView mListView;
    
    private    TextView mTvClose;
    private    TextView mTvTitle;
    /*及时得分静态View-----------------------------begin*/
    private RelativeLayout rlStatic;
    private TextView mTvInfo;
    private TextView mTvRight;
    private TextView mTvError;
    private TextView mTvUndo;
    private RingSeekBar mRpbRate;
  /*及时得分静态View------------------------------end */
    private QuizSheetListviewAdapter mQuizAdapter;
    private int realDisplayHeight;
    private IExerciseExecutor mIExerciseExecutor;
    private ExerciseStartEntry mExerciseStartEntry;
    /**
     * Order index of the current question. It is kept in step by onQuizSheetCurIndexChanged and
     * handed to the adapter to pick the highlighted cell.
     */
    private int index;
    private int count;
    private int from;
    /**
     * Commit status copied from the exercise dao in doReceiveData. It decides the title, the
     * button label and action, and the score panel's visibility, and it stays 0 until that copy
     * runs.
     */
    private int state;
    private LoadWrapper mPageLoader;
    private Button mBtnCommit;
    
    private ExerciseStatus mExerciseStatus;
    
    /**
     * The executor must also implement Serializable, or the cast throws ClassCastException.
     * COORDINATE is stored as an x of 0 and a y equal to the header height in pixels.
     */
    public static QuizSheetDialogFragment newInstance(IExerciseExecutor iExerciseExecutor, ExerciseStartEntry entity, int index, int count, int from, int realDisplayHeight) {
    	QuizSheetDialogFragment quizSheetDialogFragment = new QuizSheetDialogFragment();
        Bundle args = new Bundle();
        args.putInt("count", count);
        args.putInt("index", index);
        args.putInt("from", from);
        args.putInt("realDisplayHeight", realDisplayHeight);
        args.putSerializable("exercise", (Serializable)iExerciseExecutor);
        args.putSerializable("exerciseStart", entity);
        args.putIntArray("COORDINATE", new int[]{0, App.getApplication().getResources().getDimensionPixelSize(R.dimen.header_height)});
        quizSheetDialogFragment.setArguments(args);
        return quizSheetDialogFragment;
    }
    
    
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_quiz_card, null);
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		initFields(view);
		// The loader covers the list until doReceiveData hides it as its last step.
		mPageLoader = new LoadWrapper(mListView);
        mPageLoader.showLoader(null);
        // The load is posted 500 ms later on the main thread. The isAdded and getView check skips
        // it if the dialog was closed or its view destroyed in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getView() != null) doReceiveData();
            }
        }, 500);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.QuizDialog);
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Outside taps don't cancel the dialog. Together with FLAG_NOT_TOUCH_MODAL in
        // resetDialogHeight, such taps reach the window behind instead.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setWindowAnimations(R.style.DialogWindowAnimUp);
        // Fills the fields that the delayed doReceiveData reads.
        recoverDate();
    }

	/**
	 * 重置dialog的位置
	 */
	@Override
    protected void resetDialogHeight(boolean isFull)
    {
        if (getDialog() != null )
        {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            int[] size = AndroidUtil.getScreenDimention(getActivity());
            // Landscape uses a fixed width from dimensions, while portrait takes the full screen
            // width.
            if(AndroidUtil.isLandscapeOrientation(getActivity())){
                layoutParams.width = this.getResources().getDimensionPixelSize(R.dimen.quiz_card_container_width);
            } else {
                layoutParams.width = size[0];
            }
            
            // Example: a screen height of 1920 and an mCoordinate[1] of 120 give 1920 - 60 = 1860.
            // With no coordinate the dialog takes the full screen height.
            layoutParams.height = null == mCoordinate ? size[1] : size[1] - mCoordinate[1]/2;
            // For this one device brand only, the navigation bar height is also taken off.
            if("Meizu".equals(Build.BRAND)){
                layoutParams.height -= getNavigationBarHeight();
            }
            
            layoutParams.alpha= 0.95f;
            // FLAG_DIM_BEHIND is set below, but with an amount of 0 nothing behind is darkened.
            // Gravity pins the dialog to the top right corner.
            layoutParams.dimAmount= 0.0f;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

            getDialog().getWindow().setAttributes(layoutParams);
        }
    }
	
	private int getStatusBarHeight() 
	{    
	    Resources resources = getResources();   
	    int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");  
	    int height = resources.getDimensionPixelSize(resourceId);   
	    Log.e("DDDD","Status height:"+height);   
	    return height;   
	}
	
	private int getNavigationBarHeight() 
	{    
	    Resources resources = getResources();   
	    // getIdentifier returns 0 when the name is unknown, and getDimensionPixelSize then throws
	    // Resources.NotFoundException.
	    int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");  
	    int height = resources.getDimensionPixelSize(resourceId);   
	    Log.e("DDDD","Navi height:"+height); 
	    return height;   
	}
	
	private void initFields(View root) {
        mTvClose = (TextView)root.findViewById(R.id.tv_quiz_sheet_close);
        mTvClose.setOnClickListener(this);
        mTvTitle = (TextView)root.findViewById(R.id.tv_quiz_sheet_top);
        mListView = (ListView)root.findViewById(R.id.lv_quiz_card_list);
        // Clicks arrive from the grid cells through the adapter's MyItemListener, not from list
        // rows.
        mListView.setOnItemClickListener(null);
        
        rlStatic = (RelativeLayout)root.findViewById(R.id.rl_result_content);
        mTvInfo = (TextView) root.findViewById(R.id.tv_accuracy);
        mTvRight = (TextView) root.findViewById(R.id.tv_statistics_right);
        mTvError = (TextView) root.findViewById(R.id.tv_statistics_error);
        mTvUndo = (TextView) root.findViewById(R.id.tv_statistics_undo);
        mRpbRate = (RingSeekBar) root.findViewById(R.id.img_bg_accuracy);
        
        // The panel stays hidden until doReceiveData finds the paper committed.
        rlStatic.setVisibility(View.GONE);
        
        Typeface typeFace =Typeface.createFromAsset(getActivity().getAssets(),"fonts/OpenSans-CondLight.ttf");
        mTvInfo.setTypeface(typeFace);
        
        setPerRate(0);
        
        // The ring reports each progress step, so the percentage text counts up with its
        // animation.
        mRpbRate.setOnSeekChangeListener(new RingSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(RingSeekBar view, int newProgress) {
                setPerRate(newProgress);
            }
        });
    }
	
	/**
	 * Only the digits get the large size. For v = 70 the text is "70%" and the span covers indices
	 * 0 to 2, so the percent sign keeps the view's normal size. The isAdded check is there because
	 * getResources needs an attached fragment.
	 */
	private void setPerRate(int v){
        if(isAdded()){
            String progressStr = String.valueOf(v);
            SpannableString span = new SpannableString(String.format("%d%%", v));
            span.setSpan( new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.very_very_large)), 0, progressStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
            mTvInfo.setText(span);
        }
    }
	
	private void doReceiveData() {
		if(mIExerciseExecutor != null) {
			mExerciseStatus = mIExerciseExecutor.getCurrentExerciseStatus(0);
			mTvRight.setText(String.valueOf(mExerciseStatus.getRight()));
	        // Wrong is done minus right, and undone is total minus done. For example, total 10,
	        // done 9 and right 7 show 7, 2 and 1.
	        mTvError.setText(String.valueOf(mExerciseStatus.getDone() - mExerciseStatus.getRight()));
	        mTvUndo.setText(String.valueOf(mExerciseStatus.getTotal() - mExerciseStatus.getDone()));
	        // A truncated percentage of right over total: 7 of 10 gives 70 and 2 of 3 gives 66. A
	        // total of zero with zero right gives NaN, which the int cast turns into 0. The ring
	        // then animates up to this value.
	        int rate = (int) (mExerciseStatus.getRight() * 100f / mExerciseStatus.getTotal());
	        mRpbRate.setMaxProgress(rate);
	        mRpbRate.autoToMaxProgress();
		}
        if (mExerciseStartEntry != null) {
            // Each paper part becomes a one-entry map from its title to its question ids, kept in
            // part order. The adapter reads each entry back as a row title and its grid.
            List<HashMap<String, List<Integer>>> dataList = new ArrayList<HashMap<String, List<Integer>>>();
            List<ExerciseStartEntry.Part> partList = mExerciseStartEntry.getPaperPart();
            for(int i=0; i<partList.size(); i++){
                HashMap<String, List<Integer>> map = new HashMap<String, List<Integer>>();
                map.put(partList.get(i).getTitle(), partList.get(i).getQuestionIds());
                dataList.add(map);
            }
            mQuizAdapter = new QuizSheetListviewAdapter(getActivity(), mIExerciseExecutor, mExerciseStartEntry, index, dataList, this);
            mListView.setAdapter(mQuizAdapter);
            // The status comes from the start entry's dao. When the start entry is null, state
            // keeps whatever value it held before.
            state = mExerciseStartEntry.getExerciseDao().getCommitStatus();
    		//判断是否已提交，决定做题卡的标题：上次累计成绩还是本次成绩
    		if(state == Constants.COMMITED) {
    			// Once committed, starts from the course list or from prepare show the previous
    			// cumulative score title, and other starts show this attempt's score. Before
    			// commit, the layout's own title stays.
    			if(from == Constants.START_FROM_COURSELIST || from == Constants.START_FROM_PREPARE) {
    				mTvTitle.setText("上次累计成绩");
    			} else {
    				mTvTitle.setText("本次成绩");
    			}
    		} 
        }
        
        // Runs after the status is loaded because the committed branch reads mExerciseStatus.
        resetCommitButton(getView());
        rlStatic.setVisibility(state == Constants.COMMITED ? View.VISIBLE : View.GONE);
        mPageLoader.hideLoader();
	}
	
	private void recoverDate() {
	    Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            count = bundle.getInt("count");
            from = bundle.getInt("from");
            realDisplayHeight = bundle.getInt("realDisplayHeight");
            mIExerciseExecutor = (IExerciseExecutor) bundle.getSerializable("exercise");
            mExerciseStartEntry = (ExerciseStartEntry)bundle.getSerializable("exerciseStart");
        } else {
            // Without arguments there is nothing to show, so the dialog closes.
            dismiss();
        }
	}
	
	/**
	 * 初始化“提交”或“再做一次”“再做错题”按钮
	 */
	private void resetCommitButton(View root) {
		mBtnCommit = (Button) root.findViewById(R.id.btn_paper_commit);
		mBtnCommit.setOnClickListener(this);
		if(state == Constants.COMMITED) {//已提交状态
			// All answers right gives the restart label, otherwise the redo-wrong label. onClick
			// uses the same test to choose its event.
			if(mExerciseStatus.getRight() == mExerciseStatus.getTotal()) {
				mBtnCommit.setText(getActivity().getResources().getString(R.string.paper_grade_result_btn_restart));
			} else {
				mBtnCommit.setText(getActivity().getResources().getString(R.string.paper_grade_result_btn_redowrong));
			}
		}
		else {//未提交状态
			mBtnCommit.setText(getActivity().getResources().getString(R.string.exercise_commit));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the question's order index passed by MyItemListener, not a list row.
		EventBus.postEvent("ExerciseEvent.onClickQuizSheetItem", position);
		// In landscape the sheet stays open after a pick. Otherwise, or when the fragment is not
		// added, it closes.
		if(!(isAdded() && AndroidUtil.isLandscapeOrientation(getActivity()))) dismiss();
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // true here and false in onDismiss let listeners track whether the sheet is showing.
        EventBus.postEvent("ExerciseEvent.onDismissQSD", true);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        EventBus.postEvent("ExerciseEvent.onDismissQSD", false);
    }
    
    
    @ReceiveEvents( name = "ExerciseEvent.onQuizPageChanged")
    private void onQuizSheetCurIndexChanged(int index) 
    {
        // The index is stored so that an adapter built later in doReceiveData starts on the right
        // cell. The redraw moves the highlight.
        this.index = index;
        if(mQuizAdapter != null)
        {
            mQuizAdapter.setCurIndex(index);
            mQuizAdapter.notifyDataSetChanged();
        }
    }
    @ReceiveEvents( name = "ExerciseEvent.onCommitStatusChanged")
    private void onCommitStatusChanged()
    {
        if(mQuizAdapter != null)
        {
            // Only the grid colours redraw here. The title, button and score panel depend on
            // state, which is read only in doReceiveData.
            mQuizAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
	public void onClick(View v) {
		if(v == mTvClose) {
			dismiss();
		} else if(v == mBtnCommit) {
			// Mirrors the label chosen in resetCommitButton.
			if(state == Constants.COMMITED) { //为再做1次、再做错题的动作
				if(mExerciseStatus.getRight() == mExerciseStatus.getTotal()) {
					EventBus.postEvent("ExerciseEvent.onClickRedo");
				} else {
					EventBus.postEvent("ExerciseEvent.onClickRedoWrong");
				}
			} else { //为提交的动作
				EventBus.postEvent("ExerciseEvent.onClickCommit");
			}
		}
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Width and position depend on orientation, so the dialog is closed rather than left with
		// a stale layout.
		dismiss();
	}
}
