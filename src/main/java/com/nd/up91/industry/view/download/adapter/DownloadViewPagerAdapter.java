/*
 * Pages between two list fragments, downloaded items at position 0 and in-progress items at
 * position 1. Both are built in the constructor and registered with the edit pane controller.
 * getItem hands back those prebuilt instances, and destroyItem unregisters the one being dropped.
 * Saved pager state is not restored, so pages always come from the fragment list.
 */
package com.nd.up91.industry.view.download.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.view.download.DownloadCommonsFragment;
import com.nd.up91.industry.view.download.DownloadedListFragment;
import com.nd.up91.industry.view.download.DownloadingListFragment;
import com.nd.up91.industry.view.download.IEditObservable;
import com.nd.up91.industry.view.download.IEditOperation;
import com.nd.up91.industry.view.download.IEditPaneController;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DownloadViewPagerAdapter extends FragmentStatePagerAdapter {
    private String[] mTitles = new String[]{"已下载", "下载中"};
    private List<IEditOperation> fragments = null;
    private IEditPaneController iEditPaneController;
    public DownloadViewPagerAdapter(FragmentManager fm, IEditPaneController iEditPaneController) {
        super(fm);
        // Both fragments are created here once, so getItem never creates new ones.
        fragments = new ArrayList<IEditOperation>(mTitles.length);
        this.iEditPaneController = iEditPaneController;
        for(int iLoop=0; iLoop<mTitles.length; iLoop++) {
            initDownloadFragments(iLoop);
        }

    }

    @Override
    public Fragment getItem(int i) {
        Ln.d("getItem " + i);
        return (Fragment)fragments.get(i);
    }

    private DownloadCommonsFragment initDownloadFragments(int position){
        DownloadCommonsFragment downloadFragment = null;
        switch (position) {
            case 0:
                downloadFragment = new DownloadedListFragment();
                break;
            case 1:
                downloadFragment = new DownloadingListFragment();
                break;
        }
        if(downloadFragment == null) return null;
        // Inserting at the given position works because the constructor adds positions in
        // ascending order.
        fragments.add(position, downloadFragment);
        downloadFragment.registerObserver(iEditPaneController);
        return downloadFragment;
    }

    @Override
    public int getCount() {
        return mTitles==null?0:mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Ln.d("destroyItem");
        ((IEditObservable)object).unRegisterObserver(iEditPaneController);
        if(position >= getCount()) {
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }

    /**
     * Because the base method is not called, saved fragments are never reattached and getItem
     * serves the list.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Saved fragment state is intentionally not restored.
    }
    public IEditOperation getItemRef(int position) {
        // Returns null for positions beyond the list rather than throwing.
        return position < (fragments.size())? fragments.get(position) : null;
    }
    public List<IEditOperation> getItems() {
        return fragments;
    }
    public void setItems(List<IEditOperation> iEditOperations) {
        // Replaces the list that getItem and getItemRef read; the new items are not registered
        // with the controller here.
        this.fragments = iEditOperations;
    }

}
