/*
 * Runs on the UI thread after a compression pass: it dismisses the compressor's progress dialog
 * and passes its output paths to the callback.
 */
package image.compress;

/**
 * 功能描述：压缩完成的Runnable
 *
 */

public class CompressCompleteRunnable implements Runnable {
    public final ImageCompressor target;

    public CompressCompleteRunnable(ImageCompressor imageCompressor) {
        target = imageCompressor;
    }

    @Override
    public void run() {
        ImageCompressor.getDialog(target).dismiss();
        ImageCompressor.getCallback(target).onComplete(ImageCompressor.getOutputPaths(target));
    }
}
