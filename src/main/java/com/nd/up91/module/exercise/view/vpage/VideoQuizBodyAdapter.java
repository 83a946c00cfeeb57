/*
 * Pages video quiz questions for a ViewPager, one new VideoQuizBodyPageFragment per position, with
 * a fixed page count and the same state values handed to every page.
 */
package com.nd.up91.module.exercise.view.vpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class VideoQuizBodyAdapter extends FragmentStatePagerAdapter
{
    private int count;
    private int state;
    private int checkState;

    public VideoQuizBodyAdapter(FragmentManager fm, int videoQuizCount,int checkState,int state) {
        super(fm);

        this.count = videoQuizCount;
        this.state = state;
        this.checkState = checkState;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }
    /**
     * 创建问题Fragment
     */
    private VideoQuizBodyPageFragment createFragment(int position) {
        // Each call builds a fresh page; only position differs between pages, while count, state
        // and checkState are shared by all.
        return VideoQuizBodyPageFragment.newInstance(count, state, checkState, position);
    }
}
