package image.compress;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * 功能描述：图片压缩工具类
 *
 */

public class CompressOptions {

    /**
     * The defaults are JPEG at quality 80 within 612×816. The bounds cap the size but keep the
     * aspect ratio.
     */
    public int quality;
    public String outputDir;
    public Bitmap.CompressFormat format;
    public float maxWidth = 612;
    public float maxHeight = 816;


    /**
     * 图片压缩工具构造方法
     *
     * @param outputDir 压缩图片输出路径
     */
    public CompressOptions(String outputDir) {
        this.quality = 80;
        this.format = Bitmap.CompressFormat.JPEG;
        this.outputDir = outputDir;
    }


    /**
     * 设置压缩宽度
     *
     * @param width 压缩宽度
     * @return 设置压缩宽度后的工具类实例
     */
    public CompressOptions setMaxWidth(float width) {
        this.maxWidth = width;
        return this;
    }

    /**
     * 设置压缩高度
     *
     * @param height 压缩高度
     * @return 设置压缩高度后的工具类实例
     */
    public CompressOptions setMaxHeight(float height) {
        this.maxHeight = height;
        return this;
    }


    /**
     * 设置压缩质量
     *
     * @param quality 压缩质量
     * @return 设置压缩质量后的工具类实例
     */
    public CompressOptions setQuality(int quality) {
        this.quality = quality;
        return this;
    }


    /**
     * 设置压缩图片格式
     *
     * @param format 压缩图片格式
     * @return 设置图片压缩格式后的工具类实例
     */
    public CompressOptions setFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    /**
     * 设置图片压缩输出路径
     *
     * @param outputDir 图片压缩输出路径
     * @return 设置图片压缩输出路径后的工具类实例
     */
    public CompressOptions setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    /**
     * 压缩图片保存到压缩输出路径
     *
     * @param imageFile 未压缩的图片文件
     * @return 压缩后的图片文件
     * @throws IOException
     */
    public File compressToOutputDir(File imageFile) throws IOException {
        // The output keeps the input's file name and is placed in outputDir.
        return compressTo(imageFile, imageFile.getName());
    }

    /**
     * 压缩图片至指定路径保存
     *
     * @param imageFile 未压缩的图片文件
     * @param newName   压缩之后的图片名称
     * @return 压缩完成的图片文件
     * @throws IOException
     */
    public File compressTo(File imageFile, String newName) throws IOException {
        // outputDir and newName are joined with File.separator, and missing parent directories are
        // created.
        return ImageFileUtils.compressAndSave(imageFile, maxWidth, maxHeight, format, quality,
                outputDir + File.separator + newName);
    }


    /**
     * 对图片进行压缩，返回压缩后的Bitmap
     *
     * @param imageFile 未压缩的图片文件
     * @return 压缩完成后的Bitmap
     * @throws IOException
     */
    public Bitmap compressToBitmap(File imageFile) throws IOException {
        // Only scaling and EXIF rotation apply here; quality and format are ignored. Returns null
        // if allocating the target bitmap runs out of memory.
        return ImageFileUtils.decodeScaled(imageFile, maxWidth, maxHeight);
    }

}
