/*
 * Turns a confirmed single tap on a SwipeExpandableListView into a child-click callback, then
 * closes opened swipe items. The list first pushes state through setOpened, setClickView and
 * setChildPosition; onSingleTapConfirmed reads all three and fires the click only for a recorded
 * position that is not opened.
 */
package com.nd.component.swipeList;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.nd.component.swipeList.expandable.SwipeExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项单击事件的Detector，主要用于设置listview关闭之前打开的列表项，以及列表项的单击事件.
 *
 */
public class SwipeListViewGestureDetectorListener extends
        GestureDetector.SimpleOnGestureListener {
    private SwipeExpandableListView listview;
    private ExpandableListView.OnChildClickListener childClickListener;
    private View clickView;// 记录当前点击的列表项视图，便于直接执行单击回调事件
    private int childPosition = -1;// 记录当前点击的列表项条目的位置(childPosition)
    /**
     * Indexed by child position; setOpened stores the caller's list reference rather than a copy.
     */
    private List<Boolean> isOpened = new ArrayList<Boolean>();

    public SwipeListViewGestureDetectorListener(
            SwipeExpandableListView swipelistview,
            ExpandableListView.OnChildClickListener childClick) {
        super();
        listview = swipelistview;
        if (childClick != null) {
            childClickListener = childClick;
        }
    }

    /**
     * 设置列表项是否展开
     *
     * @param opened
     */
    public void setOpened(List<Boolean> opened) {
        isOpened = opened;
    }

    /**
     * 记录列表项的当前选择的View。便于直接调用单击事件
     *
     * @param view
     */
    public void setClickView(View view) {
        clickView = view;
    }

    /**
     * 记录单击的列表项条目的位置
     *
     * @param position
     */
    public void setChildPosition(int position) {
        childPosition = position;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (childClickListener != null && clickView != null) {
            if (childPosition >= 0) {
                // Taps on an opened item fire no click; isOpened needs more than childPosition
                // entries, or get throws.
                if (!isOpened.get(childPosition)) {
                    // Group position and id are passed as 0, so only childPosition identifies the
                    // item.
                    childClickListener.onChildClick(listview, clickView, 0,
                            childPosition, 0L);
                }
            }
        }
        // Runs after every confirmed tap, whether or not a click fired.
        listview.closeOpenedItems();

        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

}
