/*
 * Blurs a bitmap by splitting it into alpha, red, green and blue arrays, box-blurring each row and
 * then each column of every channel three times, and packing the result back. doBlur handles the
 * copy decision and the pixel conversion. blurLine runs one sliding-sum box blur in place, using a
 * shared scratch buffer.
 */
package com.nd.hy.ImageBlurring;

import android.graphics.Bitmap;

/**
 * 快速模糊: 对每个颜色通道做三次横向+纵向的滑动窗口均值模糊, 效果接近高斯模糊.
 */
public final class FastBlur {

    private static final int PASSES = 3;

    private FastBlur() {
    }

    /**
     * @param sentBitmap        原图
     * @param radius            模糊半径 (像素), 小于 1 时原样返回
     * @param canReuseInBitmap  true 时直接在原图上模糊, 否则先复制一份
     * @return 模糊后的图; 无法处理时返回 null
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        // The input is changed in place only when the caller allows it and the bitmap is mutable;
        // otherwise a mutable copy is made, in ARGB_8888 when the source reports no config.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
            if (bitmap == null) {
                return null;
            }
        }
        // A radius below 1 still returns the copy, not the original, unless reuse was allowed.
        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int[] a = new int[w * h];
        int[] r = new int[w * h];
        int[] g = new int[w * h];
        int[] b = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            int p = pix[i];
            a[i] = (p >>> 24) & 0xff;
            r[i] = (p >> 16) & 0xff;
            g[i] = (p >> 8) & 0xff;
            b[i] = p & 0xff;
        }

        // One scratch buffer sized for the longer side serves both the row and the column passes.
        int[] tmp = new int[Math.max(w, h)];
        int[][] channels = {a, r, g, b};
        for (int pass = 0; pass < PASSES; pass++) {
            for (int[] ch : channels) {
                // 横向
                for (int y = 0; y < h; y++) {
                    blurLine(ch, y * w, 1, w, radius, tmp);
                }
                // 纵向
                for (int x = 0; x < w; x++) {
                    blurLine(ch, x, w, h, radius, tmp);
                }
            }
        }

        for (int i = 0; i < pix.length; i++) {
            // Averages of values from 0 to 255 stay in that range, so packing needs no masking.
            pix[i] = (a[i] << 24) | (r[i] << 16) | (g[i] << 8) | b[i];
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对一行 (或一列) 做窗口为 2*radius+1 的均值, 边缘像素向外延伸.
     */
    private static void blurLine(int[] data, int start, int step, int len, int radius, int[] tmp) {
        // Example: radius 1 on the row [0, 0, 90, 0]; the first window reads clamped indices 0, 0
        // and 1, and the outputs are 0, 30, 30, 30.
        int window = radius * 2 + 1;
        int sum = 0;
        for (int i = -radius; i <= radius; i++) {
            sum += data[start + clamp(i, len) * step];
        }
        for (int i = 0; i < len; i++) {
            // Integer division truncates, so each pass can round a value down by up to one.
            tmp[i] = sum / window;
            int out = clamp(i - radius, len);
            int in = clamp(i + radius + 1, len);
            // Slides the window one step by dropping its leftmost value and adding the next one,
            // with both indices clamped to the line ends.
            sum += data[start + in * step] - data[start + out * step];
        }
        // Results are held in tmp so later windows still read unblurred input.
        for (int i = 0; i < len; i++) {
            data[start + i * step] = tmp[i];
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
