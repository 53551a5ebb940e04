package com.melbebex.www.jcapi.util;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class BitmapUtils {
    /**
     * 将图片拉伸到指定宽高
     *
     * @param bitmap 原图
     * @param width  目标宽度
     * @param height 目标高度
     * @return Bitmap
     */
    public static Bitmap flex(Bitmap bitmap, int width, int height) {
        // No filtering, so the modules keep sharp edges.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
