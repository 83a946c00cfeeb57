/*
 * Hosts the "my trains" screen. It has a header with an unsigned-train flag and a link to the
 * unsigned list, a two-page ViewPager with a tab indicator holding the learning and finished train
 * lists, and a sign-up entry. bindView registers the fragment with a ContainerActivity host, so
 * back presses reach handlerBackPressed. When the launching intent says a train must be chosen,
 * back needs two presses within 2 seconds and exits the app. Bus events toggle the header's
 * unsigned flag or mark it as read.
 */
package com.nd.up91.industry.view.train;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.core.annotation.bus.ReceiveEvents;
import com.nd.up91.core.annotation.inject.InjectView;
import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.industry.biz.constants.Events;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseFragment;
import com.nd.up91.industry.view.main.ContainerActivity;
import com.nd.up91.industry.view.main.HeaderHelper;
import com.nd.up91.industry.view.main.MenuFragmentTag;
import com.nd.up91.ui.indicator.TabPageIndicator;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener, ContainerActivity.DispatchFragment{

    @InjectView(id = R.id.vp_fg_quiz_container)
    private ViewPager mViewPager;
    @InjectView(id = R.id.tpi_myquiz_indicator)
    private TabPageIndicator mViewPagerIndicator;
    private TrainsPagerAdapter mTrainsPagerAdapter;
    @InjectView(id = R.id.frg_sync_header)
    private CustomHeaderFragment headerFragment;
    private ImageView mIVTrainUnsignFlag;
    @InjectView(id = R.id.train_txt_hint)
    private TextView mTrainTxtHint;
    /**
     * Public accessor for the hint text view.
     */
    public TextView getmTrainTxtHint(){
        return mTrainTxtHint;
    }
    @InjectView(id = R.id.ll_sign_for_train)
    private ViewGroup mllSignForTrain;

    /**
     * getCount returns this value, so it must equal the number of fragments the adapter
     * constructor adds (two).
     */
    public static final int VIEW_PAGER_SIZE = 2;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast.
     */
    private long mLastBackPressedTime = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trains, null, false);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Only a ContainerActivity host forwards back presses here; under any other host
        // handlerBackPressed is not hooked up.
        if(this.getActivity() instanceof ContainerActivity){
            ((ContainerActivity)this.getActivity()).setDispatchFragment(this);
        }

        // Read from the launching intent's extras, defaulting to false. It is passed on to the
        // header so the left view is hidden when a train must be chosen.
        mNeedChooseTrain = getActivity().getIntent().getExtras().getBoolean("wheather_need_2_chose_train", false);
        //初始化顶部标题
        initHeaderAndFooter(mNeedChooseTrain);

        // Uses the child fragment manager because the list pages are nested inside this fragment.
        mTrainsPagerAdapter = new TrainsPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mTrainsPagerAdapter);

        // The indicator gets the pager after the adapter is set, and takes the tab titles from
        // getPageTitle. Page events are registered through the indicator.
        mViewPagerIndicator.setViewPager(mViewPager);
        mViewPagerIndicator.setOnPageChangeListener(this);
        mllSignForTrain.setOnClickListener(this);
    }

    @ReceiveEvents(name="notifyUnsignedTrainInfoRead")
    public void setUnsignedTrainInfoRead(){
        // Marking the info as read hides the flag, clears the sticky event so it is not delivered
        // again, and stores the unsigned flag as false through TrainDao.
        setIVTrainUnsignFlag(false);
        Events.clearStickyEvents("notifyUnsignedTrainInfoRead");
        TrainDao dao = new TrainDao();
        dao.setUnsignedFlag(false);
    }

    public void initHeaderAndFooter(boolean mustChose){

        HeaderHelper.setGrayStyle(headerFragment, false);
        headerFragment.setCenterText(getResources().getString(R.string.my_train));
        headerFragment.setRightView(R.layout.train_header_right);
        // The flag view exists only after setRightView inflates the right-hand layout.
        // setIVTrainUnsignFlag depends on initHeaderAndFooter having run first.
        mIVTrainUnsignFlag = (ImageView)headerFragment.getRightView().findViewById(R.id.iv_trains_unsign_flag);
        headerFragment.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Test", "切换至未完成培训");
                ContainerActivity.start(getActivity(), MenuFragmentTag.TrainsUnSignedFragment);
            }
        });
        // INVISIBLE rather than GONE keeps the header's left space, so the centre title does not
        // move.
        headerFragment.getLeftView().setVisibility(mustChose ? View.INVISIBLE : View.VISIBLE);
    }

    @ReceiveEvents(name = "setTrainUnsignFlag")
    public void setIVTrainUnsignFlag(boolean isVisiable){
        // INVISIBLE keeps the flag's space in the right-hand header view.
        mIVTrainUnsignFlag.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageView getmIVTrainUnsignFlag(){
        return mIVTrainUnsignFlag;
    }

    //必选，判断按返回键返回
    public boolean mNeedChooseTrain = false;
    @Override
    public boolean handlerBackPressed() {
        // Example: a press at t shows the toast and records t. A press before t+2000 ms exits the
        // app; a later press shows the toast again and resets the time. Returning true consumes
        // the press; false leaves the back press to the activity.
        if(mNeedChooseTrain){
            if((System.currentTimeMillis() - mLastBackPressedTime) > 2000){
                ToastHelper.toast("继续按返回键退出");
                mLastBackPressedTime = System.currentTimeMillis();
            }else{
                App.getApplication().exit();
            }
            return true;
        }
        return false;
    }

    /**
     * The page callbacks are empty; the listener is only registered with the indicator.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }


    class TrainsPagerAdapter extends FragmentPagerAdapter{

        /**
         * Both pages are created once, in the constructor, and each receives this TrainFragment.
         * Index 0 is the learning list and index 1 is the finished list.
         */
        private List<TrainsBaseListFragment> mLvFramgments = new ArrayList<TrainsBaseListFragment>();
        public TrainsPagerAdapter(FragmentManager fm) {
            super(fm);
            mLvFramgments.add(TrainsBaseListFragment.newInstance(TrainsBaseListFragment.TrainsType.LEARNING, TrainFragment.this));
            mLvFramgments.add(TrainsBaseListFragment.newInstance(TrainsBaseListFragment.TrainsType.FINISHED, TrainFragment.this));
        }

        @Override
        public Fragment getItem(int index) {
            // Returns the same instances each time instead of creating new fragments.
            return mLvFramgments.get(index);
        }

        @Override
        public int getCount() {
            return VIEW_PAGER_SIZE;
        }

        @Override
        public CharSequence getPageTitle(int position){
            return mLvFramgments.get(position).getTitle();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Opens the train sign-up screen in a new ContainerActivity.
        case R.id.ll_sign_for_train:
            ContainerActivity.start(getActivity(), MenuFragmentTag.TrainSignUp);
            break;

        default:
            break;
        }
    }
}
