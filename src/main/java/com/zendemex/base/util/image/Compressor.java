/*
 * Holds compression settings behind chainable setters and hands them, with a target path inside
 * its destination folder, to ImageFileUtils.compressAndSave, then returns the file that call gives
 * back.
 */
package com.zendemex.base.util.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

import image.compress.ImageFileUtils;

/**
 * Scales an image file down to the set bounds and writes it, re-encoded, into the cache folder.
 */
public class Compressor {

    private final String destinationDirectoryPath;
    /**
     * The defaults are bounds of 612 by 816 and JPEG at quality 80, and they apply unless the
     * setters change them before compressToFile.
     */
    private float maxWidth = 612;
    private float maxHeight = 816;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 80;

    public Compressor(String destinationDirectoryPath) {
        this.destinationDirectoryPath = destinationDirectoryPath;
    }

    public Compressor setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public Compressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public File compressToFile(File imageFile, String compressedFileName) throws IOException {
        // The output path joins the destination folder and the given name with the platform
        // separator, so on Android "/cache/img" and "a.jpg" give "/cache/img/a.jpg".
        return ImageFileUtils.compressAndSave(imageFile, maxWidth, maxHeight, compressFormat, quality,
                destinationDirectoryPath + File.separator + compressedFileName);
    }
}
