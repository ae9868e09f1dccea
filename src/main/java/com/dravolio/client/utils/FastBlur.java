package com.dravolio.client.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur, run along the rows and then along the columns.
 */
public class FastBlur {

    private FastBlur() {
    }

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pixels, rows, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(rows, pixels, x, w, h, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Writes to out the average of each pixel's 2 * radius + 1 neighbours along one line of in
     * (len pixels from start, step apart), repeating the edge pixels past the ends.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int len, int radius) {
        int div = 2 * radius + 1;
        int a = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        for (int i = -radius; i <= radius; i++) {
            int p = in[start + clamp(i, len) * step];
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < len; i++) {
            out[start + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
            int leaving = in[start + clamp(i - radius, len) * step];
            int entering = in[start + clamp(i + radius + 1, len) * step];
            a += (entering >>> 24) - (leaving >>> 24);
            r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            b += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int i, int len) {
        return Math.min(Math.max(i, 0), len - 1);
    }
}
