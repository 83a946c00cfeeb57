/*
 * Shows a list of image URLs as swipeable pages in an ImageViewPager, with a top bar and a bottom
 * bar that carry the title, a page label and a seek slider. On creation it reads the reader info,
 * the record key and the URL list from the saved state or from the launch intent. It builds the
 * control overlay first and then the pager, because createUI writes into the overlay's views. The
 * current page is written to shared preferences on pause and on state save, under a key built from
 * the record key and the title, and is read back when the pager is built. Tapping the main area
 * slides the bars in or out, and the slider maps each page to a block of steps so the thumb snaps
 * to the nearest page.
 */
package com.nd.up91.module.reader.imgreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.SweetActivity;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.R;
import com.nd.up91.module.reader.timer.ReaderTimeTipDlgFragment;
import com.nd.up91.module.reader.timer.ReaderTimerFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageReaderActivity extends SweetActivity{

    private Bundle                   mData;              //数据Bundle
    /**
     * Tracks whether the bars are shown; it starts false so the showButtons call in onResume
     * slides them in, and each touch on the main area flips it.
     */
    private boolean                  mButtonsVisible;        //按钮可见
    private View                     mButtonsView;
    private TextView                 mFilenameView;        //显示文件名
    private TextView                 mPageNumberView;    //显示当前文档页码
    private SeekBar                  mPageSlider;        //跳转项
    private ViewPager                mViewPager;        //图片展示个view

	private List<String>             mImages;
	private ImagePagerAdapter        mAdapter;
    private int                      mPageSliderRes;    //每页对应的滑块刻度
    private ViewGroup                mBottomContainer;
    private ViewAnimator             mTopBarSwitcher;
	private ImageButton mBackButton;          //返回按钮
	private ReaderModule.ReaderInfoDTO mReaderInfo;
    /**
     * Prefix of the preference key that stores the last page; it falls back to "0" when none was
     * passed in, giving keys of the form "0_page_" followed by the title.
     */
    private String mCustomRecordKey;
    
	@Override
	protected void onBaseCreate(Bundle bundle)
	{
	    // Module state is restored from the bundle before the activity reads its own extras.
	    ReaderModule.onLoadState(bundle);
	    onSweetCreate(bundle);
	}
	protected void bindView(Bundle bundle){}

	@Override
	protected RequestProxy createRequestProxy(){
		return null;
	}

	@SuppressWarnings("unchecked")
	public void onSweetCreate(Bundle savedInstanceState)
	{
		// After a restart the saved bundle holds the same keys that onSaveInstanceState writes, so
		// one code path serves both a fresh launch and a restore.
		mData = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
		if (mData != null) {
            mReaderInfo = (ReaderModule.ReaderInfoDTO) mData.getSerializable(ReaderModule.IMAGE_TAG);
            mCustomRecordKey = mData.getString(ReaderModule.CUSTOM_RECORD_TAG);
        }
        if (mCustomRecordKey == null) {
            mCustomRecordKey = 0 + "";
        }
		mImages = mData.getStringArrayList(ReaderModule.IMAGE_URLS);
		// makeButtonsView must run first, because createUI sets text and listeners on the title
		// view and the slider and attaches mButtonsView, all of which are created there.
		makeButtonsView();
		createUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		ReaderModule.onSaveInstance(outState);
		if (null!=mReaderInfo)
		    outState.putSerializable(ReaderModule.IMAGE_TAG, mReaderInfo);
		if (null != mImages)
		    outState.putStringArrayList(ReaderModule.IMAGE_URLS, new ArrayList<String>(mImages));

        if (null != mCustomRecordKey)
            outState.putSerializable(ReaderModule.CUSTOM_RECORD_TAG, mCustomRecordKey);
        // The position is saved only after createUI has built the adapter and pager, and the key
        // matches the one createUI reads back.
        if (null != mAdapter) {
			outState.putString("FileName", mReaderInfo.getTitle());
			SharedPreferences data = getSharedPreferences(ReaderModule.SHARED_FILE_NAME
                    , Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = data.edit();
			// 保存图片的阅读位置
			editor.putInt(mCustomRecordKey + "_page_" + mReaderInfo.getTitle()
                    , mViewPager.getCurrentItem());
			// commit writes synchronously, so the page is stored before the call returns.
			editor.commit();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        // Uses the same key as onSaveInstanceState, so whichever of the two runs last decides
        // which page is restored next time.
        if (null != mAdapter && null != mReaderInfo) {
            // 暂停时保存已阅读的页数，下次进入时再恢复
            SharedPreferences data = getSharedPreferences(ReaderModule.SHARED_FILE_NAME
                    , Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = data.edit();
            editor.putInt(mCustomRecordKey + "_page_" +mReaderInfo.getTitle(), mViewPager.getCurrentItem());
            // 保存图片的阅读位置
            editor.commit();
        }
	}

	@Override
	protected void onDestroy()
	{
		if (null!=mAdapter) {
			// Once the adapter is cleared, the mAdapter checks in onPause, onSaveInstanceState and
			// updatePageNumView skip their work.
			mAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		// The bars slide in on every resume; showButtons does nothing if they are already visible.
		showButtons();
		super.onResume();
	}

    @Override
    protected OnFlingListener getFlingListener() {
        return null;
    }

    private void createUI() {
        View parentUI = getLayoutInflater().inflate(R.layout.fragment_img_reader, null);
        mViewPager = (ImageViewPager) parentUI.findViewById(R.id.view_pager);

        mAdapter    = new ImagePagerAdapter(this, mImages);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The label is 1-based: position 0 with 5 images reads as page 1 of 5, formatted
                // with the text_page string.
                mPageNumberView.setText(String.format(getResources().getString(R.string.text_page), 1 + position, mAdapter.getCount()));
                // The slider range is rebuilt on every scroll, the same way showButtons sets it.
                // The last page then lands exactly at the maximum.
                mPageSlider.setMax((mAdapter.getCount() -1) * mPageSliderRes);
                mPageSlider.setProgress(position * mPageSliderRes);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // pages is the number of gaps between images, clamped to at least 1 so a single image does
        // not divide by zero.
        int pages = Math.max(mAdapter.getCount() - 1, 1);
        // Steps per page are ceil(10 / pages) doubled, so the slider spans at least 20 steps
        // whenever there are two or more images. With 3 images, pages is 2, steps are (10+1)/2*2 =
        // 10 and the max is 20. With 20 images, pages is 19, steps are 2 and the max is 38.
        mPageSliderRes = ((10 + pages - 1) / pages) * 2;
        String mFileName = mReaderInfo.getTitle();
        mFilenameView.setText(null != mReaderInfo?mReaderInfo.getTitle(): mFileName);

        mPageSlider.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener(){

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding half a step rounds the thumb to the nearest page. With 10 steps per page,
                // progress 14 gives (14+5)/10 = page 1 and progress 15 gives page 2. Only the
                // label changes while the user drags.
                int index = (progress + mPageSliderRes / 2) / mPageSliderRes;
                updatePageNumView(index);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {
                int idx = (seekBar.getProgress() + mPageSliderRes / 2) / mPageSliderRes;
                // The pager jumps only when the drag ends, using the same rounding as the label.
                mViewPager.setCurrentItem(idx);
            }
        });
        // 恢复已阅读的页数
        SharedPreferences data = getSharedPreferences(ReaderModule.SHARED_FILE_NAME
                , Context.MODE_MULTI_PROCESS);
        // Reads the position saved by onPause or onSaveInstanceState for this record key and
        // title, and defaults to the first page.
        int pageNum = data.getInt(mCustomRecordKey + "_page_"+mFileName, 0);
        mViewPager.setCurrentItem(pageNum);
        // 当用户一触屏幕，就隐藏/显示阅读的页码
        ((ImageViewPager)mViewPager).setOnTouchMainAreaListener(new ImageViewPager.OnTouchMainAreaListener() {
            @Override
            public void onTouchMainAreaLister() {
                // A tap flips the bars; the flag checks inside showButtons and hideButtons make a
                // call that matches the current state do nothing.
                if ( ! mButtonsVisible) {
                    showButtons();
                } else {
                    hideButtons();
                }
            }
        });
        RelativeLayout readerContainer = (RelativeLayout) parentUI.findViewById(R.id.reader_container);
        // The control overlay is stacked over the pager inside the same RelativeLayout, which
        // becomes the content view.
        readerContainer.addView(mButtonsView);
        setContentView(readerContainer);
    }

    private void makeButtonsView()
	{
        mButtonsView = getLayoutInflater().inflate(R.layout.reader_ctrl, null);
        
        mFilenameView = (TextView)  mButtonsView.findViewById(R.id.docNameText);
        mPageSlider = (SeekBar)  mButtonsView.findViewById(R.id.pageSlider);
        mPageNumberView = (TextView)  mButtonsView.findViewById(R.id.pageNumber);
        mBottomContainer = (ViewGroup) mButtonsView.findViewById(R.id.vg_reader_bottom);
        mTopBarSwitcher = (ViewAnimator) mButtonsView.findViewById(R.id.switcher);
        // The top bar starts hidden and only becomes visible when the slide-in animation in
        // showButtons starts.
        mTopBarSwitcher.setVisibility(View.INVISIBLE);
        // When a module callback is set, it receives the fragment manager, this activity and the
        // catalog id for the two extra actions. When none is set, the note and quiz buttons are
        // removed from the layout.
        if (null != ReaderModule.getModuleCallback()){
            ReaderModule.getModuleCallback().callAddDisabuse(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(),true);
            ReaderModule.getModuleCallback().callAddNote(getSupportFragmentManager(), this, mReaderInfo.getCatalogId(),true);
        } else {
            Button btNote = (Button) mButtonsView.findViewById(R.id.btn_reader_note);
            Button btAddQiz = (Button) mButtonsView.findViewById(R.id.btn_reader_quiz);
            btNote.setVisibility(View.GONE);
            btAddQiz.setVisibility(View.GONE);
        }
	}

    private void updatePageNumView(int index) {
        // Does nothing once onDestroy has cleared the adapter.
        if (null != mAdapter) {
            mPageNumberView.setText(String.format(
                    getResources().getString(R.string.text_page),
                    1 + index, mAdapter.getCount()));
        }
    }

	private void showButtons() {
	    if ( ! mButtonsVisible) {
	        mButtonsVisible = true;
	        int index = mViewPager.getCurrentItem();
	        // The label and slider are set to the current page here.
	        updatePageNumView(index);
	        // The slider range and thumb are reset here as well, so they match the page even if
	        // the pager moved while the bars were hidden.
	        mPageSlider.setMax((mAdapter.getCount() - 1) * mPageSliderRes);
            mPageSlider.setProgress(index * mPageSliderRes);
            // Slides the top bar down from one bar height above its place; it is made visible as
            // the animation starts so it moves in rather than appearing first.
            TranslateAnimation anim = new TranslateAnimation(0, 0, -mTopBarSwitcher.getHeight(), 0);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mTopBarSwitcher.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            mTopBarSwitcher.startAnimation(anim);

            // The bottom bar slides up from one bar height below its place, and it is set visible
            // at both the start and the end of the animation.
            TranslateAnimation anim1 = new TranslateAnimation(0, 0, mBottomContainer.getHeight(), 0);
            anim1.setDuration(200);
            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mBottomContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            });
            mBottomContainer.startAnimation(anim1);
	    }
	}

	private void hideButtons() {
	    if (mButtonsVisible) {
	        mButtonsVisible = false;
            // Slides the top bar up out of view and hides it only once the animation ends.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -mTopBarSwitcher.getHeight());
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mTopBarSwitcher.setVisibility(View.INVISIBLE);
                }
            });
            mTopBarSwitcher.startAnimation(anim);

            TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, mBottomContainer.getHeight());
            anim1.setDuration(200);
            anim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mBottomContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBottomContainer.setVisibility(View.INVISIBLE);
                }
            });
            mBottomContainer.startAnimation(anim1);
	    }
	}
	
	/**
	 * If the reading timer fragment is present and its layout is visible, leaving is held back:
	 * the time tip dialog is shown for this reader info, the timer is stopped and marked as
	 * stopped. Otherwise the activity goes back in the usual way.
	 */
	public void OnBackButtonClick(View v)
	{
	    //如果阅读计时打开，点击返回按钮时先弹出计时提示并停止计时
        ReaderTimerFragment readerTimerFragment =
                (ReaderTimerFragment) getSupportFragmentManager().findFragmentByTag("ReaderTimerFragment");
        if(readerTimerFragment != null && readerTimerFragment.getViewLayout().getVisibility() == View.VISIBLE) {
            ReaderTimeTipDlgFragment readerTimeTipDlgFragment = ReaderTimeTipDlgFragment.newInstance(mReaderInfo);
            readerTimeTipDlgFragment.show(getSupportFragmentManager(), "ReaderTimeTipDlgFragment");

            readerTimerFragment.stopReading();
            readerTimerFragment.mHasStop = true;
        } else {
            super.onBackPressed();
        }
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
