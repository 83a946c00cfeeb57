/*
 * Stacks page fragments in one content container and keeps only the top one visible. Header
 * fragments and dialogs stay untouched. replaceContent empties the stack and installs a new root.
 * addContent hides the visible pages and pushes a new page onto the back stack. showFgByKey
 * re-shows a page added earlier, found by its tag. The key-to-tag map and the last shown key are
 * shared by these methods and saved across rotation. Before each transaction, the
 * FragmentManager's saved-state flag is forced back to false through reflection.
 */
package com.nd.up91.industry.view.main;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.up91.core.util.Ln;
import com.nd.up91.industry.biz.model.Train;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseActivity;
import com.nd.up91.industry.view.base.BaseLevelsFragment;
import com.nd.up91.ui.widget.CustomHeaderFragment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * 可以堆叠fragment的activity
 * show hide fragment时一起处理，只显示当前的最上层
 */
public abstract class StackableFragmentActivity extends BaseActivity {

    //<fg-tag, tag>
    private HashMap<String, String> mFgStackTags = new HashMap<String, String>();
    /**
     * 清空fragment堆栈后显示页面
     * @param fragmentToBeAdded 加入的fragment
     * @param tag fragment标记
     */
    public void replaceContent(BaseLevelsFragment fragmentToBeAdded, String tag) {
        // The old stack is cleared first, so after the replace the new fragment is the only page
        // left besides the header.
        FragmentManager fm = this.getSupportFragmentManager();
        
        clearFragmentStack(fm);
        
        fm.beginTransaction()
        .replace(R.id.content, fragmentToBeAdded, tag)
        .commit();
        
        // Key and value are the same tag; showFgByKey looks fragments up by this tag. replace() is
        // called with the same tag, so findFragmentByTag can find fragments added here.
        mFgStackTags.put(tag, tag);
        Ln.d("FragmentStack size:" + getSupportFragmentManager().getBackStackEntryCount());

    }
    
    /**
     * 显示页面
     */
    public void addContent(BaseLevelsFragment fragmentToBeAdded, String tag) {
        FragmentManager fm = this.getSupportFragmentManager();
        
        // The reflection reset runs before the transactions below, so their commits are made with
        // the saved-state flag set to false.
        resetFragmentManagerStatus(fm);
        
        //hide旧的fg
        hideFragmentsExcludeHeaderAndTarget(fm, null);
        
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content, fragmentToBeAdded, tag);
        // The back stack entry takes the same name as the tag, so a back press pops this page and
        // the pages hidden beneath it remain in the manager.
        ft.addToBackStack(tag).commit();
        
        mFgStackTags.put(tag, tag);
        Ln.d("FragmentStack size:" + getSupportFragmentManager().getBackStackEntryCount());
    }
    
    /**
     * 清理fragment堆栈
     */
    private void clearFragmentStack(FragmentManager fm){

        resetFragmentManagerStatus(fm);
        
        // getFragments may return null, and its list may contain null slots, so both cases are
        // checked. Header fragments are skipped so the title bar survives the reset.
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if(fragment instanceof CustomHeaderFragment){
                    continue;
                }
                if(fragment != null){
                    fm.beginTransaction().remove(fragment).detach(fragment).commit();
                }
            }
        }
        // Popping from the bottom with INCLUSIVE removes every back stack entry. The tag map is
        // then emptied, because none of the recorded fragments remain.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mFgStackTags.clear();
    }
    
    private void resetFragmentManagerStatus(FragmentManager fm){
        try {
            //Reset the mStateSaved variable to false in mManager object
            Field fStateSaved = fm.getClass().getDeclaredField("mStateSaved");
            fStateSaved.setAccessible(true);
            fStateSaved.setBoolean(fm, false);

            //Reset the mActivity variable to the current activity.
            //This will allow you to add another fragment to the activity
            Field mActivity = fm.getClass().getDeclaredField("mActivity");
            mActivity.setAccessible(true);
            mActivity.set(fm, this);
            
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        
    }
    
    /**
     * Key of the page last asked for in showFgByKey. It is recorded even when no matching fragment
     * exists.
     */
    private String mLastInFgKey;
    
    // 处理屏幕旋转
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fragmentStack", mFgStackTags);
        outState.putString("lastFragmentKey", this.mLastInFgKey);
    }

    // 处理屏幕旋转
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The map is replaced only when one was saved. Otherwise the field keeps its initial empty
        // map.
        if(savedInstanceState.getSerializable("fragmentStack") != null){
            mFgStackTags = (HashMap<String, String>) savedInstanceState.getSerializable("fragmentStack");
        }
        this.mLastInFgKey = savedInstanceState.getString("lastFragmentKey");
    }

    /**
     * 除了header fg以外，其他fragment都hide掉
     */
    private void hideFragmentsExcludeHeaderAndTarget(FragmentManager fm, Fragment targetFragment){
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return;
        }
        
        // Each hidden fragment gets its own transaction. Dialog fragments are passed over so an
        // open dialog stays visible, and targetFragment is excluded so it can be shown next.
        for (Fragment fragment : fragments) {
            FragmentTransaction ft = fm.beginTransaction();
            if(targetFragment != fragment && !(fragment instanceof CustomHeaderFragment) && fragment != null){
                if(! (fragment instanceof DialogFragment)){
                    ft.hide(fragment).commit();
                }
            }
        }
    }
    
    /**
     * 根据前进后退的情况来显示fragment
     */
    protected void showFgByKey(Train train, MenuFragmentTag fgTag, Bundle args){
        // The key from genFgKey must equal a tag passed to addContent or replaceContent. Otherwise
        // the lookup finds nothing, the method does nothing, and the caller must add the page
        // itself. For example, a tag of CourseFragment matches the default key "CourseFragment".
        String key = genFgKey(train, fgTag);
        this.mLastInFgKey = key;
        String value = mFgStackTags.get(key);
        
        FragmentManager fm = this.getSupportFragmentManager();
        
        resetFragmentManagerStatus(fm);
        
        if(value != null){
            BaseLevelsFragment fg = (BaseLevelsFragment)fm.findFragmentByTag(value);
            //fragment已存在切换设置参数
            if(fg != null){
                if(args!=null){
                    // New arguments are given to the existing page through setUIArguments, not
                    // setArguments, because the fragment is already attached.
                    fg.setUIArguments(args);
                }
                hideFragmentsExcludeHeaderAndTarget(fm, fg);
                fm.beginTransaction().show(fg).commit();
                if (fg instanceof BaseLevelsFragment) {
                	fg.onResumeFg();
                }
            }
        }
    }
    
    /**
     * Defaults to the tag's enum name alone and ignores train. A subclass may override it to make
     * keys differ per train.
     */
    protected String genFgKey(Train train, MenuFragmentTag fgTag){
        return fgTag.toString();
    }
    
}
