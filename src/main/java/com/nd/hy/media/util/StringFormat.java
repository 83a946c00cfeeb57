/*
 * Builds styled text for exercise labels: the number is formatted into the text, then made bold
 * and colored where it appears.
 */
package com.nd.hy.media.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 文字格式。
 */
public class StringFormat {

    /**
     * 把题号填进格式串（如 "第 %1$s 题练习"），题号加粗并着色。
     */
    public static SpannableStringBuilder formatExercise(Context context, String format, String number) {
        String text = String.format(format, number);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // indexOf finds the first occurrence of number in the formatted text; if the format never
        // inserts it, start is -1 and the text comes back unstyled.
        int start = text.indexOf(number);
        if (start >= 0) {
            int end = start + number.length();
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_orange_light)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
