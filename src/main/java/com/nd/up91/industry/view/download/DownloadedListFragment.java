/*
 * Lists only finished downloads, by starting the shared download loader with an "isDownloaded"
 * flag set to true and giving the adapter this fragment's manager and request proxy. Child clicks
 * go to the adapter's operation method, and reload restarts the loader with the same flag.
 */
package com.nd.up91.industry.view.download;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.nd.up91.industry.view.download.adapter.DownloadedListAdapter;

/**
 * 已下载
 */
public class DownloadedListFragment extends DownloadCommonsFragment implements ExpandableListView.OnChildClickListener {
    private Bundle mLoaderBundle;

    @Override
    protected void bindView(View view, Bundle args) {
        super.bindView(view, args);
        initCursor(args);
    }


    @Override
    public void onShowHideStatusChanged(boolean isHidden) {

    }

    private void initCursor(Bundle args) {
        mDownloadInfoListId = createLoaderId();
        mDownloadListCommonsAdapter = new DownloadedListAdapter(getActivity(), mDownloadManagerPro, getEditPaneController(), this, mRequestProxy);
        mLvContent.setAdapter(mDownloadListCommonsAdapter);
        mLvContent.setOnChildClickListener(this);
        mLoaderBundle = new Bundle();
        // The same bundle is kept in a field so reload passes the identical downloaded-only
        // filter.
        mLoaderBundle.putBoolean("isDownloaded", true);
        getLoaderManager().initLoader(mDownloadInfoListId, mLoaderBundle, mDownloadInfoLoader);
    }

    @Override
    public void initHeader(){}

    @Override
    public void onResumeFg(){}

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        mDownloadListCommonsAdapter.operation(v, childPosition);
        return false;
    }

    @Override
    public void reload() {
        // Reuses the id and bundle from initCursor, so reload must not be called before bindView
        // has run.
        getLoaderManager().restartLoader(mDownloadInfoListId, mLoaderBundle, mDownloadInfoLoader);
    }
}
