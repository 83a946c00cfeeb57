/*
 * Runs the sign-up list screen: it pages trainings from the server and shows them through a
 * pull-to-refresh list. Each page request goes through SignUpTrainListOperation. A non-null result
 * restarts TrainSignUpLoader, which hands the stored list to onUpdate, and onUpdate replaces the
 * shared list the adapter shows. Pull-down returns to page 0 and pull-up asks for the next page; a
 * failure or a null result steps the page back. Event-bus handlers react to the type dialog
 * (reload with the new type) and to the adapter's sign-up buttons. Those handlers show a refusal
 * dialog, commit the enrollment directly, or open the enroll or attention screen. Tapping the
 * list's header row opens the search fragment.
 */
package com.nd.up91.industry.view.train;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.base.SafeAsyncTask;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.industry.biz.dao.TrainSignDao;
import com.nd.up91.industry.biz.model.TrainSign;
import com.nd.up91.industry.biz.model.TrainType;
import com.nd.up91.industry.biz.operation.SignUpTrainListOperation;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.apply.TrainEnrollCommitDialog;
import com.nd.up91.industry.view.apply.model.Enrollmodel;
import com.nd.up91.industry.view.apply.operation.SaveUserEnrollInfoOperation;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.industry.view.helper.IUpdateListener;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.industry.view.train.loader.TrainSignUpLoader;
import com.nd.up91.industry.view.widget.TrainSignUpDialog;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpListFragment extends BaseLevelsFragment implements 
        PullToRefreshBase.OnRefreshListener2, IUpdateListener<List<TrainSign>>, View.OnClickListener {

	private static final String TAG = SignUpListAdapter.class.getSimpleName();

    @InjectView(id = R.id.fg_sign_up_list_header)
    private CustomHeaderFragment header;
	@InjectView(id = R.id.vg_sign_up_empty)
	private View emptyView;
	@InjectView(id = R.id.sign_up_content)
	private PullToRefreshListView mainList;
	@InjectView(id = R.id.iv_loading_process)
	private ProgressBar loadingProgress;
	@InjectView(id = R.id.tv_empty_ic)
	private TextView tvSignUpEmpty1;
	@InjectView(id = R.id.tv_empty)
	private TextView tvSignUpEmpty2;
	
	private RelativeLayout headerContent;
	private View headerView;
	private SignUpListAdapter adapter;
	/**
	 * Created in onResume; onRequestSuccess and commitEnrollInfo restart the loader with this
	 * field, so they expect onResume to have run.
	 */
	private TrainSignUpLoader loader;
	
	/**
	 * Per-instance loader id, used for every restart of the sign-up loader.
	 */
	private final int TRAIN_SIGN_UP_LOADER_ID = createLoaderId();
	/**
	 * The same list object is handed to the adapter and refilled in place by setData, so the
	 * adapter always sees its contents.
	 */
	private List<TrainSign> trainSigns = new ArrayList<TrainSign>();
	/**
	 * pageIndex is zero-based; each request asks for pageSize (10) rows of that page.
	 */
	private int pageIndex = 0, pageSize = 10;
	/**
	 * Set true by a pull refresh and false before leaving for another screen; setData scrolls the
	 * list only while it is true.
	 */
	private boolean isLoadData;
	/**
	 * Target ids whose enrollment commit is in progress; key and value are the same id, so the map
	 * works as a set that drops repeated taps.
	 */
	private Map<String, String> enrollCommitCache;
	private TrainSignUpDialog dialog;
	
	private String trainTypeName;
	/**
	 * 0 is treated as no chosen type: onRecieveSignUpType then restores the default title.
	 */
	private int trainTypeId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enrollCommitCache = new HashMap<String, String>();
	}
	@Override
    public void initHeader() {
        HeaderHelper.setGrayStyle(header, false);
        header.setCenterText(R.string.sign_up_train);
        
        // The right-hand header text opens the type dialog; its clicks reach onClick through
        // tv_header_right.
        View innerView = getActivity().getLayoutInflater().inflate(R.layout.header_right , null);
        TextView trainType = (TextView) innerView.findViewById(com.nd.up91.ui.R.id.tv_header_right);

        header.setRightView(innerView);
        trainType.setText(getResources().getString(R.string.sign_up_type));
        trainType.setOnClickListener(this);
    }
	@Override
    public void onResumeFg() {
		// headerView is null until bindView has run; the header row is shown only while the list
		// has items.
		if(headerView != null) {
			headerContent.setVisibility(trainSigns != null && trainSigns.size() > 0 ? View.VISIBLE : View.GONE);
		}
    }
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fg_sign_up_list, null, false);
	}
	
	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
	    initHeader();
	    
	    headerView = LayoutInflater.from(getActivity()).inflate(R.layout.train_sign_up_header, null);
	    headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
	    // false selects the non-search event names, trainSignUp and trainSignUpAttention, which
	    // this fragment receives.
	    adapter = new SignUpListAdapter(getActivity(), trainSigns, false);
	    // BOTH enables pull-down and pull-up, which drive onPullDownToRefresh and
	    // onPullUpToRefresh.
	    mainList.setMode(PullToRefreshBase.Mode.BOTH);
	    // The header is added before setAdapter, since older ListView versions reject
	    // addHeaderView after an adapter is set.
	    mainList.getRefreshableView().addHeaderView(headerView);
	    mainList.setEmptyView(emptyView);
	    mainList.setAdapter(adapter);
	    setListener();
	    initData();
	}
	
	@Override
    public void onResume() {
	    super.onResume();
	    if(loader == null){
	        loader = new TrainSignUpLoader(getActivity(), this);
	    }
	    // Reloads the locally stored list each time the screen comes back, for example after
	    // signing up elsewhere.
	    getLoaderManager().restartLoader(TRAIN_SIGN_UP_LOADER_ID, null, loader);
	}
	
	private void initData() {
	    // The spinner shows and both empty texts hide until the request ends, so no stale error or
	    // empty message appears meanwhile.
	    loadingProgress.setVisibility(View.VISIBLE);
	    tvSignUpEmpty1.setVisibility(View.GONE);
	    tvSignUpEmpty2.setVisibility(View.GONE);
	    sendRequest(SignUpTrainListOperation.createRequest(trainTypeId, null, pageSize, pageIndex));
	}
	
	private void setListener() {
	    mainList.setOnRefreshListener(this);
	    headerView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The header row hides while search is open; the backToTrainSignUp handler shows
                // it again.
                headerContent.setVisibility(View.GONE);
                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                TrainSignSearchFragment fragment = TrainSignSearchFragment.newInstance(trainTypeName);
                // Added by tag with no container view; commitAllowingStateLoss avoids the
                // exception a plain commit throws after state has been saved.
                ft.add(fragment, TrainSignSearchFragment.TAG);
                ft.commitAllowingStateLoss();
            }
        });
    }
	
	@Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) { // 顶部刷新
	    isLoadData = true;
	    // Pull-down always goes back to the first page.
	    pageIndex = 0;
	    sendRequest(SignUpTrainListOperation.createRequest( trainTypeId, null, pageSize, pageIndex));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) { // 底部刷新
	    isLoadData = true;
	    // Pull-up moves one page forward; a failure or a null result moves it back.
	    pageIndex++;
	    sendRequest(SignUpTrainListOperation.createRequest( trainTypeId, null, pageSize, pageIndex));
    }
    
    @Override
    public void onRequestSuccess(Request request, Bundle resultData) {
    	super.onRequestSuccess(request, resultData);
    	mainList.onRefreshComplete();
    	// A non-null result reloads the list through the loader. A null one rolls back the page,
    	// e.g. pageIndex 2 becomes 1, so the next pull-up asks for page 2 again.
    	List<TrainSign> result = (List<TrainSign>)resultData.getSerializable("train_sign_up_list");
    	if(result != null) {
    		getLoaderManager().restartLoader(TRAIN_SIGN_UP_LOADER_ID, null, loader);
    	}else{
    		if(pageIndex > 0) {
    			pageIndex --;
    		}
    	}
    	// The empty view text is set after a delay, which keeps it from showing before the
    	// reloaded rows appear; by then the fragment may have been left.
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!isAdded()) return;
				// false picks the "no sign-ups" texts; they are only seen when the list is empty,
				// because emptyView is the list's empty view.
				setEmptyViewShowStyle(false);
			}
		}, 500);
    	loadingProgress.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onRequestFailure(Request request, Bundle resultData) {
    	super.onRequestFailure(request, resultData);
    	mainList.onRefreshComplete();
    	setEmptyViewShowStyle(true);
    	if(pageIndex > 0) {
			pageIndex --;
		}
    	loadingProgress.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Both texts are made visible. On a request error they show a connection-error icon and
     * failure text, and a tap retries. Otherwise the icon is removed, the empty-list texts are
     * shown, and the tap handler is cleared.
     */
    private void setEmptyViewShowStyle(boolean isRequestError){
    	tvSignUpEmpty1.setVisibility(View.VISIBLE);
	    tvSignUpEmpty2.setVisibility(View.VISIBLE);
    	if(isRequestError) {
    		tvSignUpEmpty1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_train_connection_error, 0, 0);
    		tvSignUpEmpty1.setText(getResources().getString(R.string.trains_list_failed));
    		tvSignUpEmpty2.setText(getResources().getString(R.string.trains_list_refresh));
    		//添加空view的点击刷新事件
    		emptyView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Retries with the current type and page, showing the spinner again.
					initData();
				}
			});
    	} else {
    		tvSignUpEmpty1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    		tvSignUpEmpty1.setText(getResources().getString(R.string.tip_sign_up_empty));
    		tvSignUpEmpty2.setText(getResources().getString(R.string.tip_sign_up_new));
    		//去掉空view的点击刷新事件
    		emptyView.setOnClickListener(null);
    	}
    }

    @Override
    public void onUpdate(List<TrainSign> result) {

        // The refresh animation also ends here, since loader results can arrive without a request.
        mainList.onRefreshComplete();
        
        if (result != null) {
            setData(result);
        } else {
            // No data from the loader hides the header row.
            headerContent.setVisibility(View.GONE);
        }
    }
    
    private void setData(List<TrainSign> trainSignList) {
    	// Cleared and refilled in place, so the adapter's list, the same object, now holds only
    	// the new rows.
    	trainSigns.clear();
    	headerContent.setVisibility(View.VISIBLE);
    	trainSigns.addAll(trainSignList);
    	adapter.setData(trainSigns);
    	adapter.notifyDataSetChanged();
    	if(isLoadData) {
			if(pageIndex > 0) {
				 // After a pull-up the list jumps near the end of the earlier pages. For example
				 // pageIndex 2 and pageSize 10 select position 19, counted by the ListView with
				 // the header row at 0.
				 mainList.getRefreshableView().setSelection(pageIndex * pageSize - 1);
			} else {
				mainList.getRefreshableView().setSelection(0);
		    }
    	}
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case com.nd.up91.ui.R.id.tv_header_right:
            startChoiceType();
            break;
        default:
            break;
        }
    }
    
    /**
     * 打开选择类别对话框
     */
    private void startChoiceType() {

        // Passes the current type id so the dialog marks it; the choice comes back as the
        // choseSignUpType event handled by onRecieveSignUpType.
        ViewUtil.safeShowDialogFragment(getActivity().getSupportFragmentManager(),
                new ViewUtil.IDialogBuilder<ChoiceTrainTypeFragment>() {

                    @Override
                    public ChoiceTrainTypeFragment build() {
                        return ChoiceTrainTypeFragment.newInstance(trainTypeId, "choseSignUpType");
                    }
                },
                ChoiceTrainTypeFragment.class.getName());
    }
    
    private void commitEnrollInfo(final String targetId) {
    	// A second tap for a target whose commit is still running is ignored; onFinally removes
    	// the id so a later tap can try again.
    	if(enrollCommitCache.containsKey(targetId)) {
    		return;
    	} else {
    		enrollCommitCache.put(targetId, targetId);
    	}
		new SafeAsyncTask<Bundle>(){
			@Override
			public Bundle call() throws Exception {
				// An empty enroll model is sent, because goToTrainSignUp takes this path only for
				// trainings with no required registration fields.
				Enrollmodel enrollmodel = new Enrollmodel();
				Request req = SaveUserEnrollInfoOperation.createRequest(targetId, enrollmodel);
				return new SaveUserEnrollInfoOperation().execute(App.getApplication(), req);
			}
			
			@Override
			protected void onSuccess(Bundle result) throws Exception {
				super.onSuccess(result);
				// A non-null result marks the training as signed up in local storage, reloads the
				// list from it and shows the commit confirmation dialog.
				if(result != null) {
				    new TrainSignDao().setTrainSignUp(targetId);
	                getLoaderManager().restartLoader(TRAIN_SIGN_UP_LOADER_ID, null, loader);
		    		ViewUtil.safeShowDialogFragment(getFragmentManager(),
		                    new ViewUtil.IDialogBuilder<DialogFragment>() {
		                        @Override
		                        public DialogFragment build() {
		                            return new TrainEnrollCommitDialog(false);
		                        }
		                    }, TrainEnrollCommitDialog.class.getSimpleName());
		    	}
			}
			
			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				enrollCommitCache.remove(targetId);
			}
		}.execute();
    }
    
    @ReceiveEvents(name = "choseSignUpType")
    private void onRecieveSignUpType(TrainType tt) {
    	// A new type starts again from the first page.
    	pageIndex = 0;
        trainTypeName = tt.getTitle();
        this.trainTypeId = tt.getTrainTypeId();
        
        // Type id 0 clears the name and restores the default title; any other id shows the type's
        // title.
        if (trainTypeId == 0) {
            trainTypeName = "";
            header.setCenterText(R.string.sign_up_train);
        } else {
            header.setCenterText(trainTypeName);
        }
    	initData();
    }
    
    
    @ReceiveEvents(name = "trainSignUpAttention")
    private void goToTrainAttention(TrainSign trainSign) {
        // A training that cannot be enrolled in on mobile, or not at all, gets a dialog that is
        // told whether enrollment is allowed, and nothing more.
        if (!trainSign.isCanEnrollOnMobile() || !trainSign.isAllowEnroll()) {
        	dialog = new TrainSignUpDialog(getActivity(), trainSign.isAllowEnroll());
        	dialog.show();
            return;
        } 
        // Cleared so that coming back from the next screen does not scroll the list.
        isLoadData = false;
        Bundle bundle = new Bundle();
        bundle.putSerializable("train_sign_up", trainSign);
        showFragmentByKey(MenuFragmentTag.TrainAttention, bundle);
    }
    
    
    @ReceiveEvents(name = "trainSignUp")
    private void goToTrainSignUp(TrainSign trainSign) {
		if(!trainSign.isCanEnrollOnMobile() || !trainSign.isAllowEnroll()) {
			dialog = new TrainSignUpDialog(getActivity(), trainSign.isAllowEnroll());
        	dialog.show();
			return;
		} 
		// Without required registration fields the enrollment is committed at once; otherwise the
		// enroll form opens with the training.
		if(!trainSign.isHaveRequireRegField()){
			commitEnrollInfo(String.valueOf(trainSign.getTargetId()));
		} else {
			isLoadData = false;
			Bundle bundle = new Bundle();
	        bundle.putSerializable("train_sign_up", trainSign);
	        showFragmentByKey(MenuFragmentTag.TrainEnroll, bundle);
		}
    }
    
    @ReceiveEvents(name="backToTrainSignUp")
    private void onBackToList(){
    	// headerContent is null until bindView has run; the header row shows only when the list
    	// has items.
    	if(headerContent != null) {
    		headerContent.setVisibility(trainSigns != null && trainSigns.size() > 0 ? View.VISIBLE : View.GONE);
    	}
    }
}
