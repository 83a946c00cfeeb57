/*
 * Drives a loader that stands in for one target view, showing either a spinner with a message or
 * an icon message with an optional click action, and hiding it again. The target is held weakly,
 * so once it is collected every show and hide call does nothing; the layout comes from a
 * LoaderContentStrategy, and views set through appendViews are hidden while the loader shows and
 * made visible again on hideLoader.
 */
package com.nd.up91.ui.helper.loaderwrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.ui.R;
import com.nd.up91.ui.effect.LoaderUtil;

import java.lang.ref.WeakReference;

public class LoadWrapper {
    private WeakReference<View> mViewRef;
    private View[]          mViews;
    protected boolean       isFillParent;
    protected boolean       isVertical;
    protected int           mLayout;

    private View mLoadingView;
    private TextView mTvMessage;
    private View mLoader;
    private LoaderContentStrategy mLoaderContentStrategy;

    /**
     * A null strategy falls back to IndustryLoaderContentStrategy; both constructors default to
     * the vertical layout.
     */
    public LoadWrapper(View view, LoaderContentStrategy loaderContentStrategy) {
        this.mViewRef = new WeakReference<View>(view);
        this.mLoaderContentStrategy = loaderContentStrategy;
        ensureLoaderContentStrategy();
        setVertical(true);
    }

    public LoadWrapper(View view) {
        this.mViewRef = new WeakReference<View>(view);
        ensureLoaderContentStrategy();
        setVertical(true);
    }

    private void ensureLoaderContentStrategy(){
        if(this.mLoaderContentStrategy == null){
            this.mLoaderContentStrategy = new IndustryLoaderContentStrategy();
        }
    }


    /**
     * Replaces any earlier array rather than adding to it.
     */
    public LoadWrapper appendViews(View ... views) {
        this.mViews = views;
        return this;
    }

    public LoadWrapper setLayout(int layout) {
        this.mLayout = layout;
        return this;
    }

    public LoadWrapper setVertical(boolean vertical) {
        this.isVertical = vertical;
        return this;
    }

    public LoadWrapper setFillParent(boolean fillParent) {
        this.isFillParent = fillParent;
        return this;
    }

    public void showLoader(String message) {
        if (checkView()) {
            visAppendViews(false);
            buildLoader();
            // The spinner shows and the top drawable is cleared, undoing any icon left by
            // showMessage; a null message uses the wait_for_loading string, and the click listener
            // is removed.
            this.mLoadingView.setVisibility(View.VISIBLE);
            this.mTvMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.mTvMessage.setText(message == null ? mTvMessage.getResources().getString(R.string.wait_for_loading) : message);
            this.mLoader.setOnClickListener(null);
        }
    }

    public void showMessage(String message) {
        showMessage(0, message, null);
    }

    public void showMessage(int icon, String message, View.OnClickListener listener) {
        if (checkView()) {
            visAppendViews(false);
            buildLoader();
            // An icon of 0 falls back to ic_launcher, drawn above the text while the spinner is
            // hidden.
            int iconRes = (icon == 0) ? R.drawable.ic_launcher : icon;
            this.mLoadingView.setVisibility(View.GONE);
            this.mTvMessage.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            this.mTvMessage.setText(message);
            this.mLoader.setOnClickListener(listener);
        }
    }

    public void hideLoader() {
        if (checkView()) {
            LoaderUtil.showViewNoLoader(mViewRef.get());
            this.visAppendViews(true);
        }
    }

    private void visAppendViews(boolean isVis) {
        if (this.mViews != null) {
            int visibility = isVis ? View.VISIBLE : View.GONE;
            // Counts down from the last index; null entries are skipped.
            for (int i = this.mViews.length; --i >= 0 ;) {
                if (this.mViews[i] != null) {
                    this.mViews[i].setVisibility(visibility);
                }
            }
        }
    }

    protected void buildLoader() {
        // Runs on every show; after the first call LoaderUtil returns the loader cached on the
        // target, so the child lookups find the same views.
        mLoader = LoaderUtil.showViewLoader(mViewRef.get(), this.mLoaderContentStrategy.generateLayoutId(this.isVertical), generateLayoutParams());
        mLoadingView = mLoader.findViewById(R.id.lv_loading_icon);
        mTvMessage = (TextView)mLoader.findViewById(R.id.tv_loading_title);
    }


    protected ViewGroup.LayoutParams generateLayoutParams() {
        return isFillParent ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : null;
    }

    private boolean checkView() {
        return mViewRef.get() != null;
    }

    public boolean isLoading() {
        // True only while the spinner view is visible, which showLoader sets and showMessage
        // clears; false before any loader is built.
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

}
