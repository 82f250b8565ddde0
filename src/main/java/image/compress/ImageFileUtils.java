/*
 * Turns an image file into a bitmap that fits a maximum width and height, keeping its aspect ratio
 * and applying its EXIF rotation. decodeScaled reads only the bounds, picks a power-of-two
 * subsample via calculateInSampleSize and decodes. It then redraws the result onto a bitmap of
 * exactly the target size and rotates it. compressAndSave creates the output directory, calls
 * decodeScaled and encodes the result to saveTo with the caller's format and quality.
 */
package image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能描述 : 图像文件工具类
 */

public class ImageFileUtils {

    /**
     * 压缩图片并保存图片文件
     *
     * @param image     要对图片进行压缩的File
     * @param maxWidth  图片压缩的宽
     * @param maxHeight 图片压缩高
     * @param format    要压缩成的格式
     * @param quality   压缩质量
     * @param saveTo    压缩后图片的保存路径
     * @return 压缩后的图片文件
     * @throws IOException
     */
    public static File compressAndSave(File image, float maxWidth, float maxHeight,
                                       Bitmap.CompressFormat format, int quality, String saveTo)
            throws IOException {
        FileOutputStream fos = null;
        File result;
        try {
            //创建保存图片的File
            File file = new File(saveTo);
            File parentPath = file.getParentFile();
            if (!parentPath.exists()) {
                parentPath.mkdirs();
            }
            //得到压缩后的图片，并保存图片文件
            Bitmap bitmap = decodeScaled(image, maxWidth, maxHeight);
            // decodeScaled reports decode or memory failures as null; this turns them into an
            // IOException before any output file is opened.
            if (bitmap == null) {
                throw new IOException("Unable to decode image: " + image);
            }
            fos = new FileOutputStream(saveTo);
            bitmap.compress(format, quality, fos);
        } finally {
            // fos stays null if decoding or opening failed. Closing in finally also runs when
            // compressing throws.
            if (fos != null) {
                fos.flush();
                fos.close();
            }
            result = new File(saveTo);
        }
        return result;
    }

    /**
     * 将文件进行压缩，并返回压缩后的Bitmap
     *
     * @param image     要进行压缩的图片文件
     * @param maxWidth  图片压缩的宽
     * @param maxHeight 图片压缩的高
     * @return 压缩后的Bitmap
     * @throws IOException
     */
    @Nullable
    public static Bitmap decodeScaled(File image, float maxWidth, float maxHeight)
            throws IOException {
        //定义一个图片的配置对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds为true，表示只解码图片的边界信息，不返回图片。
        options.inJustDecodeBounds = true;
        //使用对应的配置来解码图片，这里只是为了获得图片的宽高信息，而不是获得图片的
        Bitmap scaledBitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        //获取图片的宽高
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        //宽高比
        float imgRatio = (float) actualWidth / (float) actualHeight;
        //最大宽高比
        float maxRatio = maxWidth / maxHeight;

        //图片实际宽高 与 图片要缩放的期望宽高 进行比较，然后按照比例换算出图片实际应该设置缩放的宽高
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Scales by whichever side limits, and only when the image exceeds the box. For
            // 4000×3000 into 612×816, imgRatio 1.33 > maxRatio 0.75, so width limits: the scale is
            // 612/4000 = 0.153 and the target is 612×459.
            if (imgRatio < maxRatio) {
                // Height limits. For example, 1000×4000 into 612×816 gives a scale of 0.204 and a
                // target of 204×816.
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        //为后面的解码配置一个合适缩放比例
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        //inJustDecodeBounds=false即可做真正的解码，返回解码后的图片
        options.inJustDecodeBounds = false;
        options.inDither = false;
        //解码后的像素内存可被系统回收
        options.inPurgeable = true;
        //允许共享输入数据
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        //解码图片
        try {
            // The bounds-only decode above returned null, so if this decode runs out of memory,
            // scaledBitmap stays null and null is returned.
            scaledBitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        if (scaledBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        //内存溢出处理
        try {
            // Target bitmap at the exact computed size. The subsampled decode is then scaled onto
            // it, up or down.
            bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            return null;
        }
        //求图片的缩放比例
        float ratioX = actualWidth / (float) options.outWidth;
        // After the full decode, outWidth and outHeight hold the subsampled size. In the 4000×3000
        // example, decoded at inSampleSize 4, this gives 612/1000 = 0.612.
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;
        //设置图片要缩放的宽高
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        //绘制图片
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(scaleMatrix);
        // Centred on the canvas middle and scaled about that point, so the decoded image exactly
        // covers the target. The left edge at 306 - 500 = -194 maps to 306 + 0.612 × (-500) = 0.
        canvas.drawBitmap(scaledBitmap, middleX - (scaledBitmap.getWidth() >> 1),
                middleY - (scaledBitmap.getHeight() >> 1),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        //回收解码得到的原始图片
        scaledBitmap.recycle();

        //计算图片旋转的角度
        try {
            ExifInterface exif = new ExifInterface(image.getAbsolutePath());
            // EXIF orientations 6, 3 and 8 are the 90°, 180° and 270° rotations. Any other value,
            // including a missing tag read as 0, leaves the matrix at identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // A 90° or 270° turn swaps width and height. If the EXIF data cannot be read, the
            // unrotated bitmap is returned.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Starts at 2 once either side exceeds the request, then doubles while both halved sides
     * divided by it stay at or above the request. For 4000×3000 to 612×459: 2 passes (750 ≥ 459,
     * 1000 ≥ 612) and 4 fails (375 < 459), giving 4 and a 1000×750 decode. An image within the
     * request keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        //得到原始图片的高和宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        //inSampleSize 图片宽高的缩放比例
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = 2;
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight &&
                    (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
