/*
 * Turns an HTML string into a TextView's text, with its images resolved by HtmlImageParser, and
 * can make each image open a full-screen dialog that loads that image's source through
 * ImageLoader. setHtmlTextAndImageLightBox builds the spans and attaches a click handler to each
 * image. showLightBox is reached only from those handlers and builds a new dialog on every tap.
 */
package com.nd.up91.module.exercise.view.helper;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 题目 HTML 文本显示: 文字与 &lt;img&gt; 图片(异步加载)一起显示, 点击图片弹出大图(灯箱)。
 */
public final class HtmlTextHelper {

    private HtmlTextHelper() {
    }

    /**
     * @param textView   显示的控件; 选项按钮(CompoundButton)上不做图片点击, 以免拦截选中
     * @param limitWidth 图片最大宽度, 0 表示屏幕宽度
     * @param html       HTML 文本, null 视为空
     * @param activity   用于弹出大图
     */
    public static void setHtmlTextAndImageLightBox(TextView textView, int limitWidth, String html,
                                                   final FragmentActivity activity) {
        if (textView == null) {
            return;
        }
        // A null HTML string is parsed as empty. The image getter receives the view and the width
        // limit, and the null tag handler leaves unknown tags to Html's default handling.
        Spanned spanned = Html.fromHtml(html == null ? "" : html, new HtmlImageParser(textView, limitWidth), null);
        ImageSpan[] images = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        // When there is nothing to click, no activity to host the dialog, or the view is a
        // checkable button whose taps must toggle it, the text is set with no movement method.
        if (images.length == 0 || activity == null || textView instanceof CompoundButton) {
            textView.setText(spanned);
            return;
        }

        // The spans are copied into a mutable builder so that clickable spans can be laid over the
        // existing image ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (ImageSpan image : images) {
            final String source = image.getSource();
            // An image with no src has nothing for the dialog to load, so it stays unclickable.
            if (source == null) {
                continue;
            }
            // The clickable span covers exactly the image's range, and EXCLUSIVE_EXCLUSIVE keeps
            // it from growing if text is later inserted at either edge.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showLightBox(activity, source);
                }
            }, spanned.getSpanStart(image), spanned.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Without LinkMovementMethod the TextView does not dispatch touches to ClickableSpan, so
        // the images would not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 全屏显示一张图片, 点击关闭
     */
    private static void showLightBox(FragmentActivity activity, String source) {
        // A tap that arrives while the activity is finishing is ignored, because its window is
        // going away.
        if (activity.isFinishing()) {
            return;
        }
        // The full-screen black theme gives an image-only window. A tap anywhere on the image
        // dismisses it.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The image loads asynchronously, so the dialog can appear blank until the bitmap arrives.
        ImageLoader.getInstance().displayImage(source, imageView);
        dialog.show();
    }
}
