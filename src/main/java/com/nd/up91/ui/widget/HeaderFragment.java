/*
 * A fragment that inflates the header layout and exposes its four area containers for subclasses
 * to fill. The area fields are set only in onCreateView, so every getter returns null before it
 * runs.
 */
package com.nd.up91.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.ui.R;

/**
 * 顶部栏的控件的基本操作Fragment。
 *
 */
public class HeaderFragment extends Fragment {
    private ViewGroup mAreaLeft;

    private ViewGroup mAreaCenter;

    private ViewGroup mAreaRight;

    private ViewGroup mAreaBottom;

    /**
     * Layout inflated by onCreateView. It must contain all four area ids, or the matching getter
     * returns null.
     */
    private int mLayoutResId = R.layout.fragment_header;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout_ attributes from the XML
        // are not applied to it.
        View v = inflater.inflate(mLayoutResId, null);
        mAreaLeft = (ViewGroup) v.findViewById(R.id.area_header_left);
        mAreaCenter = (ViewGroup) v.findViewById(R.id.area_header_center);
        mAreaRight = (ViewGroup) v.findViewById(R.id.area_header_right);
        mAreaBottom = (ViewGroup) v.findViewById(R.id.area_header_bottom);

        return v;
    }

    /**
     * 根目录。
     *
     * @return viewGroup.
     */
    public ViewGroup getLeftRoot() {
        return mAreaLeft;
    }

    /**
     * 根目录。
     *
     * @return viewGroup.
     */
    public ViewGroup getCenterRoot() {
        return mAreaCenter;
    }

    /**
     * 根目录。
     *
     * @return viewGroup.
     */
    public ViewGroup getRightRoot() {
        return mAreaRight;
    }

    /**
     * 分割线。
     *
     * @return viewGroup.
     */
    public ViewGroup getAreaBottom() {
        // Typed as a ViewGroup, but CustomHeaderFragment only sets its background.
        return mAreaBottom;
    }
}
