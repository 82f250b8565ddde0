/*
 * Copies local images into the app's external cache as JPEG on a shared background pool, lowering
 * quality while a file exceeds about 1000 KB, then reports the paths to a callback. Callers create
 * an instance with from(activity), call setCallback and showDialog, then call compressImages.
 * compressImages needs both the callback and the dialog: it dismisses the dialog and calls back,
 * either at once for an empty list or via CompressCompleteRunnable on the UI thread. outputPaths
 * is filled on the worker thread before completion is posted.
 */
package image.compress;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述：图片压缩类
 *
 */

public class ImageCompressor {

    // 线程池维护线程保持活动时间
    public static final int KEEP_ALIVE_SECONDS = 30;
    // CPU核心数
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // 核心线程数
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    // 最大线程数
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public CompressCallback callback;
    /**
     * Filled in input order, skipping images that failed to save. Nothing in this class clears it,
     * so a second compressImages call on the same instance appends to the first results.
     */
    public List<String> outputPaths = new ArrayList<>();


    public static ImageCompressor instance;
    public static ThreadPoolExecutor executor;
    public AlertDialog dialog;
    public Activity activity;

    /**
     * 获取实例
     *
     * @param activity 上下文
     * @return 工具类实例
     */
    public static ImageCompressor from(Activity activity) {
        return new ImageCompressor(activity);
    }


    /**
     * 工具类构造方法
     *
     * @param activity 上下文
     */
    public ImageCompressor(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取进度对话框
     */
    public static AlertDialog getDialog(ImageCompressor compressor) {
        return compressor.dialog;
    }

    /**
     * 获取压缩后的图片路径列表
     */
    public static List getOutputPaths(ImageCompressor compressor) {
        return compressor.outputPaths;
    }

    /**
     * 获取压缩完成回调
     */
    public static CompressCallback getCallback(ImageCompressor compressor) {
        return compressor.callback;
    }


    /**
     * 压缩完成回调接口
     */
    public interface CompressCallback {
        void onComplete(List<String> outputPaths);
    }


    /**
     * 静态代码块，初始化线程池
     */
    static {
        // Core threads are max(2, min(CPU - 1, 4)) and the maximum is 2 × CPU + 1, so 8 cores give
        // 4 and 17. Tasks queue up to 100 before extra threads start. Beyond that, execute uses
        // the executor's default rejection, which throws.
        ThreadPoolExecutor threadPoolExecutor
                = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100));
        // Lets even core threads exit after 30 idle seconds, so an unused pool keeps no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }



    public ImageCompressor setCallback(CompressCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Must run before compressImages, which dismisses this dialog. AlertDialog installs its own
     * layout when first shown, so the custom view is set after show() to replace it.
     */
    public ImageCompressor showDialog(int resId) {
        View dialogView = View.inflate(activity, resId, null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public void compressImages(final List<String> imagePaths) {
        // An empty list completes synchronously on the caller's thread and submits no task.
        if (imagePaths.size() == 0) {
            dialog.dismiss();
            callback.onComplete(outputPaths);
            return;
        }

        // One task handles the whole list sequentially, so outputs keep input order and each call
        // occupies a single pool thread.
        Runnable compressRunnable = () -> {
            for (int i = 0, size = imagePaths.size(); i < size; i++) {
                // A path containing "http" is treated as remote and passed through unchanged.
                if (!imagePaths.get(i).contains("http")) {
                    int index = imagePaths.get(i).lastIndexOf("/");
                    // The last path segment is kept and prefixed with a hash of the full path, so
                    // inputs sharing a file name map to different cache files.
                    String fileName = Integer.toHexString(imagePaths.get(i).hashCode()) + "_"
                            + imagePaths.get(i).substring(index + 1);
                    // Decodes at full size. If the file cannot be decoded, the null result becomes
                    // an IOException in saveBitmap and the path is skipped.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
                    try {
                        saveBitmap(bitmap, fileName, activity.getExternalCacheDir().getAbsolutePath());
                        outputPaths.add(activity.getExternalCacheDir().getAbsolutePath() + "/" + fileName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    outputPaths.add(imagePaths.get(i));
                }
            }
            // Completion is posted to the UI thread, where the dialog can be dismissed and the
            // callback run.
            activity.runOnUiThread(new CompressCompleteRunnable(ImageCompressor.this));
        };

        executor.execute(compressRunnable);
    }

    private void saveBitmap(Bitmap bitmap, String bitName, String filePath) throws IOException {
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + bitName);
        }
        File file = new File(filePath + "/" + bitName);//保存图片的路径
        String fileName = filePath + "/" + bitName;
        file.createNewFile();
        //  文件输出流
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);//将要保存的图片文件输出到指定文件
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            //  创建ByteArrayOutputStream
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int options = 100;

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream); //  把压缩后的数据放入baos
            // Size is compared in whole KB. Quality steps 100, 70, 40, 10, so there are at most
            // three re-encodes. The last encoding is written even if it is still over 1000 KB.
            while (byteArrayOutputStream.toByteArray().length / 1024 > 1000 && options > 10) { //图片质量百分大于1000kb  循环
                String lengthInfo = "length" + byteArrayOutputStream.toByteArray().length / 1024;
                String optionsInfo = "options" + options;
                // Cleared before each retry; otherwise the new encoding would be appended to the
                // previous bytes.
                byteArrayOutputStream.reset(); // 重置baos
                options -= 30; //  每次质量减30
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream); // 这里压缩 质量百分比options 把压缩后的数据放入baos
            }

            try {
                outputStream.write(byteArrayOutputStream.toByteArray());//图片
                outputStream.flush();
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            // Runs whether or not the write failed, so the file stream is closed on both paths. A
            // failure to close is only logged.
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
