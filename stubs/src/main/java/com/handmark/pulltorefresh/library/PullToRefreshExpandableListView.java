// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), not available: the
// pull-to-refresh widget wrapping an ExpandableListView (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        // Unlike the library, this list gets neither the widget's XML attributes nor the id
        // android.R.id.list.
        return new ExpandableListView(context);
    }
}
