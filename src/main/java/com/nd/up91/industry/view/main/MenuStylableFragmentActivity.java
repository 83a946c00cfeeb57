/*
 * Builds the side menu of fixed entries and tracks which one is selected, reporting each choice to
 * a subclass through onItemSelect. initMenuList pairs the tag array with the icon array into
 * MenuItem rows and makes this activity the click listener, so it must run before any selection or
 * badge change. Clicks go through onItemClick, which either redirects to the train page or calls
 * selectItem. selectItem updates mCurIndex, and the adapter reads it in getView to check the
 * matching row. mCurIndex is saved and restored across rotation so the highlight survives.
 */
package com.nd.up91.industry.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.core.util.Ln;
import com.nd.up91.core.view.adapter.SimpleListAdapter;
import com.nd.up91.industry.biz.dao.TrainDao;
import com.nd.up91.industry.p88.R;
import com.nd.up91.ui.widget.CheckableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class MenuStylableFragmentActivity extends StackableFragmentActivity implements AdapterView.OnItemClickListener {
    private List<MenuItem> mMenuItems;
    private MenuAdapter mAdapter;
    
    /**
     * Each MENU_ constant is a row position and matches the order of items, e.g. MENU_MSG = 4 is
     * MsgFragment, so these values can be passed to selectItem or changeItemNum.
     */
    public static final int MENU_MY_COURSES = 0;
    public static final int MENU_MY_QUIZ = 1;
    public static final int MENU_MY_NOTE = 2;
    public static final int MENU_DOWNLOAD_MANAGER = 3;
    public static final int MENU_MSG = 4;
    
    /**
     * Parallel to itemDrawableIcons: entry i of each array forms row i, so both arrays must keep
     * the same length and order.
     */
    private final MenuFragmentTag[] items = {
            MenuFragmentTag.CourseFragment, 
            MenuFragmentTag.MyQuizFramgment,
            MenuFragmentTag.MyNoteFragment, 
            MenuFragmentTag.DownloadManagerFragment,
            MenuFragmentTag.MsgFragment
    };
	private final int[] itemDrawableIcons = {
			R.drawable.ic_leftpane_course,
			R.drawable.ic_leftpane_quiz,
			R.drawable.ic_leftpane_note,
			R.drawable.ic_leftpane_download,
			R.drawable.ic_leftpane_reminder
	};
	
    protected final int SELECT_NONE = -1;
    /**
     * Starts at SELECT_NONE, so no row is highlighted until the first selection.
     */
    private int mCurIndex = -1;
    
    /**
     * 初始化所有子view的点击事件显示，定制化这里
     */
    protected abstract void bindMenuView();
    
    /**
     * 子fragment切换回调
     * @param menuTag
     * @param selected
     */
    protected abstract void onItemSelect(MenuFragmentTag menuTag, boolean selected);

    /**
     * 初始化菜单列表
     */
    protected void initMenuList(ListView liewView) {
        // The row list is rebuilt on every call, so badge counts set earlier through changeItemNum
        // are lost.
        mMenuItems = new ArrayList<MenuItem>();
        for(int i = 0; i < items.length; i++){
            mMenuItems.add(new MenuItem(items[i], itemDrawableIcons[i]));
        }
        mAdapter = new MenuAdapter(this, mMenuItems);
        liewView.setAdapter(mAdapter);
        liewView.setOnItemClickListener(this);
    }
    
    /**
     * Opens the train page, which has no menu row, then clears the highlight with clicked = false,
     * so no second onItemSelect callback is fired.
     */
    protected void swithToMyTrain(){
        onItemSelect(MenuFragmentTag.MyTrainFragment, true);
        this.selectItem(SELECT_NONE, false);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no current train, a tap never selects a row: the user gets a tip toast and is sent
        // to the train page.
        if(TrainDao.getCurrTrain() ==  null){
            ToastHelper.toast(App.getApplication().getString(R.string.main_no_train_tip));
            this.swithToMyTrain();
        } else {
            selectItem(position, true);
        }
    }
    
    protected void selectNone() {
        selectItem(SELECT_NONE, true);
    }
    
    
    /**
     * A repeated click on the selected row (clicked true and the same index) only sends
     * onItemSelect(null, false) and leaves mCurIndex as it is. Any other call stores the index and
     * redraws the rows. The tag callback fires only for index >= 0, so SELECT_NONE just removes
     * the highlight. For example, with mCurIndex = 2, selectNone() sets it to -1 and sends no
     * callback.
     */
    protected void selectItem(int index, boolean clicked) {
        if (clicked && mCurIndex == index) {
            onItemSelect(null, false);
        } else {
        	mCurIndex = index;
            if (mAdapter != null) {
            	mAdapter.notifyDataSetChanged();
            }
            if (index >= 0) {
                onItemSelect(mAdapter.getItem(index).menuFragmentTag, true);
            }
        }
    }
    
    // 处理屏幕旋转
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectPosition", mCurIndex);
    }

    // 处理屏幕旋转
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The stored value is an Integer, which getInt reads back. clicked = false makes the call
        // re-select the same row and fire the callback, instead of taking the toggle-off branch.
        this.mCurIndex = savedInstanceState.getInt("selectPosition");
        selectItem(mCurIndex, false);
    }

    /**
     * 切换目录显示消息数量
     * @param itemIndex
     * @param msgNum
     */
    protected void changeItemNum(int itemIndex, int msgNum){
        // itemIndex is a row position such as MENU_MSG. A count of 0 or less hides the badge in
        // populateView, e.g. changeItemNum(MENU_MSG, 3) shows "3" on the message row.
        if(mAdapter != null){
            MenuItem menuItem  = mAdapter.getItem(itemIndex);
            menuItem.num = msgNum;
            mAdapter.notifyDataSetChanged();
        }
    }
    
    class ViewHolder{
        TextView tvTitle;
        TextView tvNum;
        ViewHolder(View v){
            tvTitle = (TextView)v.findViewById(com.nd.hy.media.R.id.tv_title);
            tvNum = (TextView)v.findViewById(R.id.tv_num);
        }
        void populateView(MenuItem menuItem) {
            if(menuItem==null)
                Ln.e("menuitem is null");
            else{
                tvTitle.setText(menuItem.menuFragmentTag.getStrId());
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(App.getApplication().getResources().getDrawable(menuItem.drawableId), null, null, null);
                // The badge is shown only for a positive count and is otherwise GONE, so a
                // recycled row does not keep an old number.
                if(menuItem.num > 0){
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText(String.valueOf(menuItem.num));
                } else {
                    tvNum.setVisibility(View.GONE);
                }
            }
            
        }
    }
    
    private class MenuAdapter extends SimpleListAdapter<MenuItem> {
        public MenuAdapter(Context context, List<MenuItem> data) {
            super(context, data);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Recycled rows carry their ViewHolder in the view tag, so the child views are looked
            // up only once, when the row is inflated.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.menu_item, null,false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            
            // The checked state is set on every bind because a recycled row keeps whatever state
            // it last had. The cast needs the root of menu_item to be a CheckableRelativeLayout.
            if(position == mCurIndex){
                ((CheckableRelativeLayout)convertView).setChecked(true);
            }else {
                ((CheckableRelativeLayout)convertView).setChecked(false);
            }
            
            viewHolder.populateView(this.getItem(position));
            
            return convertView;
        }
    }
    
    private class MenuItem{
        /**
         * Badge count shown on the row. It starts at zero, so the badge is hidden until
         * changeItemNum sets a positive value.
         */
        public int num = 0;
        public MenuFragmentTag menuFragmentTag;
        public int drawableId;
        public MenuItem(MenuFragmentTag menuFragmentTag, int drawableId) {
            this.menuFragmentTag = menuFragmentTag;
            this.drawableId = drawableId;
        }
    }
    
}
