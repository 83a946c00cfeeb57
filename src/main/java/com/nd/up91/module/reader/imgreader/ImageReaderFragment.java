/*
 * Shows a list of image URLs as swipeable pages, with an overlay holding a page label, a page
 * slider and a top bar that slide in and out when the main area is tapped. Arguments arrive
 * through newInstance and are read in onCreate, which also inflates the overlay. createUI then
 * builds the pager and wires pager, slider and label so each follows the others. The current page
 * is kept in shared preferences under a key made from the custom record key and the title; it is
 * written on pause and on save, and read back when the view is built and on resume.
 */
package com.nd.up91.module.reader.imgreader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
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

import com.nd.up91.module.manager.IModuleCallback;
import com.nd.up91.module.manager.IReaderConnectable;
import com.nd.up91.module.manager.ReaderModule;
import com.nd.up91.module.reader.R;
import com.nd.up91.module.reader.timer.ReaderTimerFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageReaderFragment extends Fragment {
    private ViewPager mViewPager;
    private ImagePagerAdapter mAdapter;

    private String mFileName;
    /**
     * Read only in makeButtonsView, which runs from onCreate, so setMaximizable has an effect only
     * if it is called before onCreate.
     */
    private boolean canMaximize = false;

    private SeekBar mPageSlider;
    /**
     * Slider units per page, computed in createUI; page n sits at progress n times this value.
     */
    private int mPageSliderRes;
    private TextView mPageNumberView;

    private Bundle mData;

    private ReaderModule.ReaderInfoDTO mReaderInfo;
    private String mCustomRecordKey;
    private List<String> mImages;
    private IModuleCallback mCallback;
    private Context mContext;
    private IReaderConnectable mConnectable;

    private ViewGroup mBottomContainer;

    private ViewAnimator mTopBarSwitcher;
    private ImageButton mBackButton;
    private Button mMaxButton;

    /**
     * Starts false, so the first showButtons from onStart animates the overlay in.
     */
    private boolean mButtonsVisible;

    private View mButtonsView;

    /**
     * The bundle is stored as the fragment arguments, so it survives recreation; onCreate reads
     * the reader info, the record key and the image URL list from it.
     */
    public static ImageReaderFragment newInstance(Bundle data) {
        ImageReaderFragment fragment = new ImageReaderFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mData == null) {
            mData = getArguments();
        }

        if (mData != null) {
            mReaderInfo = (ReaderModule.ReaderInfoDTO) mData
                    .getSerializable(ReaderModule.IMAGE_TAG);
            mCustomRecordKey = mData.getString(ReaderModule.CUSTOM_RECORD_TAG);
        }

        // Without a custom record key the saved-page key uses "0" as its prefix, for example
        // "0_page_" followed by the title.
        if (mCustomRecordKey == null) {
            mCustomRecordKey = "0";
        }
        mImages = mData.getStringArrayList(ReaderModule.IMAGE_URLS);

        // The overlay is inflated once per fragment instance, here in onCreate; createUI wires
        // mPageSlider and mPageNumberView, so they must already exist when onCreateView runs.
        makeButtonsView();

        // Replaces the host activity's intent with one that carries only the reader info under
        // IMAGE_TAG.
        Intent intent = new Intent();
        intent.putExtra(ReaderModule.IMAGE_TAG, mReaderInfo);
        this.getActivity().setIntent(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return createUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so mViewPager and mAdapter exist for the page label and
        // the slider.
        showButtons();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both are set in createUI; before the view exists there is no page to save.
        if (mFileName != null && mViewPager != null) {
            SharedPreferences prefs = this.getActivity()
                    .getSharedPreferences(
                            ReaderModule.SHARED_FILE_NAME,
                            Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(
                    mCustomRecordKey + "_page_" + mFileName,
                    mViewPager.getCurrentItem());
            // commit writes synchronously, so the page is stored before the pause completes.
            edit.commit();
        }

        //当页面暂停时，停止计时
        ReaderTimerFragment readerTimerFragment=(ReaderTimerFragment) this.getActivity().getSupportFragmentManager().findFragmentByTag("ReaderTimerFragment");
        // Only a timer whose layout is visible is stopped, and its mHasStop flag is set after the
        // stop.
        if (readerTimerFragment!=null&&readerTimerFragment.getViewLayout().getVisibility()==View.VISIBLE) {
            readerTimerFragment.stopReading();
            readerTimerFragment.mHasStop=true;

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences prefs = this
                .getActivity()
                .getSharedPreferences(
                        ReaderModule.SHARED_FILE_NAME,
                        Context.MODE_MULTI_PROCESS);
        // Reads the key written in onPause and falls back to page 0 when nothing was saved for
        // this record and title.
        mViewPager.setCurrentItem(prefs.getInt(
                mCustomRecordKey + "_page_" + mFileName, 0));
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // ReaderModule adds its own state first; this fragment's reader info and record key are
        // added after it.
        ReaderModule.onSaveInstance(outState);

        if (mReaderInfo != null) {
            outState.putSerializable(ReaderModule.IMAGE_TAG, mReaderInfo);
        }

        if (mCustomRecordKey != null) {
            outState.putSerializable(ReaderModule.CUSTOM_RECORD_TAG,
                    mCustomRecordKey);
        }

        // Also persists the current page, as onPause does, so the preference holds the latest
        // position.
        if (mFileName != null && mViewPager != null) {
            outState.putString("FileName", mFileName);

            SharedPreferences prefs = this
                    .getActivity()
                    .getSharedPreferences(
                            ReaderModule.SHARED_FILE_NAME,
                            Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(
                    mCustomRecordKey + "_page_" + mFileName,
                    mViewPager.getCurrentItem());
            edit.commit();
        }
    }

    private View createUI() {
        View readerContainer = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_img_reader, null);
        // The layout's view_pager must be an ImageViewPager; the cast is also what lets the
        // main-area tap listener be set further down.
        mViewPager = (ImageViewPager)readerContainer.findViewById(R.id.view_pager);
        mAdapter = new ImagePagerAdapter(getActivity(), mImages);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires throughout a swipe, so the label and the slider track the
                // visible page while it moves, not only after it settles.
                mPageNumberView.setText(String.format(getResources()
                        .getString(R.string.text_page),
                        position + 1,
                        mAdapter.getCount()));
                // The max and progress are rebuilt on every scroll frame, the same way showButtons
                // sets them.
                mPageSlider.setMax((mAdapter.getCount() - 1) * mPageSliderRes);
                mPageSlider.setProgress(mPageSliderRes * position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
       // Clamping to at least 1 avoids division by zero with a single page. With integer division
       // the step is 20 for one or two pages; for 5 pages smax is 4 and (4+9)/4 = 3, doubled to 6;
       // from 11 pages on it is always 2. The step is always even, so half of it divides exactly.
       int smax= Math.max(mAdapter.getCount() - 1, 1);
         mPageSliderRes=(smax+10-1)/smax*2;
        // The title is part of the page preference key, so it must be set before the saved page is
        // read below.
        mFileName = mReaderInfo.getTitle();

        mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Adding half a step before dividing rounds to the nearest page. With 6 units per
                // page, progress 8 gives (8+3)/6 = 1 and progress 9 gives 12/6 = 2.
                mViewPager.setCurrentItem((seekBar.getProgress() + mPageSliderRes / 2)/ mPageSliderRes);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows a drag; the pager moves when the touch stops.
                updatePageNumView((mPageSliderRes / 2 + progress)/ mPageSliderRes);
            }
        });

            SharedPreferences prefs = getActivity()
                    .getSharedPreferences(
                            ReaderModule.SHARED_FILE_NAME,
                            Context.MODE_MULTI_PROCESS);
            // Opens at the saved page as soon as the pager has its adapter; onResume applies the
            // same key again later.
            mViewPager.setCurrentItem(prefs.getInt(
                    mCustomRecordKey + "_page_" + mFileName, 0));

        ((ImageViewPager) mViewPager).setOnTouchMainAreaListener(new ImageViewPager.OnTouchMainAreaListener() {
            @Override
            public void onTouchMainAreaLister() {
                // Each single-finger release reported by ImageViewPager toggles the overlay.
                if (!mButtonsVisible) {
                    showButtons();
                } else {
                    hideButtons();
                }
            }
        });

        RelativeLayout layout = (RelativeLayout) readerContainer
                .findViewById(R.id.reader_container);
        // mButtonsView is created once in onCreate, but createUI runs on every onCreateView. A
        // view left attached to an earlier layout must be detached first, because addView throws
        // if the child already has a parent.
        if (mButtonsView.getParent() != null) {
            ((ViewGroup) mButtonsView.getParent()).removeView(mButtonsView);
        }
        layout.addView(mButtonsView);

        return layout;

    }

    private void makeButtonsView() {
        mButtonsView = getActivity().getLayoutInflater().inflate(
                R.layout.reader_ctrl_mini, null);
        mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);
        mPageNumberView = (TextView) mButtonsView
                .findViewById(R.id.pageNumber);

        mBottomContainer = (ViewGroup) mButtonsView
                .findViewById(R.id.vg_reader_bottom);

        mTopBarSwitcher = (ViewAnimator) mButtonsView.findViewById(R.id.switcher);
        mBackButton = (ImageButton) mButtonsView
                .findViewById(R.id.btn_back);

        mMaxButton = (Button) mButtonsView.findViewById(R.id.maxSizeBtn);

        /**
         * 控制放大功能
         */

        if (canMaximize) {
            // The click opens the same images, reader info and record key through ReaderModule,
            // using the context and callbacks given to setMaximizable.
            mMaxButton.setVisibility(View.VISIBLE);

            mMaxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReaderModule.openIMG(mContext, mCustomRecordKey,
                            mCallback, mReaderInfo,
                            (ArrayList<String>) mImages,
                            mConnectable, true);
                }
            });
        } else {
            mMaxButton.setVisibility(View.GONE);
        }

        // The top bar starts hidden; showButtons makes it visible when its slide-in animation
        // starts.
        mTopBarSwitcher.setVisibility(View.INVISIBLE);
    }

    private void updatePageNumView(int progress) {
        if (mAdapter != null) {
            // The argument is a zero-based page index, not slider units; the label is one-based,
            // so index 0 shows as page 1 of the count.
            mPageNumberView.setText(String.format(getResources().getString(
                    R.string.text_page), progress + 1, mAdapter.getCount()));
        }
    }

    /**
     * Must be called before the fragment's onCreate. The stored context and callbacks are used
     * only by the maximize button.
     */
    public void setMaximizable(Context context, IModuleCallback callback, IReaderConnectable connectable) {
        canMaximize = true;
        mContext = context;
        mCallback = callback;
        mConnectable = connectable;
    }

    /**
     * The mButtonsVisible guard makes repeated calls do nothing. The label and slider are set to
     * the current page and the page count.
     */
    private void showButtons() {
        if (!mButtonsVisible) {
            mButtonsVisible = true;
            final int page = mViewPager.getCurrentItem();
            updatePageNumView(page);
            mPageSlider.setMax((mAdapter.getCount() - 1) * mPageSliderRes);
            mPageSlider.setProgress(mPageSliderRes * page);

            // The top bar starts one bar height above its place and slides down over 200 ms.
            // Before the first layout the height is zero, so the bar simply appears in place.
            TranslateAnimation anim = new TranslateAnimation(0, 0,
                    -mTopBarSwitcher.getHeight(), 0);


            anim.setDuration(200);

            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    mTopBarSwitcher.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {

                }
            });
            mTopBarSwitcher.startAnimation(anim);

            // The bottom bar slides up from one bar height below its place.
            anim = new TranslateAnimation(0, 0, mBottomContainer.getHeight(), 0);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                    mBottomContainer.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {

                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            });
            mBottomContainer.startAnimation(anim);
        }
    }

    private void hideButtons() {
        if (mButtonsVisible) {
            mButtonsVisible = false;
            // The top bar slides up by its own height and becomes INVISIBLE only when the
            // animation ends, so it keeps its layout space.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
                    -mTopBarSwitcher.getHeight());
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

            anim = new TranslateAnimation(0, 0, 0, mBottomContainer.getHeight());
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                    mBottomContainer.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mBottomContainer.setVisibility(View.INVISIBLE);
                }
            });
            mBottomContainer.startAnimation(anim);
        }
    }
}
