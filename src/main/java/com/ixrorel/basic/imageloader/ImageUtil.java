/*
 * Makes a thumbnail by scaling the source uniformly and drawing it from the top-left corner into a
 * new ARGB_8888 bitmap. Anything beyond the target size is cropped at the right or bottom edge.
 */
package com.ixrorel.basic.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageUtil {

    /** 生成缩略图
     * @param source 源图
     * @param sWidth 缩略图宽度
     * @param sHeight 缩略图高度
     * @return 缩略图
     */
    public static Bitmap createThumbnail(Bitmap source, int sWidth, int sHeight) {
        // A null source gives null rather than an empty bitmap.
        if (source == null)
            return null;
        float scale;
        // A portrait source is scaled to fit the target width, and a landscape or square one to
        // fit the target height. For example, 200x400 into 100x100 gives a scale of 0.5, so a
        // 100x200 image is drawn and its bottom half is cropped.
        if (source.getWidth() < source.getHeight()){
            scale = sWidth / (source.getWidth() * 1f);
        }else {
            scale = sHeight / (source.getHeight() * 1f);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // sWidth and sHeight must be positive, or Bitmap.createBitmap throws.
        Bitmap target = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.concat(matrix);
        canvas.drawBitmap(source, 0, 0, new Paint());
        return target;
    }
}
