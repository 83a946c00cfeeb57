/*
 * Supplies one QuizBodyPageFragment per question position to a ViewPager, with a fixed page count
 * set at construction. Created fragments are cached by position under weak references, so getItem
 * reuses a live fragment and builds a new one once the old one has been collected.
 * notifyDataSetChanged empties that cache and getItemPosition answers POSITION_NONE, so every page
 * is rebuilt after a data change.
 */
package com.nd.up91.module.exercise.view.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import java.lang.ref.WeakReference;

public class QuizBodyAdapter extends FragmentStatePagerAdapter {

    private int count;
    /**
     * Weak references leave the fragments' lifetime to the FragmentManager; an entry whose
     * fragment was collected counts as absent in hasFragment.
     */
    private SparseArrayCompat<WeakReference<QuizBodyPageFragment>> fragmentRefs = new SparseArrayCompat<>();

    public QuizBodyAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        QuizBodyPageFragment fragment = null;
        if (hasFragment(position)) {
            fragment = fragmentRefs.get(position).get();
        } else {
            fragment = createFragment(position);
        }
        return fragment;
    }

    private boolean hasFragment(int position) {
        WeakReference<QuizBodyPageFragment> ref = fragmentRefs.get(position);
        return (ref != null && ref.get() != null);
    }

    /**
     * 当数据模型改变时，只需要更新缓存中的fragment就可以了
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every object makes the pager destroy and recreate all current pages on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before the super call, which repopulates the pager at once, so its
        // getItem calls create fresh fragments rather than returning the old ones.
        fragmentRefs.clear();
        super.notifyDataSetChanged();
    }

    private QuizBodyPageFragment createFragment(int position) {
        // The count and position go into the fragment's arguments, not into this adapter.
        QuizBodyPageFragment fragment = QuizBodyPageFragment.newInstance(count, position);
        fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

}
