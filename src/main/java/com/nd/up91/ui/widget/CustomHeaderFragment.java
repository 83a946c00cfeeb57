/*
 * A header fragment that builds on the base header's left, center and right containers, adding a
 * default back button and lazily created text views for each area. onCreateView first lets the
 * base class inflate the layout and bind the containers, then drops cached text views and installs
 * the default left layout. Each text setter goes through an ensure method that inflates its text
 * layout once, and only while the fragment is added; otherwise the setter does nothing. The cached
 * TextView fields double as mode flags, for example mTVLeft being non-null means the left area
 * shows text instead of the default button.
 */
package com.nd.up91.ui.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.up91.core.base.App;
import com.nd.up91.ui.R;

public class CustomHeaderFragment extends HeaderFragment{
    /**
     * Non-null only while the left area holds the text layout. Null means the default button
     * layout is in place.
     */
    private TextView mTVLeft;

    private TextView mTVRight;

    private TextView mTVCenterTitle;

    /**
     * Remembered title color, applied to every newly generated title; 0 counts as unset.
     */
    private int mCenterColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and binds the area containers, and every later call
        // here depends on them.
        ViewGroup v = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
        // A new view tree makes any cached text views stale, so they are dropped and recreated on
        // demand.
        mTVRight = null;
        mTVCenterTitle = null;
        v.setClickable(true);
        v.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.header_height));
        setDefaultLeftView();
        // Both side areas get the same minimum width.
        int minWidth = (int) inflater.getContext().getResources().getDimensionPixelSize(R.dimen.header_side_min_width);
        getRightRoot().setMinimumWidth(minWidth);
        getLeftRoot().setMinimumWidth(minWidth);
        return v;
    }

    /**
     * 设置Header背景图片。
     *
     * @param resId res 图片id。
     */
    public void setBackground(int resId) {
        // Takes a drawable resource id. This is only valid while the fragment's view exists, since
        // getView is used directly.
        getView().setBackgroundResource(resId);
    }

    /**
     * 设置Header背景颜色。
     *
     * @param color 颜色代码。
     */
    public void setBackgroundColor(int color) {
        getView().setBackgroundColor(color);
    }

    /**
     * 设置Header中文本颜色color值。
     *
     * @param color Int color值。
     */
    public void setCenterTextColor(int color) {
        // The color is stored first, so a title created later also gets it.
        mCenterColor = color;
        if (mTVCenterTitle != null) {
            mTVCenterTitle.setTextColor(mCenterColor);
        }
    }

    public void setCenterTextSize(int unit, int size) {
        // The size is not stored, so a title generated after this call keeps its layout's size.
        if (mTVCenterTitle != null) {
            mTVCenterTitle.setTextSize(unit, size);
        }
    }

    /**
     * 设置默认的左按钮为返回按钮。
     */
    protected void setDefaultLeftView() {
        // Clearing mTVLeft marks the area as being in default-button mode for the setters below.
        mTVLeft = null;
        setLeftView(R.layout.custom_header_left);
        ImageButton btnLeft = (ImageButton) getLeftRoot().findViewById(R.id.btn_header_left);
        btnLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Back navigation is handed to the hosting activity.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * 修改左侧图片资源
     */
    public void setDefaultLeftRes(int resId) {
        // In text mode, the default layout is inflated again before the button is looked up,
        // because the text layout has no such button.
        if (mTVLeft != null) {
            mTVLeft = null;
            setLeftView(R.layout.custom_header_left);
        }
        ImageButton btnLeft = (ImageButton) getLeftRoot().findViewById(R.id.btn_header_left);
        btnLeft.setImageResource(resId);
    }

    /**
     *  修改左侧分割线背景颜色
     * @param backgroudColorId
     */
    public void setDefaultLeftDivider(int backgroudColorId) {
        if (mTVLeft != null) {
            mTVLeft = null;
            setLeftView(R.layout.custom_header_left);
        }
        View leftDivider = getLeftRoot().findViewById(R.id.divider_left);
        leftDivider.setBackgroundColor(App.getApplication().getResources().getColor(backgroudColorId));
    }

    /**
     *  修改左侧分割线背景资源
     * @param resid
     */
    public void setDefaultLeftDividerRes(int resid) {
        // Unlike setDefaultLeftDivider, this does not leave text mode, so the default left layout
        // must already be showing.
        View leftDivider = getLeftRoot().findViewById(R.id.divider_left);
        leftDivider.setBackgroundResource(resid);
    }

    public void setDefaultLeftListener(View.OnClickListener listener) {
        // Targets the text view in text mode; otherwise it targets the button inside the current
        // left child.
        View bnt = mTVLeft == null ? getLeftView().findViewById(R.id.btn_header_left) : mTVLeft;
        bnt.setOnClickListener(listener);
    }

    public void setDefaultRightListener(View.OnClickListener listener) {
        // This call may create the right text area as a side effect.
        if (ensureDefaultRight()) {
            mTVRight.setOnClickListener(listener);
        }
    }

    /**
     * 设置左部区域显示，先清空已有的，再添加新的。
     *
     * @param view View加入。
     */
    public void setLeftView(View view) {
        getLeftRoot().removeAllViews();
        if (view != null) {
            getLeftRoot().addView(view);
        }
    }

    /**
     * 设置左部区域显示，先清空已有的，再添加新的。
     *
     * @param layout Layout资源加入。
     */
    public void setLeftView(int layout) {
        getLeftRoot().removeAllViews();
        // Inflating with the area as the root attaches the result to that area.
        getLayoutInflater(null).inflate(layout, getLeftRoot());
    }

    /**
     * 获取左部区域显示的View.
     *
     * @return Header左边的View.
     */
    public View getLeftView() {
        // Returns null when the area is empty.
        return (View) getLeftRoot().getChildAt(0);
    }


    /**
     * 设置右部区域显示，先清空已有的，再添加新的。
     *
     * @param view 加入。
     */
    public void setRightView(View view) {
        getRightRoot().removeAllViews();
        if (view != null) {
            getRightRoot().addView(view);
        }
    }

    /**
     * 设置右部区域显示，先清空已有的，再添加新的。
     *
     * @param layout Layout资源加入。
     */
    public void setRightView(int layout) {
        getRightRoot().removeAllViews();
        getLayoutInflater(null).inflate(layout, getRightRoot());
    }

    /**
     * @return 返回RightRoot.
     */
    public View getRightView() {
        return getRightRoot();
    }

    /**
     * 清空右部区域。
     */
    public void cleanRightView() {
        if (getRightRoot() != null) {
            getRightRoot().removeAllViews();
            // Dropping the cached view lets the next right-text call rebuild the text layout.
            this.mTVRight = null;
        }
    }

    /**
     * 设置中间区域显示，先清空已有的，再添加新的。
     *
     * @param view
     */
    public void setCenterView(View view) {
        getCenterRoot().removeAllViews();
        if (view != null) {
            getCenterRoot().addView(view);
        }
    }

    /**
     * 设置中间区域显示，先清空已有的，再添加新的。
     *
     * @param layout 布局
     */
    public void setCenterView(int layout) {
        getCenterRoot().removeAllViews();
        getLayoutInflater(null).inflate(layout, getCenterRoot(), true);
    }

    /**
     * @return 返回Center.
     */
    public  ViewGroup getCenterView() {
        return getCenterRoot();
    }

    /**
     * 创建Left文本区域。
     *
     * @return 是否创建Left文本成功.
     */
    private boolean ensureTextLeft() {
        // isAdded guards the use of the inflater. When the fragment is not added, false is
        // returned and callers skip their update.
        if (mTVLeft == null && isAdded()) {
            View left = getLayoutInflater(null).inflate(R.layout.custom_header_text_left, null);
            mTVLeft = (TextView) left.findViewById(R.id.tv_header_left);
            setLeftView(left);
        }

        return mTVLeft != null;
    }

    /**
     * 创建Center文本区域。
     *
     * @return 成功创建Center文本.
     */
    private boolean ensureDefaultCenter() {
        if (mTVCenterTitle == null && isAdded()) {
            // Clears any custom center view so that the title becomes the only child.
            setCenterView(null);
            generateCenterTitle();
        }

        return mTVCenterTitle != null;
    }

   /**
    *
    * @return getCenterView().getChildAt(0)
    */
    public View getTvCenter() {
        // Returns the root of the inflated center layout, which holds the title view, or null when
        // the fragment is not added.
        return ensureDefaultCenter() ? (View)getCenterView().getChildAt(0) : null;
    }

    /**
     * 创建Right文本区域。
     *
     * @return 成功创建Right文本.
     */
    private boolean ensureDefaultRight() {
        if (mTVRight == null && isAdded()) {
            View right = getLayoutInflater(null).inflate(R.layout.custom_header_right, null);
            mTVRight = (TextView) right.findViewById(R.id.tv_header_right);
            setRightView(right);
        }

        return mTVRight != null;
    }

    /**
     * 在左侧显示文本
     *
     * @param text 显示文字。
     */
    public void setLeftText(CharSequence text) {
        if (ensureTextLeft()) {
            mTVLeft.setText(text);
        }
    }

    /**
     * 在左侧显示文本
     *
     * @param resId
     * @param formatArgs
     *
     */
    public void setLeftText(int resId, Object... formatArgs) {
        setLeftText(getActivity().getString(resId, formatArgs));
    }


    /**
     * 在中间显示文本
     *
     * @param text 显示文字。
     */
    public void setCenterText(CharSequence text) {
        if (ensureDefaultCenter()) {
            mTVCenterTitle.setText(text);
            mTVCenterTitle.requestFocus();
        }
    }

    /**
     * 在中间显示文本
     *
     * @param resId
     * @param formatArgs
     *
     */
    public void setCenterText(int resId, Object... formatArgs) {
        setCenterText(getActivity().getString(resId, formatArgs));
    }

    /**
     * 在右侧显示文本
     *
     * @param text 显示文字。
     */
    public void setRightText(CharSequence text) {
        if (ensureDefaultRight()) {
            mTVRight.setText(text);
        }
    }

    /**
     * 在右侧显示文本
     *
     * @param resId
     * @param formatArgs
     *
     */
    public void setRightText(int resId, Object... formatArgs) {
        setRightText(getActivity().getString(resId, formatArgs));
    }

    public TextView resetCenterView() {
        setCenterView(null);
        generateCenterTitle();
        // Unlike ensureDefaultCenter, this always rebuilds the title, even if one already exists.
        return mTVCenterTitle;
    }

    private void generateCenterTitle() {
        // Inflates into the center area and then finds the title view inside it.
        mTVCenterTitle = (TextView)getLayoutInflater(null).inflate(R.layout.custom_header_center, getCenterRoot(), true).findViewById(R.id.tv_header_center);
        if (mCenterColor != 0) {
            mTVCenterTitle.setTextColor(mCenterColor);
        }
    }

    /**
     * 修改header背景色
     *
     * @param backGroundColor
     */
    public void setHeaderBackGround(int backGroundColor) {
        View backGround = getView();
        if (backGround != null) {
            // Takes a color resource id resolved through the application's resources, unlike
            // setBackgroundColor, which takes a color value.
            backGround.setBackgroundColor(App.getApplication().getResources().getColor(backGroundColor));
        }
    }

    /**
     * 设置header底部分割线
     *
     * @param drawableId
     */
    public void setBottomDivider(int drawableId) {
        // The area is null before the base view is created, in which case nothing changes.
        View bottom = getAreaBottom();
        if (bottom != null) {
            bottom.setBackgroundResource(drawableId);
        }
    }

    /**
     * 设置header底部分割线
     *
     * @param colorId
     */
    public void setBottomDividerColor(int colorId) {
        View bottom = getAreaBottom();
        if (bottom != null) {
            // colorId is a resource id, not a color value.
            bottom.setBackgroundColor(App.getApplication().getResources().getColor(colorId));
        }
    }

}
