/*
 * Full-screen dialog that shows a guide overlay once per Guide value. showMiniGuide checks and
 * sets the SharePref flag for the guide's value and shows a new instance through ViewUtil, with
 * the guide carried in the fragment arguments. onCreate reads it back, createView lays the guide's
 * content under the base overlay layout, and bindView wires the dismiss button. onActivityCreated
 * stretches the window to the activity's content area and, for Reader, moves the hint text down.
 */
package com.nd.up91.industry.view.guide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.hy.ImageBlurring.FastBlur;
import com.nd.hy.media.core.common.SharePref;
import com.nd.up91.core.base.App;
import com.nd.up91.industry.view.base.BaseDialogFragment;
import com.nd.up91.industry.view.helper.ViewUtil;
import com.nd.up91.ui.R;

public class GuideDialogFragment extends BaseDialogFragment {

    private static final String KEY_GUIDE = "guide";

    private BlurScreenListener mListener;
    private FrameLayout mBackgroundView;
    private Guide mGuide;

    public GuideDialogFragment () {
    }

    public void setBlurScreenListener(BlurScreenListener listener) {
        this.mListener = listener;
    }

    public interface BlurScreenListener {

        public View getActivityRootView();
    }

    private static GuideDialogFragment newInstance(Guide guide, BlurScreenListener listener) {
        GuideDialogFragment fragment = new GuideDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_GUIDE, guide);
        fragment.setArguments(args);
        fragment.setBlurScreenListener(listener);

        return fragment;
    }

    public static boolean showMiniGuide(FragmentManager fragmentManager, final Guide guide) {
        return showMiniGuide(fragmentManager, guide, null);
    }

    public static boolean showMiniGuide(FragmentManager fragmentManager, final Guide guide, final BlurScreenListener listener) {
        //首次时显示引导页
        boolean ret = false;

        if (!SharePref.hasGuideNotified(App.getApplication(), guide.getValue()))
        {
            // The flag is written before the dialog is shown, so each guide value is offered at
            // most once, whether or not the user presses the button.
            SharePref.setGuideNotify(App.getApplication(), guide.getValue());

            ViewUtil.safeShowDialogFragment(
                    fragmentManager,
                    new ViewUtil.IDialogBuilder<GuideDialogFragment>() {

                        @Override
                        public GuideDialogFragment build() {
                            return GuideDialogFragment.newInstance(guide, listener);
                        }
                    },
                    GuideDialogFragment.class.getName());
            // true means a show was requested; an already notified guide returns false without
            // touching the fragment manager.
            ret = true;
        }

        return ret;
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so it applies to that dialog.
        setStyle(STYLE_NO_FRAME, R.style.GuideDialogStyle);
        Bundle args = getArguments();
        if (args != null ) {

            // Missing arguments leave mGuide null, in which case createView shows only the base
            // layout.
            mGuide = (Guide) args.getSerializable(KEY_GUIDE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        //页面的背景图片是遮罩的黑色图片
        mBackgroundView = (FrameLayout) inflater.inflate(R.layout.base_dialog_guide, container, false);

        if (mGuide != null) {
            View contentView = getGuideContentView(mGuide, inflater);
            if (contentView != null) {
                // Index 0 puts the guide content beneath the base layout's existing children, so
                // those are drawn above it.
                mBackgroundView.addView(contentView, 0);
            }
            if (mGuide == Guide.Course) {
                // Course drops the base layout's background for a transparent color.
                mBackgroundView.setBackgroundResource(R.color.transparent);
            }
        }

        return mBackgroundView;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // dismissAllowingStateLoss does not throw when the activity state has already been
                // saved.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Holds the content area's width and height; dimention[0] is the width.
        int[] dimention = resetDialogSize();
        if (mGuide != null) {
            if (mGuide == Guide.Reader) {
                // The hint is placed below a player whose height is 7/16 of the width: on a 1080
                // px wide area, 1080 * 7 / 16 = 472 after integer division.
                int marginTop = dimention[0] * 7 / 16;
                resetViewMargin(mBackgroundView.findViewById(com.nd.up91.industry.p88.R.id.tv_full_screen), marginTop);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * description  : 重置Dialog在手机内的大小
     */
    @Override
    protected int[] resetDialogSize() {
        // Without a dialog there is no window to size, and null is returned.
        if (getDialog() == null) {
            return null;
        }
        // 获取页面大小
        Rect r = new Rect();
        View rootView = getActivity().findViewById(android.R.id.content);
        rootView.getWindowVisibleDisplayFrame(r);

        // The size is taken from the activity's content view, not from the visible frame in r.
        int[] screenMetris = {rootView.getWidth(), rootView.getHeight()};

        // 设置Dialog大小
        WindowManager.LayoutParams layoutParams = getDialog().getWindow()
                .getAttributes();
        // The dialog window is given exactly the content area's size.
        layoutParams.width = screenMetris[0];
        layoutParams.height = screenMetris[1];
        getDialog().getWindow().setAttributes(layoutParams);

        return screenMetris;
    }

    /**
     * description  : 根据引导层，得到Guide对应的View
     */
    private View getGuideContentView(Guide guide, LayoutInflater inflater) {
        View guideContent = null;
        // Video has no case, so it gets null and shows only the base layout.
        switch (guide) {
            case Course:
                guideContent = inflater.inflate(com.nd.up91.industry.p88.R.layout.course_guide, null);
                break;
            case CourseMain:
                guideContent = inflater.inflate(com.nd.up91.industry.p88.R.layout.course_main_guide, null);
                break;
            case Reader:
                guideContent = inflater.inflate(com.nd.up91.industry.p88.R.layout.course_play_guide, null);
                break;
            case Exercise:
                guideContent = inflater.inflate(R.layout.exercise_guide, null);
                break;
            default:
                break;
        }
        return guideContent;
    }

    private void resetViewMargin(View view, int topMargin) {
        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = topMargin;
        view.setLayoutParams(lp);
    }

    /**
     * 设置高斯模糊，背景重要集中在提取的背景模糊边框内，模糊结果作为view的背景
     */
    private void blur(Bitmap bkg, View view, int recWidth, int recHeight) {
        float scaleFactor = 1;
        float radius = 30;

        // With scaleFactor 1 the overlay is exactly recWidth by recHeight.
        Bitmap overlay = Bitmap.createBitmap((int) (recWidth / scaleFactor), (int) (recHeight / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        //截图的有效矩形左上角的坐标相对于控件左上的偏移值.在控件上的偏移不用转变因为绘画的bitmap上设定了偏移值，控件只是把数据显示出来
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // The blurred copy, radius 30, becomes the view's background.
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
    }
}
