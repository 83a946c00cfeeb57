/*
 * Full-screen dialog that lists the courses of a CourseHeaderAdapter shared with the caller. It is
 * used as the portrait picker. onCreate builds the views on first show. Tapping a row updates the
 * title, shades the row, forwards the click to the caller's listener and dismisses the dialog. The
 * close button and the top area also dismiss it. When scrolling stops, the first visible position
 * is stored in the adapter, and showDialog restores it so that a new dialog opens where the last
 * one stopped.
 */
package com.nd.up91.industry.view.quiz.CourseHeader;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.industry.p88.R;

public class HeaderQuickDialog extends AlertDialog  {
    private Context mContext;
    private CourseHeaderAdapter mCourseHeaderAdapter;
    private ListView mListView;
    private Button btnClose;
    private View mVTopTranView;
    private TextView tvTitle;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public HeaderQuickDialog(Context context, int theme, CourseHeaderAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        super(context, theme);
        mContext = context;
        mCourseHeaderAdapter = adapter;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_dialog);
        mVTopTranView = findViewById(R.id.rl_top);
        mListView = (ListView) findViewById(R.id.lv_courses);
        mListView.setAdapter(mCourseHeaderAdapter);
        tvTitle = (TextView) findViewById(com.nd.hy.media.R.id.tv_title);
        // The title is set only when the adapter reports a selected id; otherwise the layout's own
        // text stays.
        if(mCourseHeaderAdapter.getSelectedCourseId()!=null){
            tvTitle.setText(mCourseHeaderAdapter.getSelectedCourseTitle());
        }
        btnClose = (Button) findViewById(R.id.iv_header_left);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvTitle.setText(mCourseHeaderAdapter.getSelectedCourseTitle());
                view.setBackgroundColor(mContext.getResources().getColor(R.color.gray_e5));
                // The same parent and view are passed on, so the caller's listener can read the
                // row's ViewHolder tag. The fragment's listener also calls
                // showCourseListView(false), which dismisses this dialog while it is still
                // showing.
                mOnItemClickListener.onItemClick(parent,view,position,id);
                dismiss();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only the idle state is recorded, so one write happens per fling instead of one
                // per frame.
                if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
                    mCourseHeaderAdapter.setScrollPosition(mListView.getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mVTopTranView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Sums the item heights by building each item view once. For a RelativeLayout item only its
     * first child TextView is measured, and its height is doubled: a 40px text adds 80. Other
     * items are measured unconstrained. A null adapter gives 0.
     */
    int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return 0;
        }
        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if(listItem instanceof RelativeLayout){
                RelativeLayout rl = (RelativeLayout)listItem;
                TextView tv=(TextView) rl.getChildAt(0);
                tv.measure(0,0);
                totalHeight += (tv.getMeasuredHeight()*2);
            }else {
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        return totalHeight;
    }

    /**
     * 暂时没用，类似showAsDropDown的显示方式
     */
    @Deprecated
    public void show(View anchor) {
        int deviceHeight;
        int deviceWidth;
        int[] anchorLocation = new int[2];
        int[] displaySize = AndroidUtil.getScreenDimention(mContext);
        deviceWidth = displaySize[0];
        deviceHeight = displaySize[1];
        anchor.getLocationOnScreen(anchorLocation);
        Window w = getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.x = 0;
        lp.y = 0;
        w.setAttributes(lp);
        w.setGravity(Gravity.TOP);
        //点击Dialog外部一次是有效
        setCanceledOnTouchOutside(true);
        super.show();

        w.setLayout(deviceWidth,deviceHeight);
        w.setWindowAnimations(R.style.DialogWindowAnimVertical);
        mListView.setSelection(mCourseHeaderAdapter.getScrolllPosition());
    }

    public void showDialog() {
        // super.show() must come first: it runs onCreate, which creates mListView, and the window
        // is only laid out at full screen size after that, so the saved scroll position can then
        // be applied.
        setCanceledOnTouchOutside(true);    //点击Dialog外部一次是有效
        super.show();
        int[] displaySize = AndroidUtil.getScreenDimention(mContext);
        int deviceWidth = displaySize[0];
        int deviceHeight = displaySize[1];
        Window w = getWindow();
        w.setLayout(deviceWidth,deviceHeight);
        w.setWindowAnimations(R.style.DialogWindowAnimVertical);
        mListView.setSelection(mCourseHeaderAdapter.getScrolllPosition());
    }

}
