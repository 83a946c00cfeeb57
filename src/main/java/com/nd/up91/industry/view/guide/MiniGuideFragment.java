/*
 * Dialog that shows a guide once per Guide value, sized to the screen width and 70 dp less than
 * the screen height. show checks and sets the SharePref flag, then shows a new instance that holds
 * the guide in its arguments and the background view in a field. createView reads the guide and,
 * for Video and Reader, paints that background view with a translucent color; bindView finds the
 * hint text and the dismiss button. onActivityCreated then moves the hint below the player area
 * and resizes the window. The blur helpers render a delayed, blurred copy of the background view.
 */
package com.nd.up91.industry.view.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nd.hy.ImageBlurring.FastBlur;
import com.nd.hy.media.core.common.SharePref;
import com.nd.up91.core.util.device.AndroidUtil;
import com.nd.up91.core.util.device.ResourceUtils;
import com.nd.up91.industry.p88.R;
import com.nd.up91.industry.view.base.BaseDialogFragment;
import com.nd.up91.industry.view.helper.ViewUtil;

public class MiniGuideFragment extends BaseDialogFragment {

    private TextView tvGuide;
    private Button btnIKnow;
    /**当前模块*/
    private Guide guide = Guide.Video;
    /**需要模糊的view*/
    private View backGroundBlurView;

    public static MiniGuideFragment newInstance(Guide guide) {

        Bundle args = new Bundle();
        args.putSerializable(Guide.class.getName(), guide);
        MiniGuideFragment fragment = new MiniGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(final Context context, final FragmentManager fragmentManager, final Guide guide, final View backGroundBlur) {

        if (!SharePref.hasGuideNotified(context, guide.getValue())) {

            // The flag is stored before the dialog is shown, so the guide is offered at most once
            // per value.
            SharePref.setGuideNotify(context, guide.getValue());

            ViewUtil.safeShowDialogFragment(
                    fragmentManager,
                    new ViewUtil.IDialogBuilder<MiniGuideFragment>() {

                        @Override
                        public MiniGuideFragment build() {
                            MiniGuideFragment fragment = MiniGuideFragment.newInstance(guide);
                            // The blur view is assigned straight to the new fragment, not passed
                            // through the arguments.
                            fragment.backGroundBlurView = backGroundBlur;
                            return fragment;
                        }
                    },
                    MiniGuideFragment.class.getName());
        }
    }

    private void backgroundPreBlur(final View backGroundView) {
        // The Handler posts to the looper of the calling thread, and the work runs 1000 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The drawing cache gives a bitmap of the blur view's current content.
                backGroundBlurView.buildDrawingCache();
                Bitmap bitmap = blur(backGroundBlurView.getDrawingCache());
                backGroundView.setBackground(new BitmapDrawable(backGroundView.getResources(), bitmap));
            }
        }, 1000);
    }

    private Bitmap blur(Bitmap bkg) {
        float scaleFactor = 1;
        float radius = 20;

        // The overlay takes the blur view's current width and height, which must be non-zero for
        // createBitmap.
        Bitmap overlay = Bitmap.createBitmap(backGroundBlurView.getWidth(), backGroundBlurView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);

        Paint paint = new Paint();
        // Alpha 0xE1 out of 0xFF draws the source partly transparent before it is blurred at
        // radius 20.
        paint.setAlpha(0xE1);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        return overlay;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        guide = (Guide) getArguments().getSerializable(Guide.class.getName());

        View view = inflater.inflate(R.layout.dialog_guide, null);

        switch (guide) {
        case Video:
        case Reader:
            // backGroundBlurView must be set for these two guides, since it is used without a null
            // check.
            backGroundBlurView.setBackgroundColor(getActivity().getResources().getColor(com.nd.up91.ui.R.color.transparent_80));
        default:
            break;
        }
        return view;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {

        // These lookups must run before onActivityCreated, which reads tvGuide.
        this.tvGuide = (TextView) view.findViewById(R.id.tv_full_screen);
        this.btnIKnow = (Button) view.findViewById(com.nd.up91.ui.R.id.btn_i_know);
        this.btnIKnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, com.nd.hy.car.R.style.DimDialogStyle);
    }

    public void setAttributes() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = AndroidUtil.getScreenDimention(getActivity())[0];
        // The window height is 70 dp less than the screen height.
        lp.height = AndroidUtil.getScreenDimention(getActivity())[1] - ResourceUtils.dpToPx(getActivity(), 70);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetCoursePlayerSize();
        setAttributes();
    }

    /**
     * description  : 按播放器的高度（屏幕宽度的7/16）重置引导文字的上边距
     */
    private void resetCoursePlayerSize() {
        int width = AndroidUtil.getScreenDimention(getActivity())[0];
        // For a screen 1080 px wide, 1080 * 7 / 16 = 472 px after integer division.
        int topMargin = width * 7 / 16;
        resetViewSize(this.tvGuide, topMargin);
    }

    /**
     * description  : 重置Margin
     */
    private void resetViewSize(View view, int topMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = topMargin;
        view.setLayoutParams(lp);
    }
}
