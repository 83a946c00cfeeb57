/*
 * Serves a fixed list of MyQuizBaseFragment pages to a ViewPager and takes each page's tab title
 * from the fragment's getTitle().
 */
package com.nd.up91.industry.view.quiz.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nd.up91.industry.view.quiz.MyQuizBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问和我的回复的ViewPager的Adapter
 */
public class MyQuizViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<MyQuizBaseFragment> mLvFramgments;

    public MyQuizViewPagerAdapter(FragmentManager fm, ArrayList<MyQuizBaseFragment> framgments) {
        super(fm);
        // Stores the given list itself; getCount and getItem read it on every call.
        this.mLvFramgments = framgments;
    }

    @Override
    public Fragment getItem(int position) {
        return mLvFramgments.get(position);
    }

    @Override
    public int getCount() {
        return mLvFramgments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mLvFramgments.get(position).getTitle();
    }

}
